// Stand-in for com.mobeta.android.dslv.SteRefreshLayout, the "PullToRefreshLayout" code the app keeps in
// this package (not served by any registry), under its obfuscated names: b is OnRefreshListener, whose
// a(layout) is onRefresh; a(int) is refreshFinish(result), 0 for success. Pulling the content down by
// more than 60 dp, while none of it can scroll further up, and letting go starts a refresh: the content
// stays pulled down and the listener is called; refreshFinish lets it spring back.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SteRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface b {
        void a(SteRefreshLayout layout);
    }

    private static final int INIT = 0;
    private static final int REFRESHING = 2;

    private b listener;
    private int state = INIT;
    private float downY;
    private float pullDownY;
    private boolean pulling;
    private int lastResult = SUCCEED;

    public SteRefreshLayout(Context context) {
        super(context);
    }

    public SteRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SteRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(b listener) {
        this.listener = listener;
    }

    /** Ends the refresh with its result (SUCCEED or FAIL) and lets the content spring back. */
    public void a(int result) {
        lastResult = result;
        state = INIT;
        moveContent(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state != REFRESHING && dy > 0 && !contentCanScrollUp()) {
                    pulling = true;
                    // half the finger's travel, as the pull resists
                    moveContent(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    float refreshDist = 60 * getResources().getDisplayMetrics().density;
                    if (pullDownY >= refreshDist && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        state = REFRESHING;
                        moveContent(refreshDist);
                        if (listener != null) {
                            listener.a(this);
                        }
                    } else {
                        moveContent(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private void moveContent(float y) {
        pullDownY = y;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(y);
        }
    }
}
