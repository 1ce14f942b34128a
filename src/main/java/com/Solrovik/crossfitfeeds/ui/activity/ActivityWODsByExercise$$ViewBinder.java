/*
 * bind fills the activity's mGradient field from the R.id.gradient view, failing through
 * findRequiredView if the view is absent. unbind sets the field back to null to release the view.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class ActivityWODsByExercise$$ViewBinder<T extends ActivityWODsByExercise> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mGradient = view;
  }

  @Override public void unbind(T target) {
    target.mGradient = null;
  }
}
