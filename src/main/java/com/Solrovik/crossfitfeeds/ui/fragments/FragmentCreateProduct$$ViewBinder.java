/*
 * Attaches the seven text fields of FragmentCreateProduct to views looked up by resource id in the
 * given source. bind must run before the fragment reads any of these fields, and unbind clears
 * them again so the fragment no longer points at the old views.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentCreateProduct$$ViewBinder<T extends FragmentCreateProduct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted field name is used
    // to describe the failure; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.product_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.product_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.product_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.product_description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.product_price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.product_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.product_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.product_amazon_id, "field 'mAmazonId'");
    target.mAmazonId = finder.castView(view, R.id.product_amazon_id, "field 'mAmazonId'");
    view = finder.findRequiredView(source, R.id.product_amazon_url, "field 'mAmazonUrl'");
    target.mAmazonUrl = finder.castView(view, R.id.product_amazon_url, "field 'mAmazonUrl'");
    view = finder.findRequiredView(source, R.id.product_category, "field 'mCategory'");
    target.mCategory = finder.castView(view, R.id.product_category, "field 'mCategory'");
  }

  /**
   * Nulls exactly the seven fields that bind set, leaving no other state on the target.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mDescription = null;
    target.mPrice = null;
    target.mImage = null;
    target.mAmazonId = null;
    target.mAmazonUrl = null;
    target.mCategory = null;
  }
}
