/*
 * Connects the store fragment to its layout. bind stores the toolbar and the latest-products
 * container on the fragment, then wires six category buttons and the add-product button to their
 * click handlers, each through a debouncing listener. unbind clears only the two fields; the click
 * listeners stay attached to their views. Every id looked up here must exist in the layout, or
 * binding fails with the quoted description.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentStore$$ViewBinder<T extends FragmentStore> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lolipop_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.lolipop_toolbar, "field 'mToolbar'");
    // The container later receives one row per fetched product in FragmentStore.onProductsFetched.
    view = finder.findRequiredView(source, R.id.latest_container, "field 'mLatestProductsContainer'");
    target.mLatestProductsContainer = finder.castView(view, R.id.latest_container, "field 'mLatestProductsContainer'");
    // The same view variable is reused for each lookup; only the listener installed on that view
    // keeps a reference to the target.
    view = finder.findRequiredView(source, R.id.men_apparel, "method 'onMenApparelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onMenApparelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.women_apparel, "method 'onWomenApparelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onWomenApparelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.men_shoes, "method 'onMenShoesClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onMenShoesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.women_shoes, "method 'onWomenShoesClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onWomenShoesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.equipment, "method 'onEquipmentClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onEquipmentClicked();
      }
    });
    // The handler name is spelled onSuplementsClicked and must match the fragment's method
    // exactly.
    view = finder.findRequiredView(source, R.id.supplements, "method 'onSuplementsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSuplementsClicked();
      }
    });
    // This button opens the create-product dialog instead of a category screen.
    view = finder.findRequiredView(source, R.id.add_product, "method 'onAddProductClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onAddProductClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mLatestProductsContainer = null;
  }
}
