/*
 * Wires FragmentChangeEmail's views for ButterKnife. bind looks up the toolbar and the three text
 * fields by id in the inflated source, casts each one to its field type and stores it on the
 * target. It then attaches a click listener to the change button that calls onChangeEmailClicked.
 * unbind clears the four view fields so the fragment stops holding them.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentChangeEmail$$ViewBinder<T extends FragmentChangeEmail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when an id is missing, so each id here
    // must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.current_email, "field 'mCurrentEmail'");
    target.mCurrentEmail = (EditText) finder.castView(view, R.id.current_email, "field 'mCurrentEmail'");
    view = finder.findRequiredView(source, R.id.email, "field 'mNewEmail'");
    target.mNewEmail = (EditText) finder.castView(view, R.id.email, "field 'mNewEmail'");
    view = finder.findRequiredView(source, R.id.password, "field 'mCurrentPassword'");
    target.mCurrentPassword = (EditText) finder.castView(view, R.id.password, "field 'mCurrentPassword'");
    view = finder.findRequiredView(source, R.id.change_button, "method 'onChangeEmailClicked'");
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeEmailClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCurrentEmail = null;
    target.mNewEmail = null;
    target.mCurrentPassword = null;
  }
}
