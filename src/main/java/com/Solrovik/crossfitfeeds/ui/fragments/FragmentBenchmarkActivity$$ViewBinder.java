/*
 * Binds FragmentBenchmarkActivity's views by id: it finds the gradient view, finds and casts the
 * source wheel, and gives the close button a debounced click listener that calls onCloseClicked.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentBenchmarkActivity$$ViewBinder<T extends FragmentBenchmarkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mGradient = view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    target.mSizeWheel = finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  /**
   * Clears only the two view fields; the close button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
