/*
 * A HorizontalScrollView holding one inner RulerView that is as wide as a day at a fixed
 * pixels-per-second scale, plus half the view's width at each end, so the scroll offset maps
 * linearly to a second of the shown day. Touches set the busy flags. After a release, a polling
 * runnable waits for the offset to stop changing and then chooses between playback and roll-back,
 * while onScrollChanged reports seconds during the move. The date and data setters only store and
 * redraw. scrollToTime waits until layout has given the ruler its padded width.
 */
package com.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.sylato.calvanix.bean.BitMapTimeData;

import java.util.Calendar;

/**
 * Record time line of one day: a ruler of the 24 hours that scrolls under a fixed marker in the
 * middle, with the recorded spans of the day drawn on it (ordinary records and alarm records).
 * While the user moves it, the second under the marker is reported; when it comes to rest the
 * UTC second under the marker is reported for playback, unless it lies in the future, in which
 * case the ruler rolls back to the present.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Length of the ruler in seconds; every position and width below is this times pxPerSecond.
	 */
	private static final int DAY_SECONDS = 86400;

	/** Scale of the ruler: one labelled division per time unit. */
	public static class TimeUnitConfig {
		/**
		 * Default scale of 3600 seconds, one labelled division per hour; nothing in the class
		 * changes it.
		 */
		private int timeUnit = 3600;

		/** Seconds per labelled division. */
		public int getTimeUnit() {
			return timeUnit;
		}
	}

	public TimeUnitConfig timeUnitConfig = new TimeUnitConfig();
	/** The ruler is moving under the user's hand or in a fling. */
	public boolean isScrolling;
	/** The user has touched the ruler and it has not come to rest since. */
	public boolean isTouched;
	/** A fling is running. */
	public boolean isFling;
	/** The user is moving the ruler, so the code should not scroll it. */
	public boolean isDeviceBusy;

	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private byte currentShowEventType = -1;
	private BitMapTimeData noteInfoData;
	private BitMapTimeData noteInfoAlarmData;
	private TimeLinePlayCallBackInterface timeLinePlayCallBack;
	private RollBackToCurrentTimeCallbackInterface rollBackCallBack;
	private float pxPerSecond;
	/**
	 * Second waiting to be scrolled to once the ruler is laid out; -1 means none, so only
	 * non-negative seconds can wait.
	 */
	private int pendingSecond = -1;
	/**
	 * Offset seen at the previous stop check; -1 makes the first check after a release always wait
	 * another round.
	 */
	private int lastScrollX = -1;
	private RulerView ruler;
	private Paint markerPaint = new Paint();

	/**
	 * Polls every 100 ms after the finger lifts until two checks see the same offset, which also
	 * covers any fling that follows the release. Only then are the flags cleared and the final
	 * position acted on.
	 */
	private Runnable scrollStopCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() != lastScrollX) {
				lastScrollX = getScrollX();
				postDelayed(this, 100);
				return;
			}
			lastScrollX = -1;
			isScrolling = false;
			isFling = false;
			isDeviceBusy = false;
			// Only a touch sets isTouched, so a check that no touch began reports nothing.
			if (!isTouched) {
				return;
			}
			// Cleared before scrollToTime below, so the roll-back scroll fires no
			// TimeLinePlayRockTimecallback.
			isTouched = false;
			int second = secondAt(getScrollX());
			// The marker second is added to the shown day's midnight: with that midnight at S and
			// the marker at second 3600, playTime is S + 3600.
			int playTime = getToadyStartTime() + second;
			// A position past the wall clock cannot hold a record, so the ruler jumps back to the
			// present instead of asking for playback.
			if (playTime > System.currentTimeMillis() / 1000) {
				int now = getCurrentTime();
				// now is a second of today, so a ruler showing another day is switched to today
				// first; otherwise the present would be placed on the wrong day.
				if (getToadyStartTime() != todayStart()) {
					initCurrentDate();
				}
				scrollToTime(now);
				if (rollBackCallBack != null) {
					rollBackCallBack.RollBackToCurrentTimecallback(now);
				}
			} else if (timeLinePlayCallBack != null) {
				timeLinePlayCallBack.TimeLinePlayStatecallback(playTime);
			}
		}
	};

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 80 dp per time unit. At density 2 with the hour unit that is 160 / 3600 ≈ 0.0444 px per
		// second, which makes the day 3840 px wide.
		pxPerSecond = 80 * getResources().getDisplayMetrics().density / timeUnitConfig.getTimeUnit();
		ruler = new RulerView(context);
		// Starts as the bare day width; onSizeChanged adds one view width of padding once the size
		// is known.
		addView(ruler, new ViewGroup.LayoutParams((int) (DAY_SECONDS * pxPerSecond),
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTimeLinePlayCallBackInterface(TimeLinePlayCallBackInterface callBack) {
		timeLinePlayCallBack = callBack;
	}

	public void setRollBackToCurrentTimeCallbackInterface(RollBackToCurrentTimeCallbackInterface callBack) {
		rollBackCallBack = callBack;
	}

	// ---- the shown day

	public int getCurrentYear() {
		return currentYear;
	}

	public void setCurrentYear(int year) {
		setDate(year, currentMonth, currentDay);
	}

	/** month runs from 1 to 12. */
	public void setCurrentMonth(int month) {
		setDate(currentYear, month, currentDay);
	}

	public int getCurrentDay() {
		return currentDay;
	}

	/** A day outside the month moves into the month before or after. */
	public void setCurrentDay(int day) {
		setDate(currentYear, currentMonth, day);
	}

	private void setDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar is lenient by default, so day 0 of March becomes the last day of February and
		// month 13 becomes January of the next year; the three fields are read back normalised.
		calendar.set(year, month - 1, day);
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// The ruler is redrawn too, because its spans and background depend on getToadyStartTime.
		invalidate();
		ruler.invalidate();
	}

	/** Shows today; the position of the ruler is left as it is. */
	public void initCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** Shows today with the present under the marker. */
	public void resetToToday() {
		initCurrentDate();
		scrollToTime(getCurrentTime());
	}

	/** UTC second at which the shown day starts, local time. */
	public int getToadyStartTime() {
		// clear() zeroes the time fields, so this is local midnight of the stored date, in
		// seconds.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(currentYear, currentMonth - 1, currentDay);
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	/** UTC second of the last second of the shown day. */
	public int getToadyEndTime() {
		return getToadyStartTime() + DAY_SECONDS - 1;
	}

	/**
	 * Local midnight of the real current date, independent of the shown date; getCurrentTime and
	 * the roll-back check compare against it.
	 */
	private static int todayStart() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	/** The present as a second of today. */
	public int getCurrentTime() {
		// At 13:05:10 local time this returns 47110.
		return (int) (System.currentTimeMillis() / 1000) - todayStart();
	}

	// ---- record data

	/** -1 shows all records, 13 only alarm records, any other type only ordinary records. */
	public void setCurrentShowEventType(byte type) {
		currentShowEventType = type;
		ruler.invalidate();
	}

	public void setNoteInfoData(BitMapTimeData data) {
		noteInfoData = data;
		ruler.postInvalidate();
	}

	public void setNoteInfoAlarmData(BitMapTimeData data) {
		noteInfoAlarmData = data;
		ruler.postInvalidate();
	}

	// ---- position

	/** Puts this second of the shown day under the marker. */
	public void scrollToTime(int second) {
		if (!isRulerReady()) {
			// before the first layout the ruler has no room yet: scroll once it has
			pendingSecond = second;
			return;
		}
		// Clamps to 0..86400, so a negative or next-day second lands at one end of the ruler. The
		// left padding is half a view wide, so an offset of x puts second x / pxPerSecond under
		// the centre marker.
		scrollTo((int) (Math.max(0, Math.min(second, DAY_SECONDS)) * pxPerSecond), 0);
	}

	private boolean isRulerReady() {
		// Ready once the view has a width and the ruler has grown to the day width plus that
		// width; before that, scrollTo would be limited by the narrower ruler.
		return getWidth() > 0 && ruler.getWidth() >= (int) (DAY_SECONDS * pxPerSecond) + getWidth();
	}

	private int secondAt(int scrollX) {
		// Inverse of scrollToTime, truncating toward zero: at 0.0444 px per second, an offset of 1
		// px gives second 22.
		return (int) (scrollX / pxPerSecond);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// half a view of blank ruler at each end lets 00:00 and 24:00 reach the marker
		final int width = w;
		// Posted so the new padding and size reach the ruler in a later layout pass; onLayout then
		// finds isRulerReady true and runs any pending scroll.
		post(new Runnable() {
			@Override
			public void run() {
				ruler.setPadding(width / 2, 0, width / 2, 0);
				// FrameLayout.LayoutParams, because HorizontalScrollView is a FrameLayout.
				ruler.setLayoutParams(new android.widget.FrameLayout.LayoutParams((int) (DAY_SECONDS * pxPerSecond) + width,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Applies a scrollToTime that arrived before the ruler was ready; pendingSecond is cleared
		// first so the scroll runs only once.
		if (pendingSecond >= 0 && isRulerReady()) {
			int second = pendingSecond;
			pendingSecond = -1;
			scrollToTime(second);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels the stop check from the previous release, so a fling caught by
			// the finger is not treated as a rest.
			removeCallbacks(scrollStopCheck);
			isTouched = true;
			isDeviceBusy = true;
			isScrolling = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the first check cannot match an old offset; the position is therefore acted
			// on no sooner than 200 ms after release.
			lastScrollX = -1;
			postDelayed(scrollStopCheck, 100);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityX) {
		isFling = true;
		super.fling(velocityX);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Reports only while a touch is in progress, so scrolls made by code stay silent; l is the
		// offset, turned into a second of the shown day.
		if (isTouched && timeLinePlayCallBack != null) {
			timeLinePlayCallBack.TimeLinePlayRockTimecallback(secondAt(l));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// the marker stays in the middle of the visible part
		float marker = getScrollX() + getWidth() / 2f;
		markerPaint.setColor(Color.YELLOW);
		markerPaint.setStrokeWidth(2);
		canvas.drawLine(marker, 0, marker, getHeight(), markerPaint);
	}

	/**
	 * The ruler itself: ticks and hour labels and the recorded spans.
	 */
	private class RulerView extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RulerView(Context context) {
			super(context);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int h = getHeight();
			int left = getPaddingLeft();
			int start = getToadyStartTime();
			paint.setColor(Color.rgb(0x33, 0x33, 0x33));
			// The background covers only the day span after the left padding, leaving the padded
			// ends unfilled.
			canvas.drawRect(left, 0, left + DAY_SECONDS * pxPerSecond, h, paint);
			// Ordinary records fill the lower two thirds and alarm records the lower third, so
			// with both shown the alarm band lies over the ordinary one.
			if (currentShowEventType != 13) {
				drawSpans(canvas, noteInfoData, start, Color.rgb(0x2e, 0x9b, 0xe8), h / 3f, h);
			}
			if (currentShowEventType == -1 || currentShowEventType == 13) {
				drawSpans(canvas, noteInfoAlarmData, start, Color.rgb(0xe8, 0x4a, 0x2e), h * 2 / 3f, h);
			}
			int unit = timeUnitConfig.getTimeUnit();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			// A minor tick every sixth of a unit (600 s for hours) and a major tick each unit; <=
			// includes second 86400, so 25 labels run from 00:00 to 24:00.
			for (int second = 0; second <= DAY_SECONDS; second += unit / 6) {
				float x = left + second * pxPerSecond;
				boolean major = second % unit == 0;
				canvas.drawLine(x, 0, x, major ? h / 4f : h / 8f, paint);
				if (major) {
					int hour = second / 3600;
					// Zero-pads hours below 10, so second 7200 is labelled 02:00.
					canvas.drawText((hour < 10 ? "0" : "") + hour + ":00", x, h / 4f + paint.getTextSize(), paint);
				}
			}
		}

		/** Fills the spans whose bits are set, one bit per equal slice of the data's window. */
		private void drawSpans(Canvas canvas, BitMapTimeData data, int dayStart, int color, float top, float bottom) {
			// A validbits of zero or less also keeps bitSeconds from dividing by zero.
			if (data == null || data.validbits <= 0) {
				return;
			}
			paint.setColor(color);
			// Seconds covered by one bit: a window of 86400 s with 1440 valid bits gives 60 s per
			// bit.
			float bitSeconds = (float) (data.endtime - data.starttime) / data.validbits;
			int left = getPaddingLeft();
			// Stops at validbits or at the end of the byte array, whichever comes first, so a
			// short array is never read past its end.
			for (int i = 0; i < data.validbits && (i >> 3) < data.dataBitMap.length; i++) {
				// Bit i sits in byte i / 8 at position i % 8, least significant first; bit 10 is
				// bit 2 of byte 1.
				if (((data.dataBitMap[i >> 3] >> (i & 7)) & 1) == 0) {
					continue;
				}
				// Offset from the shown day's midnight; a window that starts the day before gives
				// negative values, which are clipped below.
				float from = data.starttime - dayStart + i * bitSeconds;
				float to = from + bitSeconds;
				// Spans wholly outside the day are skipped, and spans partly outside are clamped
				// to 0..86400.
				if (to < 0 || from > DAY_SECONDS) {
					continue;
				}
				canvas.drawRect(left + Math.max(from, 0) * pxPerSecond, top,
						left + Math.min(to, DAY_SECONDS) * pxPerSecond, bottom, paint);
			}
		}
	}
}
