/*
 * Connects FragmentActivity's annotated view fields and click handlers to the views of an inflated
 * layout, and clears those fields on unbind. bind looks up each required view by id and casts it
 * to the field's type where needed. Click handlers are wrapped in DebouncingOnClickListener so
 * each tap forwards to the matching target method. unbind nulls the four view fields.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewFloatingMenu;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class FragmentActivity$$ViewBinder<T extends FragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout has no view with this id, so
    // a missing id shows up at bind time.
    view = finder.findRequiredView(source, R.id.action_menu, "field 'mActionMenu'");
    target.mActionMenu = finder.castView(view, R.id.action_menu, "field 'mActionMenu'");
    // This one view fills a field and also gets a click listener, so the listener is attached to
    // the view found here.
    view = finder.findRequiredView(source, R.id.post_daily_wod, "field 'mPostDailyWODButton' and method 'onPostDailyWodClicked'");
    target.mPostDailyWODButton = finder.castView(view, R.id.post_daily_wod, "field 'mPostDailyWODButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onPostDailyWodClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
    target.mGradient = view;
    view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
    target.mSizeWheel = finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
    // The two add-score views have no field; they only forward clicks to the target.
    view = finder.findRequiredView(source, R.id.add_score_wod, "method 'onAddScoreWodClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAddScoreWodClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.add_score_record, "method 'onAddScoreRecordClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAddScoreRecordClicked();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners stay set on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mActionMenu = null;
    target.mPostDailyWODButton = null;
    target.mGradient = null;
    target.mSizeWheel = null;
  }
}
