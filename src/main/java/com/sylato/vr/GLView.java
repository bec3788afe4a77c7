/*
 * Scales and centres the latest bitmap it is given. Frames and camera snapshots are stored in
 * mLastFrame, and each store calls postInvalidate so that onDraw paints the new picture on the UI
 * thread. The zoom factor stays between 1 and mMaxZoom through both setMaxZoom and the two-finger
 * scale listener, and attach and detach reset it to 1.
 */
package com.sylato.vr;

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

import com.sylato.calvanix.bean.DeviceInfo;
import com.tutk.IOTC.MyCamera;

/**
 * Video view of a full-view (fish-eye) camera: draws the last frame it was given. Upright it keeps
 * the frame's aspect ratio; horizontal it fills the whole view. Two fingers zoom in, up to the
 * maximum zoom.
 */
public class GLView extends View {
	private Bitmap mLastFrame;
	private boolean mIsHorizontal = false;
	/** How the camera is mounted (DeviceInfo.installmode), as the device reports it. */
	private int mPutModel;
	private float mMaxZoom = 1.0f;
	private float mZoom = 1.0f;
	private Handler mHandler;
	private ScaleGestureDetector mScaleDetector;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();

	public GLView(Context context) {
		this(context, null);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new zoom is the old zoom times this gesture step, clamped to [1, mMaxZoom].
				// For example, 1.5 with a step of 1.2 and a maximum of 1.6 becomes 1.6.
				mZoom = Math.max(1.0f, Math.min(mMaxZoom, mZoom * detector.getScaleFactor()));
				invalidate();
				return true;
			}
		});
	}

	/**
	 * Starts showing this camera: its snapshot stays on screen until the first frame comes.
	 */
	public void attachCamera(MyCamera camera, int installMode, DeviceInfo device) {
		mPutModel = installMode;
		mZoom = 1.0f;
		// Without a snapshot, the previous frame, if any, stays on screen until receiveFrameData
		// stores one.
		if (device != null && device.getSnapshot() != null) {
			mLastFrame = device.getSnapshot();
		}
		postInvalidate();
	}

	/**
	 * Leaves the camera: zoom goes back to 1; the last frame stays on screen.
	 */
	public void deattachCamera() {
		mHandler = null;
		mZoom = 1.0f;
		postInvalidate();
	}

	public void setCameraPutModel(int putModel) {
		mPutModel = putModel;
	}

	public void receiveFrameData(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		mLastFrame = bitmap;
		postInvalidate();
	}

	public void setIsHorizontal(boolean isHorizontal) {
		mIsHorizontal = isHorizontal;
		postInvalidate();
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom < 1.0f ? 1.0f : maxZoom;
		if (mZoom > mMaxZoom) {
			mZoom = mMaxZoom;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only multi-finger events reach the scale detector. Single-finger events are always
		// reported as consumed.
		if (event.getPointerCount() > 1) {
			return mScaleDetector.onTouchEvent(event);
		}
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The frame is read once into a local so the null check, the recycled check and the draw
		// all use the same bitmap, even if a new frame is stored meanwhile.
		Bitmap frame = mLastFrame;
		if (frame == null || frame.isRecycled() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float w = getWidth();
		float h = getHeight();
		if (!mIsHorizontal) {
			// Upright, the frame is letterboxed. A 1920x1080 frame in a 1080x1920 view has ratio
			// 1.78, which is wider than 0.56, so h becomes 1080 / 1.78 = 607.5.
			float ratio = (float) frame.getWidth() / frame.getHeight();
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		w *= mZoom;
		h *= mZoom;
		// A zoomed rectangle larger than the view gets a negative offset, so the picture stays
		// centred. At zoom 2 that frame is 2160 wide, with left at -540.
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		mRect.set(left, top, left + w, top + h);
		canvas.drawBitmap(frame, null, mRect, mPaint);
	}
}
