/*
 * Copies views from a top benchmark WOD layout into the target fragment's fields and connects two
 * clickable sections to its handlers. bind looks up each id in the source and casts the text
 * views. It attaches listeners that call onRangeClicked and onFilterClicked. unbind later nulls
 * the four view fields but leaves the listeners on their views.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentTopBenchmarkWods$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentTopBenchmarkWods> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error that findRequiredView raises when the id
    // is absent from the source.
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mLoader = (View) view;
    view = finder.findRequiredView(source, R.id.filter_data, "field 'mFilterTextView'");
    target.mFilterTextView = (TextView) finder.castView(view, R.id.filter_data, "field 'mFilterTextView'");
    view = finder.findRequiredView(source, R.id.range_date, "field 'mRangeTextView'");
    target.mRangeTextView = (TextView) finder.castView(view, R.id.range_date, "field 'mRangeTextView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.range_section, "method 'onRangeClicked'");
    // The debouncing listener drops a repeated tap that arrives before the first one is handled,
    // so a double tap cannot stack two picker dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRangeClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.filter_section, "method 'onFilterClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFilterClicked();
        }
      });
  }

  /**
   * Only the four view fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mLoader = null;
    target.mFilterTextView = null;
    target.mRangeTextView = null;
    target.mTitle = null;
  }
}
