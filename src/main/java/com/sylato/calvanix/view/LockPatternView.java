/*
 * Lays nine points on a square grid sized from the view and collects, in one stroke, each point
 * the finger passes over once. On lift it checks the length, builds the point string and asks the
 * listener to accept it. An error keeps the pattern red until a delayed REFRESH_VIEW2 message
 * clears it, and the next touch down clears it at once.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern. The points touched in one stroke form the pattern, reported as the string
 * of their numbers 1 to 9 in row order. A pattern of fewer than MIN_POINTS points is refused; a
 * pattern the listener rejects through isPassword() turns red and clears itself after a second.
 */
public class LockPatternView extends View {

	/** Clears the pattern and asks the listener to reset its screen. */
	public static final int REFRESH_VIEW = 0x0457;
	/** Clears the pattern only. */
	public static final int REFRESH_VIEW2 = 0x0459;
	private static final int MIN_POINTS = 4;
	private static final int COLOR_NORMAL = Color.rgb(178, 178, 178);
	private static final int COLOR_SELECTED = Color.rgb(0, 180, 255);
	private static final int COLOR_ERROR = Color.RED;

	/**
	 * Centres of the nine points, indexed 0 to 8 in row order; set in onSizeChanged.
	 */
	private float[] mPointX = new float[9];
	private float[] mPointY = new float[9];
	private float mRadius;
	/**
	 * Points in the order they were touched, each at most once.
	 */
	private List<Integer> mSelected = new ArrayList<Integer>();
	private float mMoveX, mMoveY;
	private boolean mDrawing;
	private boolean mError;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLockListener mLockListener;

	/**
	 * Public so that outside code can post REFRESH_VIEW or REFRESH_VIEW2 to clear the pattern.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				clearPattern();
				if (mLockListener != null) {
					mLockListener.reSetView();
				}
				break;
			case REFRESH_VIEW2:
				clearPattern();
				break;
			}
		}
	};

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnLockListener {
		/** The pattern just drawn, as point numbers 1 to 9. */
		void getStringPassword(String password);

		/** Touch went down; isPress tells whether it landed on a point. */
		void pressDown(boolean isPress);

		/** Finger lifted; isPress tells whether the pattern was long enough to count. */
		void isUp(boolean isUp, boolean isPress);

		void reSetView();

		/** Asked after getStringPassword: whether the pattern is accepted. */
		boolean isPassword();
	}

	public void setLockListener(OnLockListener listener) {
		mLockListener = listener;
	}

	private void clearPattern() {
		// Drops a pending delayed clear, so it cannot wipe a stroke started after an error.
		mHandler.removeMessages(REFRESH_VIEW2);
		mSelected.clear();
		mDrawing = false;
		mError = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces a square of the smaller side; if that side is 0, the larger one is used instead.
		int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (side == 0) {
			side = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A 300-pixel view gives cells of 100, a point radius of 25, and centres at 50, 150 and
		// 250.
		float cell = Math.min(w, h) / 3f;
		mRadius = cell / 4;
		for (int i = 0; i < 9; i++) {
			mPointX[i] = cell * (i % 3) + cell / 2;
			mPointY[i] = cell * (i / 3) + cell / 2;
		}
	}

	private int hitPoint(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - mPointX[i];
			float dy = y - mPointY[i];
			// A touch counts within radius times the square root of 2 of a centre, about 35 pixels
			// when the radius is 25.
			if (dx * dx + dy * dy <= mRadius * mRadius * 2) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMoveX = event.getX();
		mMoveY = event.getY();
		int hit = hitPoint(mMoveX, mMoveY);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every new stroke clears the old pattern first, even one that is still red.
			clearPattern();
			mDrawing = true;
			if (hit >= 0) {
				mSelected.add(hit);
			}
			if (mLockListener != null) {
				mLockListener.pressDown(hit >= 0);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A point already in the stroke is not added again.
			if (mDrawing && hit >= 0 && !mSelected.contains(hit)) {
				mSelected.add(hit);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An up or cancel with no stroke in progress is ignored.
			if (!mDrawing) {
				break;
			}
			mDrawing = false;
			boolean enough = mSelected.size() >= MIN_POINTS;
			if (mLockListener != null) {
				// The first argument is always true; the second tells whether the stroke reached
				// MIN_POINTS.
				mLockListener.isUp(true, enough);
			}
			if (!enough) {
				mError = true;
			} else if (mLockListener != null) {
				StringBuilder sb = new StringBuilder();
				for (int index : mSelected) {
					// Stored indices are 0-based, so the stroke [0, 4, 8, 5] becomes "1596".
					sb.append(index + 1);
				}
				mLockListener.getStringPassword(sb.toString());
				// isPassword is asked right after getStringPassword, so the listener must decide
				// during that call; with no listener a long enough stroke is never marked red.
				mError = !mLockListener.isPassword();
			}
			if (mError) {
				// Red patterns clear after 1000 ms unless a new touch clears them first.
				mHandler.sendEmptyMessageDelayed(REFRESH_VIEW2, 1000);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineColor = mError ? COLOR_ERROR : COLOR_SELECTED;
		mPaint.setStrokeWidth(mRadius / 5);
		mPaint.setColor(lineColor);
		for (int i = 1; i < mSelected.size(); i++) {
			int a = mSelected.get(i - 1);
			int b = mSelected.get(i);
			canvas.drawLine(mPointX[a], mPointY[a], mPointX[b], mPointY[b], mPaint);
		}
		// While drawing, a line follows the finger from the last point.
		if (mDrawing && !mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			canvas.drawLine(mPointX[last], mPointY[last], mMoveX, mMoveY, mPaint);
		}
		// Circles are drawn after the lines so they sit on top of them; chosen points get a filled
		// centre in the line colour.
		for (int i = 0; i < 9; i++) {
			boolean selected = mSelected.contains(i);
			mPaint.setColor(selected ? lineColor : COLOR_NORMAL);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(mPointX[i], mPointY[i], mRadius, mPaint);
			if (selected) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(mPointX[i], mPointY[i], mRadius / 3, mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
	}
}
