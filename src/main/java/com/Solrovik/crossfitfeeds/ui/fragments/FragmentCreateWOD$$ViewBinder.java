/*
 * Wires FragmentCreateWOD's views after inflation. bind looks up each id in source, assigns the
 * six annotated fields and attaches click listeners that forward to the fragment's handler
 * methods. unbind nulls those same fields again. The string passed with each lookup names the
 * member it serves and is used in the error raised when that view is missing.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentCreateWOD$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentCreateWOD> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails when its id is absent, so the layout must contain all eight ids.
   * castView converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wod_title, "field 'mWODTitleEditText'");
    target.mWODTitleEditText = finder.castView(view, R.id.wod_title, "field 'mWODTitleEditText'");
    view = finder.findRequiredView(source, R.id.wod_description, "field 'mWODDescriptionEditText'");
    target.mWODDescriptionEditText = finder.castView(view, R.id.wod_description, "field 'mWODDescriptionEditText'");
    view = finder.findRequiredView(source, R.id.wod_type, "field 'mWODTypeTextView'");
    target.mWODTypeTextView = finder.castView(view, R.id.wod_type, "field 'mWODTypeTextView'");
    view = finder.findRequiredView(source, R.id.sharing_options, "field 'mSharingOptionsTextView'");
    target.mSharingOptionsTextView = finder.castView(view, R.id.sharing_options, "field 'mSharingOptionsTextView'");
    view = finder.findRequiredView(source, R.id.sharing_section, "field 'mSharingOptionsSection' and method 'onSharingOptionsclicked'");
    // The section field is declared as a plain View, so it is assigned without a cast.
    target.mSharingOptionsSection = view;
    // Debouncing listeners drop rapid repeat taps, so a quick double tap calls
    // onSharingOptionsclicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSharingOptionsclicked();
      }
    });
    view = finder.findRequiredView(source, R.id.post_image, "field 'mPostImage' and method 'onImageClicked'");
    target.mPostImage = finder.castView(view, R.id.post_image, "field 'mPostImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    // The image and wod_type_section views only get click handlers and have no fields.
    view = finder.findRequiredView(source, R.id.image, "method 'onAttachImageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAttachImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.wod_type_section, "method 'onWodTypeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWodTypeClicked();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mWODTitleEditText = null;
    target.mWODDescriptionEditText = null;
    target.mWODTypeTextView = null;
    target.mSharingOptionsTextView = null;
    target.mSharingOptionsSection = null;
    target.mPostImage = null;
  }
}
