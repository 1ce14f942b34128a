/*
 * Binds the views and click handler of FragmentExerciseActivity from a view tree. bind looks up
 * the gradient view, the source wheel and the close button, failing if any of them is absent.
 * unbind clears the two view fields but leaves the button's listener in place.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentExerciseActivity$$ViewBinder<T extends FragmentExerciseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mGradient = view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    // castView returns the found view typed as AbstractWheel; the description string names the
    // field in any lookup or cast error.
    target.mSizeWheel = finder.<AbstractWheel>castView(view, R.id.activity_source, "field 'mSizeWheel'");
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    // The debouncing listener routes taps on the close button to the fragment's onCloseClicked
    // through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
