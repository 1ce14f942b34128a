/*
 * A floating actions menu that slides itself below its resting place and back. show and hide both
 * go through toggle, which keeps the last requested state in mVisible and ignores repeats. Hiding
 * moves the view down by its own height plus its bottom margin and showing moves it back to zero.
 * The move is either animated over 200 ms with an accelerate-decelerate curve or applied at once.
 * If the view has no height yet, toggle puts itself off until the next pre-draw pass.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ViewFloatingMenu extends FloatingActionsMenu {

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private boolean mVisible;
    private static final int TRANSLATE_DURATION_MILLIS = 200;



    public ViewFloatingMenu(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewFloatingMenu(Context context, AttributeSet attrs){
        super(context, attrs);
    }


    public ViewFloatingMenu(Context context) {
        super(context);
    }


    public void show() {
        show(true);
    }


    public void hide() {
        hide(true);
    }

    public void show(boolean animate) {
        toggle(true, animate, false);
    }

    public void hide(boolean animate) {
        toggle(false, animate, false);
    }

    private void toggle(final boolean visible, final boolean animate, boolean force) {
        // mVisible is updated before the height check, so the deferred call must pass force to get
        // past this guard when it runs later.
        if (mVisible != visible || force) {
            mVisible = visible;
            int height = getHeight();
            // Height 0 means the view is not laid out yet, so the move waits until just before
            // drawing; if the observer is no longer alive, the code falls through and uses the
            // zero height.
            if (height == 0 && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                // The listener removes itself first so it runs only once;
                                // returning true lets the pending draw go ahead.
                                currentVto.removeOnPreDrawListener(this);
                            }
                            toggle(visible, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            // Example: a height of 150 px and a bottom margin of 16 px give 166, which moves the
            // whole menu and its margin below where it normally sits.
            int translationY = visible ? 0 : height + getMarginBottom();
            if (animate) {
                ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS)
                        .translationY(translationY);
            } else {
                ViewHelper.setTranslationY(this, translationY);
            }
            // Below Honeycomb, translation through the compatibility helpers does not move the
            // view's touch area, so clickability follows visibility instead.
            if (!hasHoneycombApi()) {
                setClickable(visible);
            }
        }
    }

    private boolean hasHoneycombApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Returns 0 when the layout params carry no margins.
     */
    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }
}
