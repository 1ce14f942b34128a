/*
 * Binds a FragmentExerciseDetail2 to its inflated layout by looking up views by id, storing them
 * in the target's fields, and attaching click listeners that call the target's handler methods.
 * bind must run before the target touches any of these fields. unbind later clears the stored
 * fields. Each listener is a ButterKnife DebouncingOnClickListener, which suppresses rapid
 * repeated clicks.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentExerciseDetail2$$ViewBinder<T extends FragmentExerciseDetail2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so binding fails on the first id the layout lacks. The quoted
   * description names the field or method that id serves, for the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.scroll_area, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_area, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.your_scores_container, "field 'mScoresContainer'");
    target.mScoresContainer = finder.castView(view, R.id.your_scores_container, "field 'mScoresContainer'");
    view = finder.findRequiredView(source, R.id.image_divider, "field 'mImageDivider'");
    // The divider is kept as a plain View, so no cast is needed; the loader at mLoader is handled
    // the same way.
    target.mImageDivider = view;
    view = finder.findRequiredView(source, R.id.youtube_fragment, "field 'mYouTubeFragment'");
    target.mYouTubeFragment = finder.castView(view, R.id.youtube_fragment, "field 'mYouTubeFragment'");
    view = finder.findRequiredView(source, R.id.empty_scores, "field 'mYourScores'");
    target.mYourScores = finder.castView(view, R.id.empty_scores, "field 'mYourScores'");
    // The box_scores view is both stored in a field and given a click listener, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.box_scores, "field 'mBoxScoresButton' and method 'onViewBoxScoresClicked'");
    target.mBoxScoresButton = finder.castView(view, R.id.box_scores, "field 'mBoxScoresButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewBoxScoresClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mLoader = view;
    // The add_score, your_scores and public_scores views only get listeners and are never stored
    // on the target.
    view = finder.findRequiredView(source, R.id.add_score, "method 'onAddScoreClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddScoreClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.your_scores, "method 'onViewYourScoresClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewYourScoresClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.public_scores, "method 'onViewPublicScoresClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewPublicScoresClicked();
      }
    });
  }

  /**
   * Only the eight stored fields are nulled. The listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mScrollView = null;
    target.mScoresContainer = null;
    target.mImageDivider = null;
    target.mYouTubeFragment = null;
    target.mYourScores = null;
    target.mBoxScoresButton = null;
    target.mLoader = null;
  }
}
