/*
 * Binds the shop category layout to a FragmentShoppCategory. bind stores the required container
 * view in mContainer and makes the "more" view call onViewMoreClicked; unbind clears mContainer. A
 * layout missing either id fails in bind.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentShoppCategory$$ViewBinder<T extends FragmentShoppCategory> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.more, "method 'onViewMoreClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewMoreClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
  }
}
