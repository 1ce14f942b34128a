/*
 * Binds the record-detail screen's views and click handlers onto a FragmentUserRecordDetail
 * instance. bind looks up each layout id in the given source, assigns the view to its field and
 * attaches click handlers that call the fragment's methods. unbind clears those fields, so bind
 * must run before the fragment touches them, and unbind must run only after the fragment is done
 * with them.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentUserRecordDetail$$ViewBinder<T extends FragmentUserRecordDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted description when the id
   * is absent. Binding therefore stops at the first missing view rather than leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found View to the declared field type, here ImageView for mBoxImage.
    // The id and description are passed again so a type mismatch reports which field failed.
    target.mBoxImage = finder.castView((View) finder.findRequiredView(source, R.id.header_image, "field 'mBoxImage'"), R.id.header_image, "field 'mBoxImage'");
    target.mUserImage = finder.castView((View) finder.findRequiredView(source, R.id.author_image, "field 'mUserImage'"), R.id.author_image, "field 'mUserImage'");
    target.mAuthor = finder.castView((View) finder.findRequiredView(source, R.id.author, "field 'mAuthor'"), R.id.author, "field 'mAuthor'");
    target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
    target.mResult = finder.castView((View) finder.findRequiredView(source, R.id.results, "field 'mResult'"), R.id.results, "field 'mResult'");
    target.mPostedDate = finder.castView((View) finder.findRequiredView(source, R.id.posted_day, "field 'mPostedDate'"), R.id.posted_day, "field 'mPostedDate'");
    target.mScrollView = finder.castView((View) finder.findRequiredView(source, R.id.scroll_area, "field 'mScrollView'"), R.id.scroll_area, "field 'mScrollView'");
    target.mScoresContainer = finder.castView((View) finder.findRequiredView(source, R.id.your_scores_container, "field 'mScoresContainer'"), R.id.your_scores_container, "field 'mScoresContainer'");
    // No cast is needed because mLoader and mCalendarSection are declared as plain View.
    target.mLoader = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    target.mCalendarSection = finder.findRequiredView(source, R.id.calendar_section, "field 'mCalendarSection'");
    // The same local is reused for each view that gets a listener, because the field and the
    // handler share one lookup.
    view = finder.findRequiredView(source, R.id.scales, "field 'mScalesButton' and method 'onScalesClicked'");
    target.mScalesButton = view;
    // DebouncingOnClickListener drops clicks that arrive immediately after another, so a fast
    // double tap starts only one screen. target is final so the anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onScalesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rep_max, "field 'mRepMaxButton' and method 'onRepMaxClicked'");
    target.mRepMaxButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRepMaxClicked();
      }
    });
    target.mGraphicCardView = finder.findRequiredView(source, R.id.graphic_card, "field 'mGraphicCardView'");
    target.mScoresCard = finder.findRequiredView(source, R.id.scores_card, "field 'mScoresCard'");
    target.mGraphView = finder.castView((View) finder.findRequiredView(source, R.id.graph, "field 'mGraphView'"), R.id.graph, "field 'mGraphView'");
    // The add-score, your-scores, box-scores and public-scores views get only a click handler and
    // are never stored on the fragment.
    view = finder.findRequiredView(source, R.id.add_score, "method 'onAddScoreClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddScoreClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.your_scores, "method 'onViewYourScoresClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewYourScoresClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.box_scores, "method 'onViewBoxScoresClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewBoxScoresClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.public_scores, "method 'onViewPublicScoresClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewPublicScoresClicked();
      }
    });
  }

  /**
   * Only stored fields are nulled. Listeners stay on the views, which are discarded with the
   * layout.
   */
  @Override public void unbind(T target) {
    target.mBoxImage = null;
    target.mUserImage = null;
    target.mAuthor = null;
    target.mTitle = null;
    target.mResult = null;
    target.mPostedDate = null;
    target.mScrollView = null;
    target.mScoresContainer = null;
    target.mLoader = null;
    target.mCalendarSection = null;
    target.mScalesButton = null;
    target.mRepMaxButton = null;
    target.mGraphicCardView = null;
    target.mScoresCard = null;
    target.mGraphView = null;
  }
}
