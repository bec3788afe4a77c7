/*
 * Draws a ring of small rectangles around the view's centre, one per step between the minimum and
 * maximum progress. The first (progress − min) of them are coloured with a blend between two
 * colours, and the rest are drawn smaller in an inactive colour. Layout attributes seed the range,
 * progress, colours and ring proportions. onMeasure and onSizeChanged turn the view size into a
 * centre, radius and section rectangle through updateDimensions, and onDraw reuses those values.
 * The setters re-clamp progress through updateProgress, which invalidates the view so the ring
 * redraws.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylato.calvanix.R;

public class ProgressCircle extends View {
	private float mRingBias = 0.15f;
	private float mSectionRatio = 5f;

	protected float mCenterX;
	protected float mCenterY;
	protected float mRadius;

	private RectF mSectionRect = new RectF();
	protected float mSectionHeight;
	
	protected int mMinProgress = 0;
	protected int mMaxProgress = 100;
	protected int mProgress = 0;
	
	private Paint mPaint = new Paint();
	
	private int mColor1 = Color.parseColor("#ff33b5e5");
	private int mColor2 = Color.parseColor("#ffff5900");
	private int mInactiveColor = Color.parseColor("#ff404040");

	public ProgressCircle(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
	}
	
	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		initAttributes(context, attrs);
	}

	public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		initAttributes(context, attrs);
	}

	/**
	 * Reads attributes by fixed index 0–7 of the styleable array, clamping min to at least 0, max
	 * to at least 1 and progress into [0, max]; recycle sits in finally so the TypedArray is
	 * returned even if a read throws.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
			attrs,
			R.styleable.SeekCircle,
			0, 0
			);
		
		// attribute positions within R.styleable.SeekCircle
		try {
			mMinProgress = Math.max(a.getInteger(0, 0), 0);
			mMaxProgress = Math.max(a.getInteger(1, 100), 1);
			mProgress = Math.max(Math.min(a.getInteger(2, 0), mMaxProgress), 0);
			mColor1 = a.getColor(3, Color.parseColor("#ff33b5e5"));
			mColor2 = a.getColor(4, Color.parseColor("#ffff5900"));
			mInactiveColor = a.getColor(5, Color.parseColor("#ff404040"));
			mRingBias = a.getFloat(6, 0.15f);
			mSectionRatio = a.getFloat(7, 5.0f);
		} finally {
				a.recycle();
		}
	}
	
	/**
	 * Example w=300, h=200: the short side is 100 (integer halving, so 201 would also give 100),
	 * the ring width is 15, and the section height is 3 with ratio 5. The radius is 92.5, so the
	 * ring's outer edge touches the short side, and the section rectangle spans x ±1.5, y ±7.5
	 * around its own origin.
	 */
	private void updateDimensions(int w, int h) {
		mCenterX = (w / 2f);
		mCenterY = (h / 2f);
		
		float short_side = Math.min( w, h ) / 2;
		float ring_width = short_side * mRingBias;
		float section_height = ring_width / mSectionRatio;
		float section_width = section_height;

		mRadius = short_side - ring_width / 2f;
		
		mSectionRect.set(
			-section_width/2, 
			-ring_width/2,
			section_width/2, 
			ring_width/2
		);

		mSectionHeight = ring_width;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smaller measure spec is duplicated so the view tends toward a square using the
		// smaller side.
		boolean isHeightSmaller = MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec);

		if (isHeightSmaller) {
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}

		// getWidth/getHeight here still hold the previous layout's size (0 before the first
		// layout), so the dimensions are only final once onSizeChanged runs.
		updateDimensions(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateDimensions(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate( mCenterX, mCenterY );
		
		// Example min 0, max 100, progress 40: 100 sections 3.6° apart, the first 40 filled.
		int fill_section = mProgress - mMinProgress;
		int total_sections = mMaxProgress - mMinProgress;
		float angle = 360f / (float) total_sections;
		for ( int i = 0; i < total_sections; ++i )
		{
			// save/restore scope each section's rotate, translate and scale, so the next section
			// starts again from the centre.
			canvas.save();
			
			float theta = angle * i;
			canvas.rotate( theta );
			// After rotating, moving up by the radius places the section on the ring; section 0
			// sits straight above the centre and later ones follow clockwise, since Canvas rotates
			// clockwise for positive degrees.
			canvas.translate( 0, -mRadius );

			
			if ( i < fill_section )
			{

				// fi runs from 0 at the first section to 1 at the last section of the whole range,
				// so the colour at a given index does not depend on the current progress.
				float fi = ( (float) i ) / ( total_sections - 1 );
				int c = interpolateColor( mColor1, mColor2, fi );
				
				mPaint.setColor( c );
			}
			else
			{
				// Unfilled sections shrink to 70% about their own centre, because the scale is
				// applied after the translate onto the ring.
				canvas.scale( 0.7f, 0.7f );
				mPaint.setColor( mInactiveColor );
			}

			canvas.drawRect( mSectionRect, mPaint );
			
			canvas.restore();
		}
		
		super.onDraw(canvas);
	}

	private float interpolate(float a, float b, float proportion) {
		return (a + ((b - a) * proportion));
	}

	/**
	 * Blends hue, saturation and value linearly, reusing hsvb as the output; hue moves straight
	 * between the two angles rather than the shorter way round, and HSVToColor yields a fully
	 * opaque colour. In the layout editor it returns the first colour unchanged.
	 */
	private int interpolateColor(int a, int b, float proportion) {
		float[] hsva = new float[3];
		Color.colorToHSV(a, hsva);
		float[] hsvb = new float[3];
		Color.colorToHSV(b, hsvb);
		for (int i = 0; i < 3; i++) 
		{
			hsvb[i] = interpolate(hsva[i], hsvb[i], proportion);
		}
				
		
		return !isInEditMode() ? Color.HSVToColor(hsvb) : a;
	}
	
	public float getMin() {
		return mMinProgress;
	}

	/**
	 * Re-clamps the current progress into the new range and always invalidates, since the number
	 * of sections changes even when progress does not.
	 */
	public void setMin( int min ) {
		int newMin = Math.max( 0, min );
		if ( newMin != mMinProgress )
		{
			mMinProgress = newMin;
		}

		updateProgress(mProgress);
		invalidate();
	}

	public float getMax()
	{
		return mMaxProgress;
	}

	/**
	 * Like setMin, re-clamps progress and always redraws because the section count depends on max.
	 */
	public void setMax( int max ) {
		int newMax = Math.max( max, 1 );
		if ( newMax != mMaxProgress )
		{
			mMaxProgress = newMax;
		}
		
		updateProgress(mProgress);
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		updateProgress(progress);
	}
	
	/**
	 * Fraction of the range covered, e.g. min 0, max 100, progress 25 gives 0.25.
	 */
	public float getRatio() {
		int diff = mMaxProgress - mMinProgress;
		return ( (float) (mProgress - mMinProgress) / diff );
	}

	/**
	 * Clamps to [min, max], then stores the value, requests a redraw and returns true only when it
	 * differs from the stored one.
	 */
	protected boolean updateProgress( int progress )
	{
		progress = Math.max( mMinProgress, Math.min( mMaxProgress, progress ) );
		if ( progress != mProgress )
		{
			mProgress = progress;
			invalidate();
			return true;
		}
		else
		{
			return false;
		}
	}
}
