/*
 * Finds the container view and the name field by id in the given source, assigns both to the
 * fragment's fields, and clears them on unbind.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentCoachFollowersList$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentCoachFollowersList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
    view = (View) finder.findRequiredView(source, R.id.name, "field 'mName'");
    // castView checks the found view against MaterialEditText and reports this field description
    // if it differs.
    target.mName = (MaterialEditText) finder.castView(view, R.id.name, "field 'mName'");
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mName = null;
  }
}
