/*
 * Copies the card, loader and range label of a top boxes layout into the target fragment's fields.
 * It also makes the range section call onRangeClicked through a debounced click listener. unbind
 * nulls the three view fields and leaves the listener in place.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentTopBoxes$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentTopBoxes> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.listCard, "field 'mCard'");
    target.mCard = (View) view;
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mLoader = (View) view;
    view = finder.findRequiredView(source, R.id.range_date, "field 'mRangeTextView'");
    target.mRangeTextView = (TextView) finder.castView(view, R.id.range_date, "field 'mRangeTextView'");
    view = finder.findRequiredView(source, R.id.range_section, "method 'onRangeClicked'");
    // The debounced listener ignores a repeated tap that comes before the first is handled, so
    // only one range dialog opens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRangeClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mCard = null;
    target.mLoader = null;
    target.mRangeTextView = null;
  }
}
