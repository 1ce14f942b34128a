/*
 * Connects FragmentTopDailyWods to its layout. The loader, the filter and range labels and the
 * title are looked up by id and stored in the fragment's fields, and the range and filter sections
 * get click listeners that call onRangeClicked and onFilterClicked. Each lookup uses
 * findRequiredView, so a layout without one of these ids fails during bind, and the message names
 * the field or method.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentTopDailyWods$$ViewBinder<T extends FragmentTopDailyWods> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mLoader = view;
    view = finder.findRequiredView(source, R.id.filter_data, "field 'mFilterTextView'");
    target.mFilterTextView = finder.<TextView>castView(view, R.id.filter_data, "field 'mFilterTextView'");
    view = finder.findRequiredView(source, R.id.range_date, "field 'mRangeTextView'");
    target.mRangeTextView = finder.<TextView>castView(view, R.id.range_date, "field 'mRangeTextView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.<TextView>castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.range_section, "method 'onRangeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRangeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_section, "method 'onFilterClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
  }

  /**
   * Clears only the four fields; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mLoader = null;
    target.mFilterTextView = null;
    target.mRangeTextView = null;
    target.mTitle = null;
  }
}
