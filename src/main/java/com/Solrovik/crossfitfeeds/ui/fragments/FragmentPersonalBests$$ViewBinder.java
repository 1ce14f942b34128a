/*
 * Binds the two view fields of FragmentPersonalBests: bind looks up both required views by id in
 * the source and casts the wheel to its field type, and unbind sets both fields back to null so
 * the fragment keeps no stale views.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentPersonalBests$$ViewBinder<T extends FragmentPersonalBests> implements ButterKnife.ViewBinder<T> {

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
