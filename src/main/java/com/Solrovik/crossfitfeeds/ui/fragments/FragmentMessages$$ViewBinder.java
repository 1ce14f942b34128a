/*
 * Connects the two views that FragmentMessages marks with @Bind. bind looks up the gradient view
 * and the wheel by id in source and stores them on the target. unbind sets both fields back to
 * null so the fragment drops its view references.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentMessages$$ViewBinder<T extends FragmentMessages> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mGradient = view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    target.mSizeWheel = finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
  }

  @Override public void unbind(T target) {
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
