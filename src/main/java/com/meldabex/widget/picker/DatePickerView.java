/*
 * Builds a three-column year, month and day picker from PickerView instances, each column sitting
 * under a styled tag label. The columns are laid out with equal weights, with spacer views between
 * them, and styling comes from DatePickerView attributes with density-scaled defaults. The fields
 * mYear, mMoth and mDay hold the selection, and the picker adapters update them whenever a value
 * changes. A year or month change swaps the day picker to the shared list that matches that
 * month's length. Every change is then reported to the OnDateChangedListener.
 */
package com.meldabex.widget.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldabex.widget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerView extends LinearLayout {

	private static final boolean DEBUG = false;
	private static final String TAG = "DatePickerView";

	/**
	 * The year picker spans this many years back from the current year plus the current year
	 * itself, giving 121 entries.
	 */
	public static final int INT_YEAR_COUNT = 120;
	public static final int DEFAULT_TAG_BG_COLOR = 0xff9c76e4;
	public static final int DEFAULT_TAG_TEXT_COLOR = 0xffffffff;
	public static final int DEFAULT_TAG_TEXT_SIZE = 24;
	public static final int DEFAULT_TAG_HEIGHT = 36;
	public static final int DEFAULT_ITEM_TEXT_SIZE = 24;

	private PickerView<Integer> mYearPickerView;
	private PickerView<Integer> mMothPickerView;
	private PickerView<Integer> mDayPickerView;

	private float mTagTextSize;
	private int mTagColor;
	private int mTagBgColor;
	private int mTagHeight;

	private float mItemTextSize;

	private TextView mYearTagTv;
	private TextView mMothTagTv;
	private TextView mDayTagTv;

	private OnDateChangedListener mOnDateChangedListener;

	private int mYear;
	private int mMoth;
	private int mDay;
	private CicleLinkedList<Integer> mDays;

	/**
	 * These lists are shared by every instance, and checkResetDays relies on comparing them by
	 * reference.
	 */
	private static CicleLinkedList<Integer> Days_28;
	private static CicleLinkedList<Integer> Days_29;
	private static CicleLinkedList<Integer> Days_30;
	private static CicleLinkedList<Integer> Days_31;

	static {
		List<Integer> list28 = new ArrayList<Integer>();
		List<Integer> list29 = new ArrayList<Integer>();
		List<Integer> list30 = new ArrayList<Integer>();
		List<Integer> list31 = new ArrayList<Integer>();
		// The cases fall through. Day 28 goes into all four lists, 29 into the 29-, 30- and 31-day
		// lists, 30 into the 30- and 31-day lists, and 31 only into the 31-day list. Days 1 to 27
		// take the default branch and go into all four.
		for (int i = 1; i <= 31; i++) {
			switch (i) {
			case 28:
				list28.add(i);
			case 29:
				list29.add(i);
			case 30:
				list30.add(i);
			case 31:
				list31.add(i);
				break;
			default:
				list28.add(i);
				list29.add(i);
				list30.add(i);
				list31.add(i);
				break;
			}
		}
		// Each list becomes a ring whose current node starts at day 1.
		Days_28 = CicleLinkedList.toCicleList(list28);
		Days_29 = CicleLinkedList.toCicleList(list29);
		Days_30 = CicleLinkedList.toCicleList(list30);
		Days_31 = CicleLinkedList.toCicleList(list31);
	}

	public DatePickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DatePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Reads attributes with defStyle as the default style attribute and no default style
		// resource. The TypedArray is recycled once every value has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView, defStyle, 0);
		// Density turns the dp defaults into pixels. At density 2.0, the tag height default of 36
		// becomes 72 px, and the 24 text sizes become 48 px.
		float density = getResources().getDisplayMetrics().density;
		// tag style
		mTagHeight = a.getDimensionPixelSize(R.styleable.DatePickerView_d_tagHeight,
				Math.round(DEFAULT_TAG_HEIGHT * density));
		mTagTextSize = a
				.getDimension(R.styleable.DatePickerView_d_tagTextSize,
						DEFAULT_TAG_TEXT_SIZE * density);
		mTagColor = a.getColor(R.styleable.DatePickerView_d_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
		mTagBgColor = a.getColor(R.styleable.DatePickerView_d_tagBgColor, DEFAULT_TAG_BG_COLOR);
		// picker style
		int currentBgColor = a.getColor(R.styleable.DatePickerView_d_currentBgColor, 0xffc4a7fb);
		int neighborBgColor = a.getColor(R.styleable.DatePickerView_d_neighborBgColor, 0xffcfbaf8);
		int currentTextColor = a.getColor(R.styleable.DatePickerView_d_currentTextColor, 0xfff8e71c);
		int neighborTextColor = a.getColor(R.styleable.DatePickerView_d_neighborTextColor, 0xff804fdd);
		float itemTextSize = a.getDimension(R.styleable.DatePickerView_d_itemFontSize,
				DEFAULT_ITEM_TEXT_SIZE * density);
		int dividerWidth = a.getDimensionPixelSize(R.styleable.DatePickerView_d_dividerWidth,
				Math.round(8 * density));
		// neighborSize (default 1) and isEdgeWidthAlpha are passed unchanged to each PickerView's
		// setStyle.
		int neighborSize = a.getInteger(R.styleable.DatePickerView_d_neighborSize, 1);
		boolean isEdgeWidthAlpha = a.getBoolean(R.styleable.DatePickerView_d_isEdgeWidthAlpha, false);
		a.recycle();

		{// init year picker view
			mYearPickerView = new PickerView<Integer>(getContext());
			mYearPickerView.setStyle(currentBgColor, neighborBgColor, currentTextColor, neighborTextColor,
					itemTextSize, neighborSize, isEdgeWidthAlpha);

			List<Integer> list = new ArrayList<Integer>();
			// Years run from 120 years before the current year up to the current year. mYear
			// starts at the current year, and that year is made current in the picker.
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int startYear = year - INT_YEAR_COUNT;
			for (int i = startYear; i <= year; i++) {
				list.add(i);
			}
			mYear = year;
			mYearPickerView.setList(list);
			mYearPickerView.setCurrent(mYear, false);

			// A weight sum of 3 matches the three columns of weight 1. The spacers have a fixed
			// width and carry no weight.
			setWeightSum(3f);

			LinearLayout yearLayout = new LinearLayout(getContext());
			yearLayout.setOrientation(LinearLayout.VERTICAL);

			mYearTagTv = new TextView(getContext());
			mYearTagTv.setGravity(Gravity.CENTER);
			mYearTagTv.setText("Year");
			mYearTagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagTextSize);
			mYearTagTv.setTextColor(mTagColor);
			mYearTagTv.setBackgroundColor(mTagBgColor);
			yearLayout.addView(mYearTagTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mTagHeight));
			yearLayout.addView(mYearPickerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			parms.weight = 1f;
			addView(yearLayout,parms );
			// Empty spacer, dividerWidth pixels wide, placed between the year column and the month
			// column.
			addView(new View(context), new LinearLayout.LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT));

		}

		{// init moth picker view
			mMothPickerView = new PickerView<Integer>(getContext());
			mMothPickerView.setStyle(currentBgColor, neighborBgColor, currentTextColor, neighborTextColor,
					itemTextSize, neighborSize, isEdgeWidthAlpha);

			List<Integer> list = new ArrayList<Integer>();
			for (int i = 1; i <= 12; i++) {
				list.add(i);
			}
			mMothPickerView.setList(list);
			// Calendar.MONTH is zero-based, so 1 is added to get a month from 1 to 12.
			mMoth = Calendar.getInstance().get(Calendar.MONTH) + 1;
			mMothPickerView.setCurrent(mMoth, false);

			setWeightSum(3f);

			LinearLayout yearLayout = new LinearLayout(getContext());
			yearLayout.setOrientation(LinearLayout.VERTICAL);

			mMothTagTv = new TextView(getContext());
			mMothTagTv.setGravity(Gravity.CENTER);
			mMothTagTv.setText("Month");
			mMothTagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagTextSize);
			mMothTagTv.setTextColor(mTagColor);
			mMothTagTv.setBackgroundColor(mTagBgColor);
			yearLayout.addView(mMothTagTv, new LayoutParams(LayoutParams.MATCH_PARENT, mTagHeight));
			yearLayout.addView(mMothPickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			parms.weight = 1f;
			addView(yearLayout,parms );
			addView(new View(context), new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT));
		}

		{
			mDayPickerView = new PickerView<Integer>(getContext());
			mDayPickerView.setStyle(currentBgColor, neighborBgColor, currentTextColor, neighborTextColor,
					itemTextSize, neighborSize, isEdgeWidthAlpha);

			// getDayList reads mYear and mMoth, so both must be set before this call. The day
			// picker receives one of the shared static lists.
			mDays = getDayList();
			mDayPickerView.setList(mDays);
			// Today's day of month is always in the chosen list, because that list matches the
			// current month.
			mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			mDayPickerView.setCurrent(mDay, false);

			setWeightSum(3f);

			LinearLayout yearLayout = new LinearLayout(getContext());
			yearLayout.setOrientation(LinearLayout.VERTICAL);

			mDayTagTv = new TextView(getContext());
			mDayTagTv.setGravity(Gravity.CENTER);
			mDayTagTv.setText("day");
			mDayTagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagTextSize);
			mDayTagTv.setTextColor(mTagColor);
			mDayTagTv.setBackgroundColor(mTagBgColor);
			yearLayout.addView(mDayTagTv, new LayoutParams(LayoutParams.MATCH_PARENT, mTagHeight));
			yearLayout.addView(mDayPickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			parms.weight = 1f;
			addView(yearLayout,parms );
		}

		{
			// The adapters are attached only after all three pickers exist. The year and month
			// callbacks call checkResetDays, which uses mDayPickerView.
			mDayPickerView.setPickerAdapter(new PickerAdapter<Integer>() {
				@Override
				public String getText(Integer value) {
					return String.valueOf(value);
				}

				@Override
				public void onValueChange(Integer value) {
					mDay = value;
					notifyChanged();
				}
			});

			mYearPickerView.setPickerAdapter(new PickerAdapter<Integer>() {
				@Override
				public String getText(Integer value) {
					return String.valueOf(value);
				}

				@Override
				public void onValueChange(Integer value) {
					// The new year is stored before checkResetDays recomputes the month length,
					// and the listener is notified only after the day list is updated.
					mYear = value;
					checkResetDays();
					notifyChanged();
				}
			});

			mMothPickerView.setPickerAdapter(new PickerAdapter<Integer>() {
				@Override
				public String getText(Integer value) {
					return String.valueOf(value);
				}

				@Override
				public void onValueChange(Integer value) {
					mMoth = value;
					checkResetDays();
					notifyChanged();
				}
			});
		}
	}

	public void setTagsText(String yearText, String mothText, String dayText) {
		mYearTagTv.setText(yearText);
		mMothTagTv.setText(mothText);
		mDayTagTv.setText(dayText);
	}

	/**
	 * Combines the mYear and mMoth fields with the current time, subtracting 1 because mMoth is
	 * 1-based. For example, mMoth 2 in a leap year gives MONTH 1 and a maximum of 29.
	 */
	private int getDaysOfMonth() {
		Calendar cal = Calendar.getInstance();
		// start from the first day so setting the month cannot roll over into the next one
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, mYear);
		cal.set(Calendar.MONTH, mMoth - 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Maps the month length to one of the four shared lists. Any other length returns null.
	 */
	public CicleLinkedList<Integer> getDayList() {
		switch (getDaysOfMonth()) {
		case 28:
			return Days_28;
		case 29:
			return Days_29;
		case 30:
			return Days_30;
		case 31:
			return Days_31;
		}
		return null;

	}

	/**
	 * Swaps the day picker's list only when the month length changes, and because the lists are
	 * shared instances, a reference comparison is enough. Going from month 1 to month 2 in a
	 * non-leap year switches Days_31 to Days_28, while going from 3 to 5 keeps Days_31.
	 */
	private void checkResetDays() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, mYear);
		cal.set(Calendar.MONTH, mMoth - 1);
		cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		CicleLinkedList<Integer> days = getDayList();
		if (mDays != days) {
			mDays = days;
			mDayPickerView.setList(mDays);
		}
	}

	/**
	 * Reports the stored fields as they are. With no listener set, changes are only kept in the
	 * fields.
	 */
	private void notifyChanged() {
		if (mOnDateChangedListener != null) {
			mOnDateChangedListener.onTimeChanged(this, mYear, mMoth, mDay);
		}
	}

	/**
	 * Passing null turns change reporting off.
	 */
	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
		mOnDateChangedListener = onDateChangedListener;
	}

	/**
	 * Receives the year, a 1-based month and the day of month after any picker change.
	 */
	public interface OnDateChangedListener {
		void onTimeChanged(DatePickerView datePicker, int year, int moth, int day);
	}

}
