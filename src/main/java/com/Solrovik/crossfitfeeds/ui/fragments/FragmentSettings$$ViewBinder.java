/*
 * Wires the settings screen's views to a FragmentSettings instance. bind looks up each view by id
 * in the given source, stores eight of them in the target's fields and attaches click handlers
 * that forward to the target's handler methods. unbind clears those same eight fields. Every
 * lookup goes through findRequiredView, so a layout that lacks any of these ids fails during bind
 * instead of leaving a null field. The text passed with each lookup names the field or method it
 * serves, and that text is what appears in the failure message.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentSettings$$ViewBinder<T extends FragmentSettings> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order and reuse the one local view variable. castView is used only for
   * the two typed fields, the toolbar and the box-name TextView; the other stored views are kept
   * as plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.box_name, "field 'mBoxName'");
    target.mBoxName = finder.castView(view, R.id.box_name, "field 'mBoxName'");
    view = finder.findRequiredView(source, R.id.change_password, "field 'mChangePassword' and method 'onChangePasswordClicked'");
    target.mChangePassword = view;
    // DebouncingOnClickListener ignores taps that arrive before it re-enables itself, which keeps
    // a quick double tap from starting the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangePasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.change_password_divider, "field 'mChangePasswordDivider'");
    target.mChangePasswordDivider = view;
    view = finder.findRequiredView(source, R.id.change_email, "field 'mChangeEmail' and method 'onChangeEmailClicked'");
    target.mChangeEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeEmailClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.change_email_divider, "field 'mChangeEmailDivider'");
    target.mChangeEmailDivider = view;
    view = finder.findRequiredView(source, R.id.upgrade_pro, "field 'mUpgradePro' and method 'onUpgradeProClicked'");
    target.mUpgradePro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUpgradeProClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.upgrade_pro_divider, "field 'mUpgradeProDivider'");
    target.mUpgradeProDivider = view;
    // From here on the views are only click targets: no field keeps them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.user_profile, "method 'onUserProfileClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUserProfileClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.box_section, "method 'onBoxClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBoxClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.created_boxes_section, "method 'onCreatedBoxesclicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreatedBoxesclicked();
      }
    });
    view = finder.findRequiredView(source, R.id.invite_friends, "method 'onInviteFriendsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInviteFriendsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rate, "method 'onRateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.send_feedback, "method 'onFeedbackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeedbackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_out, "method 'onSignOutClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignOutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.usage_tips, "method 'onTipsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTipsClicked();
      }
    });
  }

  /**
   * Only the eight stored fields are nulled. The click listeners stay on the views, and since they
   * capture the target, those views still reach it until the views themselves are released.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBoxName = null;
    target.mChangePassword = null;
    target.mChangePasswordDivider = null;
    target.mChangeEmail = null;
    target.mChangeEmailDivider = null;
    target.mUpgradePro = null;
    target.mUpgradeProDivider = null;
  }
}
