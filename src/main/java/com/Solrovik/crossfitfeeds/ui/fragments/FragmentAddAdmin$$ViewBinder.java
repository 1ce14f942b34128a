/*
 * Connects a FragmentAddAdmin to its inflated layout. bind finds each required view by id in the
 * given source, casts the typed ones and stores them in the fragment's fields, then sends taps on
 * the search and add buttons to onSearchClicked and onAddClicked. unbind clears the stored view
 * references but leaves the click listeners on the views.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentAddAdmin$$ViewBinder<T extends FragmentAddAdmin> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted description if its id is absent, so every one of these ids
   * must exist in the layout being bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.result_card, "field 'mResultsContainer'");
    target.mResultsContainer = view;
    view = finder.findRequiredView(source, R.id.email, "field 'mEmailView'");
    target.mEmailView = finder.<MaterialEditText>castView(view, R.id.email, "field 'mEmailView'");
    view = finder.findRequiredView(source, R.id.user_image, "field 'mUserImage'");
    target.mUserImage = finder.<ViewSmallCircularImage>castView(view, R.id.user_image, "field 'mUserImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.<TextView>castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.box_name, "field 'mBoxName'");
    target.mBoxName = finder.<TextView>castView(view, R.id.box_name, "field 'mBoxName'");
    view = finder.findRequiredView(source, R.id.user_not_found, "field 'mNotFoundView'");
    target.mNotFoundView = view;
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mLoader = view;
    // The two buttons are looked up only to attach listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.search, "method 'onSearchClicked'");
    // The debouncing listener drops further taps until the main thread runs the re-enable step it
    // posts after each accepted tap, so one quick double tap starts one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.add, "method 'onAddClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAddClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the views keep their listeners, which still point at
   * the target.
   */
  @Override public void unbind(T target) {
    target.mResultsContainer = null;
    target.mEmailView = null;
    target.mUserImage = null;
    target.mUserName = null;
    target.mBoxName = null;
    target.mNotFoundView = null;
    target.mLoader = null;
  }
}
