/*
 * Looks up three required views by id in the inflated layout and stores them in a
 * FragmentCalendar's fields. The activity-source view is cast to a wheel, and unbind clears the
 * same three fields.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import butterknife.ButterKnife;

import com.Solrovik.crossfitfeeds.R;

public class FragmentCalendar$$ViewBinder<T extends FragmentCalendar> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gradient, "field 'mGradient'");
        target.mGradient = view;
        view = finder.findRequiredView(source, R.id.activity_source, "field 'mSizeWheel'");
        target.mSizeWheel = (AbstractWheel) finder.castView(view, R.id.activity_source, "field 'mSizeWheel'");
        view = finder.findRequiredView(source, R.id.source_container, "field 'mSourceContainer'");
        target.mSourceContainer = view;
    }

    /**
     * Nulls exactly the fields set in bind, so the target no longer holds views from the released
     * layout.
     */
    @Override public void unbind(T target) {
        target.mGradient = null;
        target.mSizeWheel = null;
        target.mSourceContainer = null;
    }
}
