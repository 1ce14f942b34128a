/*
 * Binds the two views the host fragment declares with Bind annotations: bind looks up the gradient
 * view and the wheel by id in the inflated layout and stores them on the fragment, and unbind sets
 * both fields back to null.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentBenchmarkWODs$$ViewBinder<T extends FragmentBenchmarkWODs> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mGradient = view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    // castView makes sure the found view can be used as an AbstractWheel before it is stored.
    target.mSizeWheel = (AbstractWheel) finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
  }

  @Override public void unbind(T target) {
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
