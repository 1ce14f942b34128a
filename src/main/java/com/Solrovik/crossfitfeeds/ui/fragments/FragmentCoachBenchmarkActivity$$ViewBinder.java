/*
 * Binds FragmentCoachBenchmarkActivity for ButterKnife. bind stores the gradient view without a
 * cast, casts the activity_source view to AbstractWheel for mSizeWheel, and makes the close button
 * call onCloseClicked through a debouncing listener. unbind clears both view fields.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentCoachBenchmarkActivity$$ViewBinder<T extends FragmentCoachBenchmarkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    // mGradient is declared as a plain View, so no cast is needed.
    target.mGradient = view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    target.mSizeWheel = (AbstractWheel) finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
