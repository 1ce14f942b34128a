/*
 * Connects the eight ranking buttons in the rankings layout to their handlers on FragmentRankings.
 * bind looks up each button by id as a required view and gives it a debounced click listener that
 * calls the matching handler method; if an id is missing, the error names that method. No views
 * are kept in fields, so unbind has nothing to release.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Solrovik.crossfitfeeds.R;

public class FragmentRankings$$ViewBinder<T extends FragmentRankings>
    implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // One local variable is reused for every lookup, because each view is needed only long enough
    // to attach its listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.top_users, "method 'onTopUsersClicked'");
    // Debouncing stops a rapid double tap from opening the same rankings dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopUsersClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.top_boxes, "method 'onTopBoxesClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopBoxesClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.top_wods, "method 'onTopWodsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopWodsClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.top_liked_wods, "method 'onTopLikedClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopLikedClicked();
      }
    });
    // The favored and liked buttons follow the same pattern, differing only in id and target
    // method.
    view = (View) finder.findRequiredView(source, R.id.top_favored_wods, "method 'onTopFavoredClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopFavoredClicked();
      }
    });
    // The last three buttons route to the daily-workout handlers rather than the benchmark ones.
    view = (View) finder.findRequiredView(source, R.id.top_daily_wods, "method 'onTopWodsDailyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopWodsDailyClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.top_liked_daily_wods, "method 'onTopLikedDailyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopLikedDailyClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.top_favored_daily_wods, "method 'onTopFavoredDailyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onTopFavoredDailyClicked();
      }
    });
  }

  /**
   * Left empty because bind stores no fields on the target; the listeners are released together
   * with the views.
   */
  @Override
  public void unbind(T target)
  {
  }
}
