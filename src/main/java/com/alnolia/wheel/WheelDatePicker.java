/*
 * Drives up to five WheelView controls found in a supplied layout to pick a date and time, in one
 * of three modes: 0 shows year, month, day, hour and minute; 1 shows year, month and day; 2 shows
 * year only. initDate must run before getTime, because it looks up the wheels and installs their
 * adapters. Afterwards getTime turns the wheels' current indices back into a string. In modes 0
 * and 1, the year and month wheels carry listeners that rebuild the day adapter with 31, 30, 29 or
 * 28 entries whenever either changes.
 */
package com.alnolia.wheel;

import android.view.View;

import com.sylato.calvanix.R;

import java.util.Arrays;
import java.util.List;

public class WheelDatePicker
{
	private View view;
	private int mode;
	/**
	 * Year items are offsets from minYear; for example, the year 2024 is item 34, and the range
	 * 1990 to 2100 gives 111 items.
	 */
	private static int minYear = 1990;
	private static int maxYear = 2100;
	/**
	 * Must be set before initDate, which divides it by 100 with integer division to size the text,
	 * so values below 100 give a size of 0.
	 */
	public int offset;
	
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	
	public void setView(View view)
	{
		this.view = view;
	}
	
	public WheelDatePicker(View view,int mode)
	{
		super();
		this.view = view;
		this.mode = mode;
		setView(view);
	}
	
	public void initDate(final int startYear, final int startMonth, final int startDay,final int startHour,final int startMinute)
	{
		// These strings list the months of 31 and 30 days, compared as strings through
		// String.valueOf; the only month in neither list, 2, falls through to the leap-year test.
		String[] holidays1 = new String[]{"1","3","5","7","8","10","12"};
		String[] holidays2 = new String[]{"4","6","9","11"};
		final List holidayList1 = Arrays.asList(holidays1);
		final List holidayList2 = Arrays.asList(holidays2);

		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.min);

		OnWheelChangedListener listener1 = new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// newValue is the new year index, turned back into a year; the month is taken from
				// the month wheel's current zero-based index plus one.
				int newYear = minYear + newValue;
				
