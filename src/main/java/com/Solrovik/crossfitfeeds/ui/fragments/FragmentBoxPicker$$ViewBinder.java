/*
 * Wires the box picker's wheel and container fields to views found by id in the given source,
 * failing when a required view is missing, and clears both fields on unbind.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentBoxPicker$$ViewBinder<T extends FragmentBoxPicker> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    // castView converts the found view to the wheel field's type.
    target.mSizeWheel = finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
  }

  @Override public void unbind(T target) {
    target.mSizeWheel = null;
    target.mContainer = null;
  }
}
