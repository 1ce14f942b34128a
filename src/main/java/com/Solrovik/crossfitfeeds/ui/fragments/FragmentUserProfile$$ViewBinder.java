/*
 * Wires FragmentUserProfile to its inflated layout. bind looks up each view by resource id in
 * source, casts it to the field's type and stores it on target, then attaches click listeners that
 * forward to the target's handler methods. unbind clears the view fields again. bind must run once
 * the layout exists and before any of those fields are read, and unbind runs once the views are no
 * longer needed, so the target stops holding them. The quoted strings only label each lookup in
 * the error raised when a required view is absent.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentUserProfile$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentUserProfile> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids makes bind throw
   * instead of leaving a null field; source is the root view the fragment passes in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.box_image, "field 'mBoxImage'");
    target.mBoxImage = finder.castView(view, R.id.box_image, "field 'mBoxImage'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mUserImage'");
    target.mUserImage = finder.castView(view, R.id.profile_image, "field 'mUserImage'");
    view = finder.findRequiredView(source, R.id.author, "field 'mAuthor'");
    target.mAuthor = finder.castView(view, R.id.author, "field 'mAuthor'");
    view = finder.findRequiredView(source, R.id.wods_finished, "field 'mWODsFinished'");
    target.mWODsFinished = finder.castView(view, R.id.wods_finished, "field 'mWODsFinished'");
    view = finder.findRequiredView(source, R.id.benchmarks_finished, "field 'mBenchmarksFinished'");
    target.mBenchmarksFinished = finder.castView(view, R.id.benchmarks_finished, "field 'mBenchmarksFinished'");
    view = finder.findRequiredView(source, R.id.personal_bests, "field 'mPersonalBests'");
    target.mPersonalBests = finder.castView(view, R.id.personal_bests, "field 'mPersonalBests'");
    view = finder.findRequiredView(source, R.id.favorites, "field 'mFavorites'");
    target.mFavorites = finder.castView(view, R.id.favorites, "field 'mFavorites'");
    view = finder.findRequiredView(source, R.id.scroll_area, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_area, "field 'mScrollView'");
    // The same box_data view both fills mViewBoxButton and receives the click listener, which is
    // why its description names the field and the method together.
    view = finder.findRequiredView(source, R.id.box_data, "field 'mViewBoxButton' and method 'onViewBoxClicked'");
    target.mViewBoxButton = finder.castView(view, R.id.box_data, "field 'mViewBoxButton'");
    // DebouncingOnClickListener drops a repeat click that arrives before its reset runs, so a fast
    // double tap calls onViewBoxClicked once instead of opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewBoxClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.coach_tools, "field 'mCoachToolsContainer'");
    // The container fields are typed as plain View, so the found view is stored directly with no
    // cast.
    target.mCoachToolsContainer = view;
    view = finder.findRequiredView(source, R.id.admin_tools, "field 'mAdminToolsContainer'");
    target.mAdminToolsContainer = view;
    view = finder.findRequiredView(source, R.id.toggle_coach, "field 'mToggleCoachButton' and method 'onToggleCoachClicked'");
    target.mToggleCoachButton = finder.castView(view, R.id.toggle_coach, "field 'mToggleCoachButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToggleCoachClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toggle_admin, "field 'mToggleAdminButton' and method 'onToggleAdminClicked'");
    target.mToggleAdminButton = finder.castView(view, R.id.toggle_admin, "field 'mToggleAdminButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToggleAdminClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.upgrade_section, "field 'mUpgradeSection'");
    target.mUpgradeSection = view;
    // These five views are only click sources: each gets a listener but no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.contact, "method 'onContactClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContactClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_benchmarks, "method 'onViewBenchmarksClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewBenchmarksClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_personal_bests, "method 'onViewRecordsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewRecordsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.view_activity, "method 'onViewActivityClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewActivityClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  /**
   * Nulls each view field set in bind so the fragment stops referencing the old layout; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBoxImage = null;
    target.mUserImage = null;
    target.mAuthor = null;
    target.mWODsFinished = null;
    target.mBenchmarksFinished = null;
    target.mPersonalBests = null;
    target.mFavorites = null;
    target.mScrollView = null;
    target.mViewBoxButton = null;
    target.mCoachToolsContainer = null;
    target.mAdminToolsContainer = null;
    target.mToggleCoachButton = null;
    target.mToggleAdminButton = null;
    target.mUpgradeSection = null;
  }
}
