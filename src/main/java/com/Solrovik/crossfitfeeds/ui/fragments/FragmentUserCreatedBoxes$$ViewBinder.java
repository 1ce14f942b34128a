/*
 * Finds each required view of the fragment's layout by resource id, casts it to the field's type
 * and assigns it to the fragment, then wires two buttons so their clicks call the fragment's
 * reimport and create-box handlers. findRequiredView fails when a view is missing, and the
 * description string names the field or method that needed it. unbind clears only the five view
 * fields; the click listeners stay on their views.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;

public class FragmentUserCreatedBoxes$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentUserCreatedBoxes> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mBoxesList'");
    target.mBoxesList = finder.castView(view, R.id.listView, "field 'mBoxesList'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mPtr'");
    target.mPtr = finder.castView(view, R.id.swipe_container, "field 'mPtr'");
    view = finder.findRequiredView(source, R.id.container, "field 'mRootView'");
    // mRootView is declared as a plain View, so no cast is needed.
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyStateView'");
    target.mEmptyStateView = finder.castView(view, R.id.empty_view, "field 'mEmptyStateView'");
    view = finder.findRequiredView(source, R.id.user_boxes_reimport_button, "method 'onReimportClicked'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap reaches the
    // fragment handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onReimportClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.floating_button, "method 'onCreateBoxClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCreateBoxClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBoxesList = null;
    target.mPtr = null;
    target.mRootView = null;
    target.mEmptyStateView = null;
  }
}
