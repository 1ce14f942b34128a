/*
 * Binds ActivityUpgradeYourBox to its layout. bind looks up the official card and wires four
 * buttons to the activity's upgrade and contact handlers, and unbind clears the one stored view
 * reference. Each findRequiredView call takes a description naming the field or method that needs
 * that view.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class ActivityUpgradeYourBox$$ViewBinder<T extends ActivityUpgradeYourBox> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Kept on the target because onCreate hides this card when the box is already official.
    target.mOfficialCard = (View) finder.findRequiredView(source, R.id.official_card, "field 'mOfficialCard'");
    // One local is reused for all four buttons. Only their listeners are attached, so no button
    // reference is stored on the target.
    View view;
    view = (View) finder.findRequiredView(source, R.id.upgrade_premium, "method 'onUpgradeToPremiumClicked'");
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a quick
    // double tap starts the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradeToPremiumClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.upgrade_official, "method 'onUpgradeToOfficialClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradeToOfficialClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.get_in_contact_official, "method 'onContactOfficialClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactOfficialClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.get_in_contact_premium, "method 'onContactPremiunClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactPremiunClicked();
      }
    });
  }
  @Override
  public void unbind(T target) {
    // Only the stored field is cleared; the click listeners set in bind stay on their views.
    target.mOfficialCard = null;
  }
}
