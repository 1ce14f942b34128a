/*
 * Connects the box profile fragment's annotated view fields and click handlers to views found
 * under a source view, and releases those fields again. bind looks up each id through the finder,
 * casts it where the field is a TextView and stores it on the target. For clickable ids, bind also
 * installs a listener that calls the target's handler method, and unbind later clears the stored
 * fields. bind must run after a layout holding every listed id has been inflated.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

/**
 * The type parameter lets the binder write the package-visible fields of FragmentBoxProfile, or of
 * a subclass, directly.
 */
public class FragmentBoxProfile$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentBoxProfile> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so an id that is missing from the layout stops
   * binding with an error that carries the description string naming the field or method.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_line, "field 'mAddressLine'");
    target.mAddressLine = finder.castView(view, R.id.address_line, "field 'mAddressLine'");
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = finder.castView(view, R.id.location, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.phone_number_title, "field 'mPhoneNumberTitle'");
    target.mPhoneNumberTitle = finder.castView(view, R.id.phone_number_title, "field 'mPhoneNumberTitle'");
    view = finder.findRequiredView(source, R.id.website_title, "field 'mWebSiteTitle'");
    target.mWebSiteTitle = finder.castView(view, R.id.website_title, "field 'mWebSiteTitle'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'mPhoneNumber'");
    target.mPhoneNumber = finder.castView(view, R.id.phone_number, "field 'mPhoneNumber'");
    view = finder.findRequiredView(source, R.id.web_site, "field 'mWebSite'");
    target.mWebSite = finder.castView(view, R.id.web_site, "field 'mWebSite'");
    // The edit view is both a stored field and a click source, so it is assigned to the target
    // before its listener is set; the delete view below follows the same pattern.
    view = finder.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onEditBoxClicked'");
    target.mEditButton = view;
    // The debouncing listener collapses rapid repeated taps, so the fragment handler is not
    // re-entered by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEditBoxClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onDeleteClicked'");
    target.mDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDeleteClicked();
      }
    });
    // The phone, website, follow and invite areas only carry click handlers and are kept in no
    // field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.phone_number_area, "method 'onPhoneNumberClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPhoneNumberClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.web_site_area, "method 'onWebSiteClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onWebSiteClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.follow, "method 'onFollowBoxClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFollowBoxClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.invite, "method 'onInviteFriendsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onInviteFriendsClicked();
      }
    });
  }

  /**
   * Only the eight stored view fields are nulled here; the listeners installed in bind stay on
   * their views and keep their reference to the target.
   */
  @Override public void unbind(T target) {
    target.mAddressLine = null;
    target.mLocation = null;
    target.mPhoneNumberTitle = null;
    target.mWebSiteTitle = null;
    target.mPhoneNumber = null;
    target.mWebSite = null;
    target.mEditButton = null;
    target.mDeleteButton = null;
  }
}
