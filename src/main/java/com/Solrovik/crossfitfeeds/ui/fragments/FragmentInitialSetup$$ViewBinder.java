/*
 * Connects FragmentInitialSetup's bound fields and click handlers to the views in its inflated
 * layout. bind looks up each id in source through the Finder, casts the view to the field's type
 * and stores it on the target. It also attaches debounced click listeners that call
 * onProfileImageClicked, onSaveClicked and onChangeBoxClicked. unbind later clears the ten view
 * fields so the fragment drops its view references, but the click listeners stay on the views.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;

public class FragmentInitialSetup$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentInitialSetup> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each id that also needs a listener, so the listener is set on the same
    // View the field was cast from.
    View view;
    // findRequiredView fails with the description string when the id is absent from source, and
    // castView fails with it when the view has another type, so a layout change shows up here at
    // bind time.
    target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mScrollView = (ObservableScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scroll_area, "field 'mScrollView'"), R.id.scroll_area, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.profile_image, "field 'mUserImage' and method 'onProfileImageClicked'");
    target.mUserImage = (ViewProfileBig) finder.castView(view, R.id.profile_image, "field 'mUserImage'");
    // DebouncingOnClickListener ignores further clicks on debounced views until its posted reset
    // runs, so a quick double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClicked();
      }
    });
    target.mUserName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.user_name, "field 'mUserName'"), R.id.user_name, "field 'mUserName'");
    target.mUserEmail = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.email, "field 'mUserEmail'"), R.id.email, "field 'mUserEmail'");
    target.mBoxImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.box_image, "field 'mBoxImage'"), R.id.box_image, "field 'mBoxImage'");
    target.mBoxThumb = (ViewSmallCircularImage) finder.castView((View) finder.findRequiredView(source, R.id.box_thumb, "field 'mBoxThumb'"), R.id.box_thumb, "field 'mBoxThumb'");
    target.mBoxName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.box_name, "field 'mBoxName'"), R.id.box_name, "field 'mBoxName'");
    target.mBoxMembers = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.members, "field 'mBoxMembers'"), R.id.members, "field 'mBoxMembers'");
    target.mUnitSystem = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.measure_system, "field 'mUnitSystem'"), R.id.measure_system, "field 'mUnitSystem'");
    // save and change_box have no field, so only their listeners are attached.
    view = (View) finder.findRequiredView(source, R.id.save, "method 'onSaveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.change_box, "method 'onChangeBoxClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeBoxClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mScrollView = null;
    target.mUserImage = null;
    target.mUserName = null;
    target.mUserEmail = null;
    target.mBoxImage = null;
    target.mBoxThumb = null;
    target.mBoxName = null;
    target.mBoxMembers = null;
    target.mUnitSystem = null;
  }
}
