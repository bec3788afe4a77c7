/*
 * Rebuilds its rows on every layout pass from the scroll position. Gestures move mNextX, and
 * onLayout then drops rows that left the screen, asks the adapter for rows that came in, and
 * shifts every attached row by the distance moved. mLeftViewIndex, mRightViewIndex and
 * mDisplayOffset must stay in step with the attached children, and reset() returns all of them to
 * the start at once.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that lays its rows out side by side and scrolls horizontally. Only the rows on screen are
 * attached; rows that scroll off are handed back to the adapter as convert views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the row just left of the first attached one, and of the row after the last. */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/** Left edge of the first attached row. */
	private int mDisplayOffset = 0;
	/**
	 * Scroll position already laid out (mCurrentX) and the one wanted next (mNextX), both measured
	 * from the start of the content.
	 */
	private int mCurrentX;
	private int mNextX;
	/**
	 * Largest allowed scroll; it stays at Integer.MAX_VALUE until the last row has been added and
	 * measured.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	private boolean mDataChanged = false;
	/**
	 * Rows removed from the screen, reused as convert views in the order they were removed.
	 */
	private Queue<View> mRemovedViews = new LinkedList<View>();
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A change only sets the flag; the rebuild itself waits for the next onLayout, while
			// onInvalidated resets at once.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch down stops any running fling, so a finger holds the list still.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which moves mNextX right and
				// the rows left.
				mNextX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at the wanted position and is bounded to 0..mMaxX; onLayout
				// reads it step by step.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Children are attached in adapter order starting at mLeftViewIndex + 1,
						// so the third attached child (i = 2) with mLeftViewIndex = 4 is position
						// 7.
						int position = mLeftViewIndex + 1 + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, and the gesture detector always sees it too, so scrolling
		// works even over clickable rows.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// rows may have come or gone: build the list again from the start
			reset();
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			// While a fling runs, it supplies the position for this pass.
			mNextX = mScroller.getCurrX();
		}
		// Clamps to 0..mMaxX and ends any fling that reaches an edge.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// Negative dx moves rows left: from mCurrentX 0 to mNextX 30, dx is -30.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		if (!mScroller.isFinished()) {
			// Posts another layout request while the fling is not done, which keeps the fling
			// moving one pass at a time.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// Rows may be as wide and as tall as the list but no larger.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		// rows to the right
		while (edge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View view = mAdapter.getView(mRightViewIndex, mRemovedViews.poll(), this);
			addAndMeasureChild(view, -1);
			edge += view.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Once the last row is added its right edge fixes the scroll limit: with width
				// 400, mCurrentX 100 and edge 650, mMaxX is 350.
				mMaxX = Math.max(mCurrentX + edge - getWidth(), 0);
			}
			mRightViewIndex++;
		}
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		// rows to the left
		while (edge + dx > 0 && mLeftViewIndex >= 0) {
			View view = mAdapter.getView(mLeftViewIndex, mRemovedViews.poll(), this);
			addAndMeasureChild(view, 0);
			edge -= view.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= view.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A row whose right edge will be at or left of 0 is removed, and its width is added to
		// mDisplayOffset so the next row keeps its place.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViews.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViews.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Applies this pass's shift once, then lays the rows edge to edge from mDisplayOffset.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}
}
