/*
 * ButterKnife binder that wires a FragmentLogin to its inflated layout. bind looks up each
 * required view in the source by id, stores four of them in the fragment's fields and attaches
 * debounced click listeners that call the fragment's sign-in, forgot-password and sign-up
 * handlers. unbind clears only the four view fields.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentLogin$$ViewBinder<T extends FragmentLogin> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain every id listed here.
    view = finder.findRequiredView(source, R.id.email, "field 'mUserEmail'");
    target.mUserEmail = finder.castView(view, R.id.email, "field 'mUserEmail'");
    view = finder.findRequiredView(source, R.id.password, "field 'mUserPassword'");
    target.mUserPassword = finder.castView(view, R.id.password, "field 'mUserPassword'");
    view = finder.findRequiredView(source, R.id.login_area, "field 'mLoginArea'");
    target.mLoginArea = view;
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoaderWheel'");
    target.mLoaderWheel = view;
    view = finder.findRequiredView(source, R.id.sign_in_button, "method 'onSignInClicked'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a double tap triggers one sign-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
  }

  /**
   * The click listeners stay attached to the views; only the fragment's references are released.
   */
  @Override public void unbind(T target) {
    target.mUserEmail = null;
    target.mUserPassword = null;
    target.mLoginArea = null;
    target.mLoaderWheel = null;
  }
}
