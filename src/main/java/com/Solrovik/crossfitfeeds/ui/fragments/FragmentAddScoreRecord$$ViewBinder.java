/*
 * Connects FragmentAddScoreRecord to its inflated layout. bind looks up each view by resource id
 * in the given source, stores it in the matching package-visible field of the target, and attaches
 * click listeners that call the target's handler methods. unbind clears the same fields so the
 * fragment stops holding views; the click listeners stay on the views. The description strings
 * passed with each lookup only name the field or method in the error raised when a required view
 * is absent. bind has to run after the layout is inflated and before any bound field is read.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewHexagonalIndicator;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The type parameter lets the same binder serve FragmentAddScoreRecord or any subclass of it.
 */
public class FragmentAddScoreRecord$$ViewBinder<T extends FragmentAddScoreRecord> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so a layout lacking any of these ids fails here when bound,
   * not later on a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_type, "field 'mRecordTypeTextView'");
    target.mRecordTypeTextView = finder.castView(view, R.id.record_type, "field 'mRecordTypeTextView'");
    // The looked-up view gets both a field and a click handler, so the listener below is attached
    // to the view just cast into mRmSection.
    view = finder.findRequiredView(source, R.id.rm_section, "field 'mRmSection' and method 'onRmSectionClicked'");
    target.mRmSection = finder.castView(view, R.id.rm_section, "field 'mRmSection'");
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRmSectionClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rm, "field 'mRecordRMTextView'");
    target.mRecordRMTextView = finder.castView(view, R.id.rm, "field 'mRecordRMTextView'");
    view = finder.findRequiredView(source, R.id.date_data, "field 'mLoggingDateTextView'");
    target.mLoggingDateTextView = finder.castView(view, R.id.date_data, "field 'mLoggingDateTextView'");
    view = finder.findRequiredView(source, R.id.record_value, "field 'mRecordValue'");
    target.mRecordValue = finder.castView(view, R.id.record_value, "field 'mRecordValue'");
    view = finder.findRequiredView(source, R.id.exercise_name, "field 'mExerciseName'");
    target.mExerciseName = finder.castView(view, R.id.exercise_name, "field 'mExerciseName'");
    view = finder.findRequiredView(source, R.id.your_notes, "field 'mYourNotes'");
    target.mYourNotes = finder.castView(view, R.id.your_notes, "field 'mYourNotes'");
    view = finder.findRequiredView(source, R.id.value_icon, "field 'mValueIcon'");
    target.mValueIcon = finder.castView(view, R.id.value_icon, "field 'mValueIcon'");
    view = finder.findRequiredView(source, R.id.record_value_hint, "field 'mRecordValueHint'");
    target.mRecordValueHint = finder.castView(view, R.id.record_value_hint, "field 'mRecordValueHint'");
    view = finder.findRequiredView(source, R.id.post_image, "field 'mPostImage' and method 'onImageClicked'");
    target.mPostImage = finder.castView(view, R.id.post_image, "field 'mPostImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    // The field is declared as a plain View, so the view is assigned directly without a cast.
    view = finder.findRequiredView(source, R.id.rm_decorator, "field 'mRmDecorator'");
    target.mRmDecorator = view;
    // The views from here to the end are bound only for their clicks and are never stored on the
    // target.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    // Both save_button and save lead to the same save path in the fragment, through two separate
    // handler methods.
    view = finder.findRequiredView(source, R.id.save_button, "method 'onSaveButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.record_type_section, "method 'onRecordTypeSectionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRecordTypeSectionClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.date_section, "method 'onDateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.record_value_section, "method 'onRecordValueClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRecordValueClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.image, "method 'onAttachImageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAttachImageClicked();
      }
    });
  }

  /**
   * Only the stored fields are nulled; click listeners still reference the target until the views
   * themselves are released.
   */
  @Override public void unbind(T target) {
    target.mRecordTypeTextView = null;
    target.mRmSection = null;
    target.mRecordRMTextView = null;
    target.mLoggingDateTextView = null;
    target.mRecordValue = null;
    target.mExerciseName = null;
    target.mYourNotes = null;
    target.mValueIcon = null;
    target.mRecordValueHint = null;
    target.mPostImage = null;
    target.mRmDecorator = null;
  }
}
