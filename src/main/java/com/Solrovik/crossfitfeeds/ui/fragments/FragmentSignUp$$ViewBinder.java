/*
 * Connects the sign-up fragment to its inflated layout. bind looks up the toolbar and the three
 * text fields by id, casts each to its field's type, stores it on the fragment, and then hooks the
 * sign-up button to onSignUpClicked. unbind clears the same four fields so the fragment holds no
 * views once its layout is gone; the button's listener is left in place.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentSignUp$$ViewBinder<T extends FragmentSignUp> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, so a layout edit that drops a view breaks binding at once instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.email, "field 'mUserEmail'");
    target.mUserEmail = finder.castView(view, R.id.email, "field 'mUserEmail'");
    view = finder.findRequiredView(source, R.id.password, "field 'mUserPassword'");
    target.mUserPassword = finder.castView(view, R.id.password, "field 'mUserPassword'");
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'mPasswordConfirm'");
    target.mPasswordConfirm = finder.castView(view, R.id.password_confirm, "field 'mPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClicked'");
    // The debouncing listener calls doClick and drops rapid repeat taps, so one tap starts one
    // sign-up attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSignUpClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mUserEmail = null;
    target.mUserPassword = null;
    target.mPasswordConfirm = null;
  }
}
