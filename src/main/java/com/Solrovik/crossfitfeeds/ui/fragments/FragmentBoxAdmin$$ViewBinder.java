/*
 * Connects the views of the box admin screen to FragmentBoxAdmin. bind looks up each required view
 * in source and stores it in the matching field of the target, casting it to the field's declared
 * type where that type is narrower than View. It also attaches click listeners that forward taps
 * to the target's handler methods. unbind sets the stored fields back to null. bind has to run
 * before the target reads any of these fields, which is why the fragment binds straight after
 * inflating its layout.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentBoxAdmin$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentBoxAdmin> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, since each view is only needed until it has been
    // stored in a field or given a listener.
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted description
    // appears only in that failure message, naming the field or method that needed the view.
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    // castView converts the found view to the field's declared type, such as Toolbar, TextView or
    // LinearLayout, and reports the same description if the view has a different type.
    target.mToolbar = finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.empty_followers, "field 'mEmptyFollowers'");
    target.mEmptyFollowers = finder.castView(view, R.id.empty_followers, "field 'mEmptyFollowers'");
    view = finder.findRequiredView(source, R.id.followers_container, "field 'mFollowersContainer'");
    target.mFollowersContainer = finder.castView(view, R.id.followers_container, "field 'mFollowersContainer'");
    view = finder.findRequiredView(source, R.id.empty_coaches, "field 'mEmptyCoaches'");
    target.mEmptyCoaches = finder.castView(view, R.id.empty_coaches, "field 'mEmptyCoaches'");
    view = finder.findRequiredView(source, R.id.coaches_container, "field 'mCoachesContainer'");
    target.mCoachesContainer = finder.castView(view, R.id.coaches_container, "field 'mCoachesContainer'");
    view = finder.findRequiredView(source, R.id.admins_card, "field 'mAdminsCard'");
    // Fields declared as plain View take the found view directly with no cast.
    target.mAdminsCard = view;
    view = finder.findRequiredView(source, R.id.coaches_card, "field 'mCoachesCard'");
    target.mCoachesCard = view;
    view = finder.findRequiredView(source, R.id.admins_container, "field 'mAdminsContainer'");
    target.mAdminsContainer = finder.castView(view, R.id.admins_container, "field 'mAdminsContainer'");
    // This one lookup both fills mPostMessageButton and becomes the click target, so the
    // description names the field and the handler.
    view = finder.findRequiredView(source, R.id.post_message, "field 'mPostMessageButton' and method 'onPostMessageClicked'");
    target.mPostMessageButton = view;
    // DebouncingOnClickListener drops further clicks that arrive before the next frame, so a quick
    // double tap runs onPostMessageClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onPostMessageClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.upgrade_section, "field 'mUpgradeSection'");
    target.mUpgradeSection = view;
    view = finder.findRequiredView(source, R.id.boxName, "field 'mBoxName'");
    target.mBoxName = finder.castView(view, R.id.boxName, "field 'mBoxName'");
    // Views that carry only a click handler, starting here with upgrade_box, are found and wired
    // but never stored in a field.
    view = finder.findRequiredView(source, R.id.upgrade_box, "method 'onContactClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onContactClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.see_more_followers, "method 'onSeeMoreFollowersClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSeeMoreFollowersClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.add_coach, "method 'onAddCoachClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onAddCoachClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.add_admin, "method 'onAddAdminClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onAddAdminClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.post_daily_wod, "method 'onPostDailyWODClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onPostDailyWODClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_box, "method 'onEditBoxClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onEditBoxClicked();
        }
      });
  }

  /**
   * Only fields set by bind are cleared here; views that were given only a listener have no field
   * to reset.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mEmptyFollowers = null;
    target.mFollowersContainer = null;
    target.mEmptyCoaches = null;
    target.mCoachesContainer = null;
    target.mAdminsCard = null;
    target.mCoachesCard = null;
    target.mAdminsContainer = null;
    target.mPostMessageButton = null;
    target.mUpgradeSection = null;
    target.mBoxName = null;
  }
}
