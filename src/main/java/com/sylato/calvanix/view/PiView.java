/*
 * Holds the values in a list and draws up to seven of them around mCurrentSelected, each placed by
 * its row offset plus the drag distance mMoveLen. Dragging changes mCurrentSelected each time
 * mMoveLen passes half a row, then carries the remainder over. On lift, mSettleTask walks mMoveLen
 * back to 0 on the main handler and only then reports the value.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical value picker: the selected text sits in the middle at full size and its neighbours
 * shrink and fade towards the edges. Dragging moves through the values in a loop; when the finger
 * lifts the nearest value settles in the middle and is reported through onSelectListener.
 */
public class PiView extends View {

	/** Gap between two rows, in multiples of the smallest text size. */
	private static final float MARGIN_ALPHA = 2.8f;
	/** Pixels the settle animation moves per step. */
	private static final float SPEED = 4;

	/**
	 * Holds the caller's list by reference, so the caller must not change it behind the view.
	 */
	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMaxTextSize = 40;
	private float mMinTextSize = 20;
	private float mLastDownY;
	/** How far the rows are dragged from their resting place. */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;
	private Handler mHandler = new Handler();

	private Runnable mSettleTask = new Runnable() {
		@Override
		public void run() {
			// Steps 4 pixels every 10 ms and snaps to 0 on the last step: from 30 it goes 26, 22
			// and on down to 2, then 0, and only then reports.
			if (Math.abs(mMoveLen) < SPEED) {
				mMoveLen = 0;
				invalidate();
				performSelect();
				return;
			}
			mMoveLen -= mMoveLen > 0 ? SPEED : -SPEED;
			invalidate();
			mHandler.postDelayed(this, 10);
		}
	};

	public PiView(Context context) {
		super(context);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public PiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public interface onSelectListener {
		void onSelect(String text);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		// Starts on the middle value, index 2 for five values; an empty list gives 0, and drawing
		// and touch both stop early.
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	/** Puts the value at this index in the middle without reporting it. */
	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	/** Puts the first value equal to this text in the middle without reporting it. */
	public void setSelected(String selected) {
		// An unknown text gives -1, which the range check ignores.
		setSelected(mDataList.indexOf(selected));
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A view 200 pixels high gives text sizes 50 and 25 and a row gap of 70.
		mMaxTextSize = h / 4f;
		mMinTextSize = mMaxTextSize / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mDataList.size();
		if (size == 0) {
			return;
		}
		float gap = MARGIN_ALPHA * mMinTextSize;
		for (int i = -3; i <= 3; i++) {
			// short lists show each value once
			if (i > (size - 1) / 2 || -i > size / 2) {
				continue;
			}
			// Wraps both ways: selected 0, i = -1 and five values give index 4.
			int index = ((mCurrentSelected + i) % size + size) % size;
			float offset = i * gap + mMoveLen;
			// text shrinks and fades along a parabola away from the middle
			float scale = Math.max(0, 1 - (offset / (getHeight() / 2f)) * (offset / (getHeight() / 2f)));
			mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
			mPaint.setColor(Color.argb((int) (135 * scale + 120), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Shifts by half the font's top and bottom so the text centres on the row's line
			// instead of sitting on it.
			float baseline = getHeight() / 2f + offset - (fm.bottom + fm.top) / 2;
			canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = mDataList.size();
		if (size == 0) {
			return super.onTouchEvent(event);
		}
		float gap = MARGIN_ALPHA * mMinTextSize;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops the settle step without reporting a value.
			mHandler.removeCallbacks(mSettleTask);
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// dragging down past half a row brings the previous value to the middle
			while (mMoveLen > gap / 2) {
				// With a gap of 70, mMoveLen 40 selects the previous value and becomes -30, so the
				// rows do not jump.
				mCurrentSelected = (mCurrentSelected - 1 + size) % size;
				mMoveLen -= gap;
			}
			while (mMoveLen < -gap / 2) {
				mCurrentSelected = (mCurrentSelected + 1) % size;
				mMoveLen += gap;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.post(mSettleTask);
			break;
		}
		return true;
	}
}
