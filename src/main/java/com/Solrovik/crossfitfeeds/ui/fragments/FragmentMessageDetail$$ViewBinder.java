/*
 * Wires a FragmentMessageDetail to its inflated layout. bind looks up each required view by id and
 * stores it in the fragment's fields, then puts debounced click listeners on four views; each
 * listener forwards to one of the fragment's handler methods: author section, author image, like
 * and comment. unbind clears only the stored view fields and leaves the listeners on the views.
 * findRequiredView throws when an id is absent, so every id used here must exist in the view tree
 * passed as source.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentMessageDetail$$ViewBinder<T extends com.Solrovik.crossfitfeeds.ui.fragments.FragmentMessageDetail> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Plain View fields need only the cast; the TextView and LinearLayout fields below also go
    // through castView, which reports the field name if the found view has the wrong type.
    target.mContentDivider = (View) finder.findRequiredView(source, R.id.content_divider, "field 'mContentDivider'");
    target.mImageDivider = (View) finder.findRequiredView(source, R.id.image_divider, "field 'mImageDivider'");
    target.mEmptyComments = finder.castView((TextView) finder.findRequiredView(source, R.id.empty_comments, "field 'mEmptyComments'"), R.id.empty_comments, "field 'mEmptyComments'");
    target.mEmptyLikes = finder.castView((TextView) finder.findRequiredView(source, R.id.empty_likes, "field 'mEmptyLikes'"), R.id.empty_likes, "field 'mEmptyLikes'");
    target.mLikesContainer = finder.castView((LinearLayout) finder.findRequiredView(source, R.id.likes_container, "field 'mLikesContainer'"), R.id.likes_container, "field 'mLikesContainer'");
    target.mSeeMoreCommentsButton = (View) finder.findRequiredView(source, R.id.see_more_comments, "field 'mSeeMoreCommentsButton'");
    target.mSeeMoreLikesButton = (View) finder.findRequiredView(source, R.id.see_more_likes, "field 'mSeeMoreLikesButton'");
    // One local is reused for every clickable view, because only the listener is kept, not the
    // view.
    View view;
    view = (View) finder.findRequiredView(source, R.id.author_section, "method 'onAuthorSectionClicked'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a double tap calls onAuthorSectionClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAuthorSectionClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.author_image, "method 'onProfileImageClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onProfileImageClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.like, "method 'onLikeClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLikeClicked();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.comment, "method 'onCommentClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCommentClicked();
        }
      });
  }

  /**
   * Clears the seven fields bound above, so the fragment holds no views once its layout is gone.
   */
  public void unbind(T target) {
    target.mContentDivider = null;
    target.mImageDivider = null;
    target.mEmptyComments = null;
    target.mEmptyLikes = null;
    target.mLikesContainer = null;
    target.mSeeMoreCommentsButton = null;
    target.mSeeMoreLikesButton = null;
  }
}
