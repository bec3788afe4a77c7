/*
 * Shows camera video as a View. attachCamera and receiveFrameData store the newest Bitmap and ask
 * for a redraw, and onDraw scales that one frame into a centred box. The pinch listener,
 * setMaxZoom and onDraw share the zoom, which stays between 1 and mMaxZoom. Pinch works only after
 * initMonitorPinche and stops after deattachCamera.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Video view of a camera: draws the last frame it was given. Upright it keeps the frame's aspect
 * ratio; horizontal it fills the whole view. Two fingers zoom in, up to the maximum zoom.
 */
public class Monitor extends View {
	public boolean mEnableDither = false;
	private Bitmap mLastFrame1;
	private boolean mIsHorizontal = false;
	private float mMaxZoom = 1.0f;
	private float mZoom = 1.0f;
	private String mUid = "";
	private Handler mHandler;
	private ScaleGestureDetector mScaleDetector;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();

	public Monitor(Context context) {
		super(context);
	}

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts showing the camera with the given picture (a snapshot, may be null) until frames come.
	 */
	public void attachCamera(Bitmap bitmap) {
		if (bitmap != null) {
			mLastFrame1 = bitmap;
		}
		postInvalidate();
	}

	/**
	 * Leaves the session: zoom goes back to 1 and the handler is let go; the last frame stays on
	 * screen.
	 */
	public void deattachCamera() {
		mHandler = null;
		mScaleDetector = null;
		mZoom = 1.0f;
		postInvalidate();
	}

	public void receiveFrameData(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		mLastFrame1 = bitmap;
		// postInvalidate lets frames be handed in from a non-UI thread; the draw runs later on the
		// UI thread and reads mLastFrame1 then.
		postInvalidate();
	}

	public Bitmap getmLastFrame1() {
		return mLastFrame1;
	}

	public String getmUid() {
		return mUid;
	}

	public void setmUid(String uid) {
		mUid = uid;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void setIsHorizontal(boolean isHorizontal) {
		mIsHorizontal = isHorizontal;
		postInvalidate();
	}

	public void setMaxZoom(float maxZoom) {
		// Values below 1 become 1, so zoom never shrinks the picture; a lower maximum also pulls
		// an existing zoom down, for example 3 becomes 2.
		mMaxZoom = maxZoom < 1.0f ? 1.0f : maxZoom;
		if (mZoom > mMaxZoom) {
			mZoom = mMaxZoom;
		}
	}

	/**
	 * Turns on pinch zoom and starts again from the unzoomed picture.
	 */
	public void initMonitorPinche() {
		mZoom = 1.0f;
		mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Multiplies the zoom by this gesture step and clamps it: at 1.5 with factor 2 and
				// maximum 2, the result is 2, not 3.
				mZoom = Math.max(1.0f, Math.min(mMaxZoom, mZoom * detector.getScaleFactor()));
				invalidate();
				return true;
			}
		});
		invalidate();
	}

	/**
	 * Drops the last frame; the view shows nothing until the next one.
	 */
	public void recycled() {
		mLastFrame1 = null;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleDetector != null && event.getPointerCount() > 1) {
			return mScaleDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap frame = mLastFrame1;
		if (frame == null || frame.isRecycled() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float w = getWidth();
		float h = getHeight();
		// Upright, the box is shrunk to the frame's ratio: in a 1080x1920 view, a 1280x720 frame
		// (ratio about 1.78) gives w 1080 and h about 607.
		if (!mIsHorizontal && frame.getWidth() > 0 && frame.getHeight() > 0) {
			float ratio = (float) frame.getWidth() / frame.getHeight();
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		w *= mZoom;
		h *= mZoom;
		// Centring with a zoom above 1 makes left and top negative, so the frame's edges fall
		// outside the view.
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		mRect.set(left, top, left + w, top + h);
		mPaint.setDither(mEnableDither);
		canvas.drawBitmap(frame, null, mRect, mPaint);
	}
}
