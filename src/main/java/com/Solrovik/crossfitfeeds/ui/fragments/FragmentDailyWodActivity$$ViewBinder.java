/*
 * Binds the modal WOD-activity fragment's views from the inflated source. The gradient view and
 * the source wheel are required by id, and the wheel is cast to AbstractWheel. The close button
 * gets a click listener that calls the target's onCloseClicked. Unbind clears only the two view
 * fields.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentDailyWodActivity$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentDailyWodActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mGradient = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mSizeWheel = (AbstractWheel) finder.castView(finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'"), R.id.activity_source, "field 'mSizeWheel'");
    View view;
    // The close button is required as well, so binding fails if the layout lacks it.
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so one tap
    // closes once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onCloseClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
