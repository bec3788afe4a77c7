// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu of Jeremy Feinstein's SlidingMenu library
// (not served by any registry). A plain layout holding a menu view behind a content view: toggle() and
// showMenu() slide the content aside (to the left for a RIGHT menu, leaving the behind offset of it in
// sight) and show the menu, showContent() puts the content back. As in the library, a horizontal drag
// over the content (anywhere with TOUCHMODE_FULLSCREEN, else from within 48 dp of the menu's edge) moves
// it with the finger: a drag toward the menu's side opens the menu, one back over the content's strip
// closes it, and on release it settles by the drag's direction past 25 dp, else by where it is; a tap on
// the strip closes it. The look-and-feel setters keep their values; there is no fading or shadow drawing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int behindOffset;
    private float fadeDegree;
    private boolean fadeEnabled;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowDrawableRes;
    private float behindScrollScale;
    private boolean menuShowing;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean unableToDrag;
    private boolean quickReturn;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeBehind();
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeBehind();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getContext().getResources().getDimensionPixelSize(resId);
        placeBehind();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawableRes = resId;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        slideAbove();
    }

    public void showContent() {
        menuShowing = false;
        above.setTranslationX(0);
        behind.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing) {
            slideAbove();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return follow(ev) || quickReturn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        follow(ev);
        return !unableToDrag || quickReturn;
    }

    /** Follows a finger over the content; returns whether it drags the content. */
    private boolean follow(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float open = mode == RIGHT ? -Math.max(0, getWidth() - behindOffset) : Math.max(0, getWidth() - behindOffset);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            quickReturn = menuShowing && ev.getX() >= above.getX() && ev.getX() < above.getX() + above.getWidth();
            float margin = 48 * getResources().getDisplayMetrics().density;
            unableToDrag = menuShowing ? !quickReturn : touchModeAbove != TOUCHMODE_FULLSCREEN
                    && (mode == RIGHT ? ev.getX() < getWidth() - margin : ev.getX() > margin);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && !unableToDrag && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                dragging = Math.abs(dx) > Math.abs(ev.getY() - downY) && (dx * open > 0) != menuShowing;
                unableToDrag = !dragging;
            }
            if (dragging) {
                behind.setVisibility(View.VISIBLE);
                float x = (menuShowing ? open : 0) + dx;
                above.setTranslationX(open < 0 ? Math.max(open, Math.min(0, x)) : Math.min(open, Math.max(0, x)));
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging && Math.abs(dx) > 25 * getResources().getDisplayMetrics().density) {
                menuShowing = dx * open > 0;
            } else if (dragging) {
                menuShowing = Math.abs(above.getTranslationX()) > Math.abs(open) / 2;
            } else if (quickReturn) {
                menuShowing = false;
            }
            // fall through: the content settles
        case MotionEvent.ACTION_CANCEL:
            if (dragging || quickReturn) {
                if (menuShowing) {
                    showMenu();
                } else {
                    showContent();
                }
            }
            dragging = false;
            quickReturn = false;
            break;
        default:
            break;
        }
        return dragging;
    }

    /** The menu leaves the behind offset free on the content's side. */
    private void placeBehind() {
        behind.setPadding(mode == RIGHT ? behindOffset : 0, 0, mode == RIGHT ? 0 : behindOffset, 0);
    }

    private void slideAbove() {
        float distance = Math.max(0, getWidth() - behindOffset);
        above.setTranslationX(mode == RIGHT ? -distance : distance);
    }
}
