/*
 * Looks up the container, athlete name and loader views by id in the given source and assigns them
 * to the fragment's fields; unbind sets the same three fields back to null.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentCoachBenchmarksView$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentCoachBenchmarksView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description when the id is absent from the layout,
    // and castView below also checks that the name view is a TextView.
    view = (View) finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
    view = (View) finder.findRequiredView(source, R.id.athlete_name, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.athlete_name, "field 'mName'");
    view = (View) finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mLoader = view;
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mName = null;
    target.mLoader = null;
  }
}
