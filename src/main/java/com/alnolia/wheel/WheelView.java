/*
 * Draws a vertical list of adapter strings with the current item centred, and lets the user drag
 * or fling it. Gesture callbacks and the Scroller both feed pixel deltas into doScroll. doScroll
 * turns whole item heights into changes of the current item through setCurrentItem and keeps the
 * remainder in scrollingOffset, by which onDraw shifts all rows. When a drag ends or a fling runs
 * out, justify scrolls the remainder back to zero so the current item sits centred again.
 */
package com.alnolia.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖直滚动的项列表，中间一行为当前项
 */
public class WheelView extends View {

    // 可见项数
    private static final int VISIBLE_ITEMS = 5;

    // 项文字大小（像素），显示前可由调用者修改
    public int textSize = 24;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;

    // 拖动产生、尚未换算成整项的偏移
    private int scrollingOffset;
    /**
     * The last Scroller y already passed to doScroll. Every Scroller animation starts at 0, so
     * this is reset to 0 before each fling or justify.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or justify at once, leaving the offset where
                // it is for the drag to continue from.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one. Negating it makes a
                // downward drag a positive delta, which moves towards earlier items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Only y moves. The fling starts at 0, and computeScroll turns its positions into
                // deltas.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                invalidate();
                return true;
            }
        });
        itemPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // 项数变少时把当前项收回到范围内
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(adapter.getItemsCount() - 1, 0);
        }
        scrollingOffset = 0;
        // The measured width depends on the adapter's longest item, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；循环模式下越界索引回绕，否则忽略。当前项改变时通知变更监听器
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo keeps the result non-negative: index -1 with 5 items gives (-1 +
            // 5) % 5 = 4, and index 7 gives 2.
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run synchronously, and during a drag or fling they run once for every item
            // step that doScroll applies.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    private int getItemHeight() {
        // Twice the text size and at least 2 px, so a textSize of 24 gives 48 px rows and a 240 px
        // natural height.
        return Math.max(textSize, 1) * 2;
    }

    /**
     * 按像素滚动：每满一项高度就换一项，剩余部分留作偏移
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates towards zero. With 48 px rows an offset of 100 moves 2 items
        // and keeps 4, while -50 moves 1 item the other way and keeps -2.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        // Subtracting only the shift that was applied leaves the remainder for onDraw and the next
        // call.
        scrollingOffset -= shift * itemHeight;
        if (!isCyclic) {
            // 非循环模式在两端最多拉出半项
            if (pos == 0 && scrollingOffset > itemHeight / 2) {
                scrollingOffset = itemHeight / 2;
            } else if (pos == count - 1 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
            }
        }
        setCurrentItem(pos);
        invalidate();
    }

    // 滚动结束后把剩余偏移平滑归零，使当前项居中
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Scrolls by minus the remaining offset over 200 ms; computeScroll feeds this through
            // doScroll, which brings the offset to zero.
            scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // When an animation ends, justify runs again. After a justify the offset is already
            // zero, so the chain stops there.
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        // If a fling has started, the scroller is still running, and computeScroll calls justify
        // when it finishes.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        // Events are consumed even when the view is disabled or has no adapter, so parents never
        // receive them.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemPaint.setTextSize(Math.max(textSize, 1));
        int maxLength = adapter == null ? 1 : Math.max(adapter.getMaximumLength(), 1);
        // The width allows the longest item plus two extra digit widths, plus the label if one is
        // set.
        int width = (int) (itemPaint.measureText("0") * (maxLength + 2))
                + (label == null ? 0 : (int) itemPaint.measureText(label));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        itemPaint.setTextSize(Math.max(textSize, 1));
        // 中间选中行的底色
        itemPaint.setColor(0x22000000);
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, itemPaint);
        // Draws three rows on each side of the centre, one more than the five visible rows need,
        // so rows shifted by scrollingOffset still fill the edges.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            if (i == 0 && label != null) {
                text = text + label;
            }
            itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding textSize / 3 moves the baseline down so the text sits roughly centred in its
            // row.
            float y = centerY + i * itemHeight + scrollingOffset + textSize / 3f;
            canvas.drawText(text, centerX, y, itemPaint);
        }
    }
}
