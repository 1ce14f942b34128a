/*
 * Binds the fragment's two views from the inflated source by id. The gradient view and the source
 * wheel are both required, and the wheel is cast to AbstractWheel. Unbind sets both fields back to
 * null.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentDailyWODs$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentDailyWODs> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mGradient = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mSizeWheel = (AbstractWheel) finder.castView(finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'"), R.id.activity_source, "field 'mSizeWheel'");
  }

  @Override public void unbind(T target) {
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
