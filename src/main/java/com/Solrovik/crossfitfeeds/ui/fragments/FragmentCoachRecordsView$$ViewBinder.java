/*
 * Copies the three Butter Knife bound views of a FragmentCoachRecordsView out of an inflated
 * layout in bind, where the finder throws if an id is missing, and nulls those fields again in
 * unbind.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentCoachRecordsView$$ViewBinder<T extends FragmentCoachRecordsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.athlete_name, "field 'mName'");
    // Only mName is cast, since it is declared as a TextView; the other two fields are plain
    // Views.
    target.mName = finder.castView(view, R.id.athlete_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mLoader = view;
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mName = null;
    target.mLoader = null;
  }
}
