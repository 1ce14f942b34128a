/*
 * Binds the gradient view and the source wheel of a FragmentCoachUserActivity from an inflated
 * layout, and routes the close button's clicks to onCloseClicked; unbind clears only the two
 * fields and leaves the listener in place.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentCoachUserActivity$$ViewBinder<T extends FragmentCoachUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mGradient = view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    target.mSizeWheel = finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    // Butter Knife's debouncing listener ignores clicks that arrive before the first one has been
    // handled, so a quick double tap does not call onCloseClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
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
