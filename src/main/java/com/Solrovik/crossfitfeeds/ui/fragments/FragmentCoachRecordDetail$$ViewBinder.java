/*
 * Finds each view that FragmentCoachRecordDetail needs in the given source through ButterKnife's
 * Finder and assigns it to the matching fragment field. It also hooks the scales and rep-max views
 * to the fragment's click handlers. bind has to run before the fragment reads any of these fields.
 * unbind sets the fields back to null but leaves the click listeners attached to the views.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.echo.holographlibrary.LineGraph;

public class FragmentCoachRecordDetail$$ViewBinder<T extends FragmentCoachRecordDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView puts the quoted field or method name in its error when the id is missing
    // from the layout. castView then converts the view to the field's declared type, so a layout
    // view of a different class fails at this point.
    view = finder.findRequiredView(source, R.id.author, "field 'mAuthor'");
    target.mAuthor = finder.castView(view, R.id.author, "field 'mAuthor'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.results, "field 'mResult'");
    target.mResult = finder.castView(view, R.id.results, "field 'mResult'");
    view = finder.findRequiredView(source, R.id.posted_day, "field 'mPostedDate'");
    target.mPostedDate = finder.castView(view, R.id.posted_day, "field 'mPostedDate'");
    view = finder.findRequiredView(source, R.id.scroll_area, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_area, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.your_scores_container, "field 'mScoresContainer'");
    target.mScoresContainer = finder.castView(view, R.id.your_scores_container, "field 'mScoresContainer'");
    view = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
    // mLoader is declared as a plain View, so it is assigned directly with no cast.
    target.mLoader = view;
    view = finder.findRequiredView(source, R.id.graph, "field 'mGraphView'");
    target.mGraphView = finder.castView(view, R.id.graph, "field 'mGraphView'");
    view = finder.findRequiredView(source, R.id.scales, "method 'onScalesClicked'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession before doClick
    // forwards to the fragment, so one tap cannot open the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onScalesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rep_max, "method 'onRepMaxClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onRepMaxClicked();
      }
    });
  }

  /**
   * Only the eight view fields are cleared here; the two click listeners still hold a reference to
   * the target.
   */
  @Override public void unbind(T target) {
    target.mAuthor = null;
    target.mTitle = null;
    target.mResult = null;
    target.mPostedDate = null;
    target.mScrollView = null;
    target.mScoresContainer = null;
    target.mLoader = null;
    target.mGraphView = null;
  }
}