				if (holidayList1.contains(String.valueOf(monthWheel.getCurrentItem() + 1)))
				{
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (holidayList2.contains(String.valueOf(monthWheel.getCurrentItem() + 1)))
				{
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				}
				else
				{
					// Gregorian rule: 2000 is divisible by 400, so it gets 29 days, while 2100 is
					// divisible by 100 but not by 400, so it gets 28.
					if ((newYear % 4 == 0 && newYear % 100 != 0)
							|| (newYear % 400 == 0))
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		OnWheelChangedListener listener2 = new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Month wheel indices are zero-based, so index 1 is month 2.
				int newMonth = newValue + 1;
				if (holidayList1.contains(String.valueOf(newMonth)))
				{
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (holidayList2.contains(String.valueOf(newMonth)))
				{
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				}
				else
				{
					// && binds tighter than ||, so this is the same leap-year test as in the year
					// listener, with the year read from the year wheel.
					if ((yearWheel.getCurrentItem() + minYear) % 4 == 0
							&& (yearWheel.getCurrentItem() + minYear) % 100 != 0
							|| (yearWheel.getCurrentItem() + minYear) % 400 == 0)
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		if(mode == 2)
		{
			dayWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			
			yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
			yearWheel.setCyclic(true);
			yearWheel.setLabel("      ");
			// startYear is a calendar year, converted to an item index.
			yearWheel.setCurrentItem(startYear - minYear);
		}
		else if (mode == 0)
		{

			yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
			yearWheel.setCyclic(true);// 可循环滚动
			yearWheel.setLabel(" ");// 添加文字
			yearWheel.setCurrentItem(startYear - minYear);// 初始化时显示的数据

			monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
			monthWheel.setCyclic(true);
			monthWheel.setLabel(" ");
			// startMonth is used directly as a zero-based index, whereas startDay below is
			// one-based and reduced by one; startHour and startMinute need no shift because their
			// ranges start at 0.
			monthWheel.setCurrentItem(startMonth);

			dayWheel.setCyclic(true);

			// The initial day count is chosen from startMonth + 1 and startYear, since no listener
			// has run yet.
			if (holidayList1.contains(String.valueOf(startMonth + 1)))
			{
				dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (holidayList2.contains(String.valueOf(startMonth + 1)))
			{
				dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
			}
			else
			{
				if ((startYear % 4 == 0 && startYear % 100 != 0)
						|| (startYear % 400 == 0))
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				else
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
			dayWheel.setLabel(" ");
			// For example, startDay 15 selects item 14.
			dayWheel.setCurrentItem(startDay - 1);

			hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
			hourWheel.setCyclic(true);
			hourWheel.setCurrentItem(startHour);

			minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
			minuteWheel.setCyclic(true);
			minuteWheel.setCurrentItem(startMinute);

			// Listeners are registered after the initial selections, so those setCurrentItem calls
			// cannot reach them.
			yearWheel.addChangingListener(listener1);
			monthWheel.addChangingListener(listener2);
		}
		else if (mode == 1)
		{
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
			yearWheel.setCyclic(true);
			yearWheel.setLabel(" ");
			yearWheel.setCurrentItem(startYear - minYear);

			monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
			monthWheel.setCyclic(true);
			monthWheel.setLabel(" ");
			monthWheel.setCurrentItem(startMonth);

			dayWheel.setCyclic(true);

			if (holidayList1.contains(String.valueOf(startMonth + 1)))
			{
				dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (holidayList2.contains(String.valueOf(startMonth + 1)))
			{
				dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
			}
			else
			{
				if ((startYear % 4 == 0 && startYear % 100 != 0)
						|| (startYear % 400 == 0))
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				else
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
			dayWheel.setLabel(" ");
			dayWheel.setCurrentItem(startDay - 1);

			yearWheel.addChangingListener(listener1);
			monthWheel.addChangingListener(listener2);
		}

		// For example, an offset of 720 gives 7 * 3 = 21 in mode 0 and 28 in modes 1 and 2; any
		// other mode leaves the size at 0.
		int textSize = 0;
		if (mode == 0)
		{
			textSize = (offset / 100) * 3;
		} else if (mode == 1)
		{
			textSize = (offset / 100) * 4;
		} else if (mode == 2)
		{
			textSize = (offset / 100) * 4;
		}
		// All five wheels receive the size, including the ones that are hidden.
		dayWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;

	}

	/**
	 * Mode 1 gives an unpadded date such as 2024-3-5, mode 0 a zero-padded 2024-03-05 08:07, mode
	 * 2 just 2024, and any other mode an empty string.
	 */
	public String getTime()
	{
		StringBuffer sb = new StringBuffer();

		if (mode == 1)
		{
			sb.append(yearWheel.getCurrentItem() + minYear).append("-")
					.append((monthWheel.getCurrentItem() + 1)).append("-")
					.append((dayWheel.getCurrentItem() + 1));
		} else if (mode == 0)
		{
			sb.append(yearWheel.getCurrentItem() + minYear)
					.append("-")
					.append(((monthWheel.getCurrentItem() + 1) > 9) ? (monthWheel
							.getCurrentItem() + 1) : "0" + (monthWheel.getCurrentItem() + 1))
					.append("-")
					.append(((dayWheel.getCurrentItem() + 1) > 9) ? (dayWheel
							.getCurrentItem() + 1) : "0" + (dayWheel.getCurrentItem() + 1))
					.append(" ")
					.append((hourWheel.getCurrentItem() > 9) ? hourWheel
							.getCurrentItem() : ("0" + hourWheel.getCurrentItem()))
					.append(":")
					.append((minuteWheel.getCurrentItem() > 9) ? minuteWheel
							.getCurrentItem() : "0" + minuteWheel.getCurrentItem());
		} else if (mode == 2)
		{
			sb.append(yearWheel.getCurrentItem() + minYear);
		}
		return sb.toString();
	}
}
