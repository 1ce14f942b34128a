/*
 * Binds the fragment's mContainer field to the required view with id container found in the given
 * source, and sets that field back to null on unbind.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentExercisesList$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentExercisesList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
  }
}
