/*
 * Connects the fragment's views and click handlers. bind looks up each required view in source by
 * id and casts it into the matching field on target. It attaches debounced click listeners that
 * forward to onImageClicked, onDateClicked and onAttachImageClicked. unbind clears the same five
 * fields, and bind must have run before the fragment reads them.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;

public class FragmentAddScoreWOD$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentAddScoreWOD> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; the description string is what findRequiredView
    // reports when the id is absent from source.
    View view;
    view = finder.findRequiredView(source, R.id.date_data, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, R.id.date_data, "field 'mDateTextView'");
    view = finder.findRequiredView(source, R.id.wod_type, "field 'mWodTypeTextView'");
    target.mWodTypeTextView = finder.castView(view, R.id.wod_type, "field 'mWodTypeTextView'");
    view = finder.findRequiredView(source, R.id.choose_fields, "field 'mCustomFields'");
    target.mCustomFields = finder.castView(view, R.id.choose_fields, "field 'mCustomFields'");
    view = finder.findRequiredView(source, R.id.choose_fields_divider, "field 'mCustomFieldsDivider'");
    // The divider is kept as a plain View, so it is stored without a cast.
    target.mCustomFieldsDivider = view;
    // post_image is both a bound field and a click target, so one lookup serves the field and the
    // listener.
    view = finder.findRequiredView(source, R.id.post_image, "field 'mPostImage' and method 'onImageClicked'");
    target.mPostImage = finder.castView(view, R.id.post_image, "field 'mPostImage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onImageClicked();
        }
      });
    // date_section and image only receive clicks, so no field keeps a reference to them.
    view = finder.findRequiredView(source, R.id.date_section, "method 'onDateClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onDateClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.image, "method 'onAttachImageClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onAttachImageClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the listeners set in bind stay attached to their views.
    target.mDateTextView = null;
    target.mWodTypeTextView = null;
    target.mCustomFields = null;
    target.mCustomFieldsDivider = null;
    target.mPostImage = null;
  }
}
