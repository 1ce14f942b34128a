/*
 * Connects the views of a FragmentCreateDailyWOD layout to the fragment's fields and click
 * handlers, then clears those fields again. bind looks up each required view by id in source,
 * casts it when the field has a narrower type than View, and attaches debouncing listeners that
 * forward clicks to the target's methods. unbind nulls the nine fields that bind assigned.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentCreateDailyWOD$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateDailyWOD> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup, so each listener must be attached right after its
    // own findRequiredView, before view is reassigned.
    View view;
    // The description text appears only in the error ButterKnife raises when the id is missing
    // from source.
    view = finder.findRequiredView(source, R.id.post_image, "field 'mPostImage' and method 'onImageClicked'");
    target.mPostImage = finder.castView(view, R.id.post_image, "field 'mPostImage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onImageClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.date_data, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, R.id.date_data, "field 'mDateTextView'");
    view = finder.findRequiredView(source, R.id.sharing_options_section, "field 'mSharingOptionsSection'");
    // Fields declared as plain View take the found view directly, with no castView.
    target.mSharingOptionsSection = view;
    view = finder.findRequiredView(source, R.id.date_section, "field 'mDateSection' and method 'onDateClicked'");
    target.mDateSection = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDateClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.date_divider, "field 'mDateDivider'");
    target.mDateDivider = view;
    view = finder.findRequiredView(source, R.id.share_divider, "field 'mShareDivider'");
    target.mShareDivider = view;
    view = finder.findRequiredView(source, R.id.push_switch, "field 'mSendPush'");
    target.mSendPush = finder.castView(view, R.id.push_switch, "field 'mSendPush'");
    view = finder.findRequiredView(source, R.id.push_section, "field 'mPushSection'");
    target.mPushSection = view;
    view = finder.findRequiredView(source, R.id.push_divider, "field 'mPushDivider'");
    target.mPushDivider = view;
    // This id binds a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.image, "method 'onAttachImageClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onAttachImageClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the click listeners stay attached to the views.
    target.mPostImage = null;
    target.mDateTextView = null;
    target.mSharingOptionsSection = null;
    target.mDateSection = null;
    target.mDateDivider = null;
    target.mShareDivider = null;
    target.mSendPush = null;
    target.mPushSection = null;
    target.mPushDivider = null;
  }
}
