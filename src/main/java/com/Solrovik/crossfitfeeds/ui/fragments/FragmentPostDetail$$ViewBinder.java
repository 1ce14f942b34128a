/*
 * Connects FragmentPostDetail's view fields and click handlers to its inflated layout. bind looks
 * up each required view by id and stores it on the fragment, casting it first when the field is a
 * TextView or LinearLayout. It also attaches click listeners that forward to the fragment's
 * handler methods. unbind clears only the stored fields.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentPostDetail$$ViewBinder<T extends FragmentPostDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field or method description when the id is absent from
   * the source, so every id used here must exist in the layout being bound.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_divider, "field 'mContentDivider'");
    target.mContentDivider = view;
    view = finder.findRequiredView(source, R.id.image_divider, "field 'mImageDivider'");
    target.mImageDivider = view;
    view = finder.findRequiredView(source, R.id.empty_comments, "field 'mEmptyComments'");
    // castView is used where the field type is narrower than View; plain View fields take the
    // lookup result as it is.
    target.mEmptyComments = finder.castView(view, R.id.empty_comments, "field 'mEmptyComments'");
    view = finder.findRequiredView(source, R.id.empty_likes, "field 'mEmptyLikes'");
    target.mEmptyLikes = finder.castView(view, R.id.empty_likes, "field 'mEmptyLikes'");
    view = finder.findRequiredView(source, R.id.see_more_comments, "field 'mSeeMoreCommentsButton'");
    target.mSeeMoreCommentsButton = view;
    view = finder.findRequiredView(source, R.id.see_more_likes, "field 'mSeeMoreLikesButton'");
    target.mSeeMoreLikesButton = view;
    view = finder.findRequiredView(source, R.id.likes_container, "field 'mLikesContainer'");
    target.mLikesContainer = finder.castView(view, R.id.likes_container, "field 'mLikesContainer'");
    view = finder.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCloseButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.like, "method 'onLikeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLikeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.comment, "method 'onCommentClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCommentClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.author_section, "method 'onAuthorClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAuthorClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_image, "method 'onProfileImageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onProfileImageClicked();
      }
    });
  }

  /**
   * Only the fields are nulled here. The click listeners set in bind stay on their views and still
   * reference the target.
   */
  @Override public void unbind(T target) {
    target.mContentDivider = null;
    target.mImageDivider = null;
    target.mEmptyComments = null;
    target.mEmptyLikes = null;
    target.mSeeMoreCommentsButton = null;
    target.mSeeMoreLikesButton = null;
    target.mLikesContainer = null;
  }
}
