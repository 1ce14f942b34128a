/*
 * Connects a FragmentEditUserProfile to its inflated layout. bind looks up each view by resource
 * id in source and casts it into the matching field of target. It also attaches debounced click
 * listeners that call the fragment's handler methods. unbind clears the eight view fields so the
 * fragment stops referencing the old view tree. bind must run after the layout is inflated and
 * before any of those fields are read.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Writes straight into target's fields and calls its handler methods, so those members must stay
 * visible from this package.
 */
public class FragmentEditUserProfile$$ViewBinder<T extends FragmentEditUserProfile> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception carrying the quoted description when the id is
    // missing from source, so every view bound here is mandatory in the layout.
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.<MaterialEditText>castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.email, "field 'mUserEmail'");
    target.mUserEmail = finder.<MaterialEditText>castView(view, R.id.email, "field 'mUserEmail'");
    view = finder.findRequiredView(source, R.id.box_image, "field 'mBoxImage'");
    target.mBoxImage = finder.<ImageView>castView(view, R.id.box_image, "field 'mBoxImage'");
    // profile_image is looked up once and used both as the mAuthorImage field and as the click
    // source for onProfileImageClicked.
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mAuthorImage' and method 'onProfileImageClicked'");
    target.mAuthorImage = finder.<ViewProfileBig>castView(view, R.id.profile_image, "field 'mAuthorImage'");
    // The debouncing listener ignores repeated clicks arriving in the same main-thread cycle, so a
    // quick double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.scroll_area, "field 'mScrollView'");
    target.mScrollView = finder.<ObservableScrollView>castView(view, R.id.scroll_area, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.measure_system, "field 'mMeasureSystem'");
    target.mMeasureSystem = finder.<RadioGroup>castView(view, R.id.measure_system, "field 'mMeasureSystem'");
    view = finder.findRequiredView(source, R.id.sharing_options, "field 'mDefaultSharing'");
    target.mDefaultSharing = finder.<RadioGroup>castView(view, R.id.sharing_options, "field 'mDefaultSharing'");
    // close_button, save and save_button are bound only for clicks and no field holds them, which
    // is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.save_button, "method 'onSaveButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
  }

  /**
   * Only the eight field references are nulled; the click listeners set in bind stay on the
   * detached views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mUserName = null;
    target.mUserEmail = null;
    target.mBoxImage = null;
    target.mAuthorImage = null;
    target.mScrollView = null;
    target.mMeasureSystem = null;
    target.mDefaultSharing = null;
  }
}
