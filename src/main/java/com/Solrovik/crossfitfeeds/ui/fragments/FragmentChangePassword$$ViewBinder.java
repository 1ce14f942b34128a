/*
 * Connects FragmentChangePassword's fields to its layout for ButterKnife. bind finds the toolbar
 * and the current, new and confirm password fields by id in the source view, casts them and
 * assigns them to the target. It also wires the change button so that a click calls
 * onChangePasswordClicked. unbind nulls the four view fields afterwards.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentChangePassword$$ViewBinder<T extends FragmentChangePassword> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    // Each lookup is required: a layout without one of these ids makes binding fail, with the
    // named field in the message.
    view = finder.findRequiredView(source, R.id.current_password, "field 'mCurrentPassword'");
    target.mCurrentPassword = (EditText) finder.castView(view, R.id.current_password, "field 'mCurrentPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'mNewPassword'");
    target.mNewPassword = (EditText) finder.castView(view, R.id.new_password, "field 'mNewPassword'");
    view = finder.findRequiredView(source, R.id.new_password_confirm, "field 'mNewPasswordConfirm'");
    target.mNewPasswordConfirm = (EditText) finder.castView(view, R.id.new_password_confirm, "field 'mNewPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.change_button, "method 'onChangePasswordClicked'");
    // The debouncing listener swallows rapid repeat taps, so one burst of taps starts a single
    // change attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCurrentPassword = null;
    target.mNewPassword = null;
    target.mNewPasswordConfirm = null;
  }
}
