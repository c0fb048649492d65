/*
 * Lays out its children in an equal-cell grid of rows by columns, 3 by 3 unless XML attributes say
 * otherwise. It turns touches on ten digit buttons and a back button into OnNumberListener
 * callbacks. A digit or back press is reported on ACTION_UP through onTouch, only for the view
 * that got the ACTION_DOWN. onClick only gives haptic feedback, and a long press on back clears.
 * mPassword holds just the last digit's text; the listener builds the code. onMeasure caps the
 * size by the maximums and aspect scales and derives the cell size that onLayout uses to place
 * children in index order.
 */
package com.meldabex.unlock.number;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldabex.unlock.R;

/**
 * 按钮控件
 * 
 */
public class NumberLockView extends FrameLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener {

	protected static final boolean DEBUG = false;
	private static final String TAG = "NumberLockView";
	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	private int mWidth;
	private int mHeight;

	private OnNumberListener mListener;
	/**
	 * Holds only the text of the most recently pressed digit; each press replaces it.
	 */
	private String mPassword = "";

	private TextView[] mButtons;
	private TextView mBackButton;
	/**
	 * The button that received the ACTION_DOWN now in progress; touches on other buttons are
	 * ignored until it is released.
	 */
	private TextView mCurrentButton = null;
	private int mRows = 3;
	private int mCols = 3;
	private int mPaddingLeft = 0;
	private int mPaddingTop = 0;
	private int mPaddingRight = 0;
	private int mPaddingBottom = 0;
	private float mMaxVScale = 1.2f;
	private float mMaxHScale = 1.2f;
	private int mMaxWidth;
	private int mMaxHeight;
	private boolean mStarted;
	private boolean mEnableHapticFeedback = false;

	private int mChildWidth;
	private int mChildHeight;

	public interface OnNumberListener {
		public void onNumberButton(String text);

		public void onBackButton();

		public void onBackButtonLong();

		public void onStartClick();
	}

	/**
	 * No attributes are read here, so spacing and maximums stay 0, rows and columns 3, and both
	 * scales 1.2.
	 */
	public NumberLockView(Context context) {
		super(context);
	}

	public NumberLockView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NumberLockView);
		boolean squareChildren = false;
		try {
			mHorizontalSpacing = a.getDimensionPixelSize(
					R.styleable.NumberLockView_horizontalSpace, 0);
			mVerticalSpacing = a.getDimensionPixelSize(
					R.styleable.NumberLockView_verticalSpace, 0);
			mRows = a.getInteger(R.styleable.NumberLockView_rows, mRows);
			mCols = a.getInteger(R.styleable.NumberLockView_cols, mCols);
			// Rows and columns are kept at least 1 because correctViewSize and onLayout divide by
			// them.
			mRows = mRows > 0 ? mRows : 1;
			mCols = mCols > 0 ? mCols : 1;
			mMaxWidth = a.getDimensionPixelSize(
					R.styleable.NumberLockView_maxWidth, 0);
			mMaxHeight = a.getDimensionPixelSize(
					R.styleable.NumberLockView_maxHeight, 0);
			// Without these attributes both scales become 1, replacing the 1.2 initial values.
			mMaxHScale = a.getFloat(R.styleable.NumberLockView_maxHScale, 1);
			mMaxVScale = a.getFloat(R.styleable.NumberLockView_maxVScale, 1);
			squareChildren = a.getBoolean(
					R.styleable.NumberLockView_squareChildren, false);

		} finally {
			a.recycle();
		}
		// The padding is captured and then zeroed so the grid arithmetic applies it itself;
		// padding set later through setPadding is not picked up.
		mPaddingLeft = getPaddingLeft();
		mPaddingRight = getPaddingRight();
		mPaddingTop = getPaddingTop();
		mPaddingBottom = getPaddingBottom();

		setPadding(0, 0, 0, 0);
		// If we are using square children and the horizontal and vertical
		// spacing are equal, set the mMaxHScale and mMaxVScale based on the
		// number of rows and columns so that the parameters are consistent
		if (squareChildren && mHorizontalSpacing == mVerticalSpacing) {
			// For example, 3 columns by 4 rows gives mMaxHScale 0.75 and mMaxVScale about 1.33.
			mMaxHScale = (float) mCols / mRows;
			mMaxVScale = (float) mRows / mCols;
		}
	}

	public void setListener(OnNumberListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Each of these ids and numlock_back must resolve, since listeners are attached without
		// null checks.
		mButtons = new TextView[] { (TextView) findViewById(R.id.numlock_b0),
				(TextView) findViewById(R.id.numlock_b1),
				(TextView) findViewById(R.id.numlock_b2),
				(TextView) findViewById(R.id.numlock_b3),
				(TextView) findViewById(R.id.numlock_b4),
				(TextView) findViewById(R.id.numlock_b5),
				(TextView) findViewById(R.id.numlock_b6),
				(TextView) findViewById(R.id.numlock_b7),
				(TextView) findViewById(R.id.numlock_b8),
				(TextView) findViewById(R.id.numlock_b9) };

		for (TextView button : mButtons) {
			button.setOnClickListener(this);
			button.setOnTouchListener(this);
		}

		mBackButton = (TextView) findViewById(R.id.numlock_back);
		mBackButton.setOnClickListener(this);
		mBackButton.setOnTouchListener(this);
		mBackButton.setOnLongClickListener(this);
	}

	public void setAllEnable() {
		for (TextView button : mButtons) {
			button.setEnabled(true);
		}
		mBackButton.setEnabled(true);
	}

	public void setAllDisEnable() {
		for (TextView button : mButtons) {
			button.setEnabled(false);
		}
		mBackButton.setEnabled(false);
	}

	/**
	 * 设置每个按钮的背景
	 * 
	 * @param resId
	 */
	public void setButtonBackgrounds(int resId) {
		for (TextView button : mButtons) {
			button.setBackgroundResource(resId);
		}
		mBackButton.setBackgroundResource(resId);
	}

	/**
	 * 设置每个按钮的背景
	 * 
	 * @param resId
	 */
	public void setButtonBackgrounds(Drawable resId) {
		for (TextView button : mButtons) {
			// The same Drawable instance is set on every button.
			setBackgroundDrawable(button, resId);
		}
		setBackgroundDrawable(mBackButton, resId);
	}

	public static void setBackgroundDrawable(View v, Drawable drawable) {
		if (v == null) {
			return;
		}
		v.setBackgroundDrawable(drawable);
	}

	public float getFingerDistance() {
		float dpi = (getResources().getDisplayMetrics().xdpi + getResources()
				.getDisplayMetrics().ydpi) / 2;
		// Averages cell width and height in pixels (integer division) and divides by the mean dpi
		// to get inches, times the stored text length; for cells of 200 and 190 px at 400 dpi with
		// one digit stored, that is 195 / 400 = 0.4875.
		return (mChildWidth + mChildHeight) / 2 / dpi
				* mPassword.length();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// mStarted is never reset, so onStartClick fires only on the first touch in this
			// view's life.
			if (!mStarted) {
				mStarted = true;
				if (mListener != null) {
					mListener.onStartClick();
				}
			}
			if (mCurrentButton == null) {
				mCurrentButton = (TextView) view;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mCurrentButton != null && mCurrentButton.equals(view)) {
				mCurrentButton = null;
				// A cancelled touch releases the button without reporting a press.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					return false;
				}
				// After a long press on back, the ACTION_UP still reaches here, so onBackButton
				// follows onBackButtonLong.
				if (view.getId() == mBackButton.getId()) {
					onBackButtonImpl();
				} else {
					onNumberButtonImpl(view);
				}
			}
		}
		// Returning false lets the button's own click and long-click handling run after this
		// listener.
		return false;
	}

	@Override
	public void onClick(View view) {
		// 数字键盘
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
	}

	@Override
	public boolean onLongClick(View view) {

		if (view.getId() == mBackButton.getId()) {
			// 清除
			onBackButtonLongImpl();
		}

		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}

		// Returning true consumes the long click, so no click follows it.
		return true;
	}

	private void onBackButtonLongImpl() {

		clearPassword();

		if (mListener != null) {
			mListener.onBackButtonLong();
		}

	}

	private void onBackButtonImpl() {
		// 退格
		if (mPassword.length() != 0) {
			// Clears the whole stored digit rather than one character; the listener is notified
			// even when nothing was stored.
			clearPassword();
		}

		if (mListener != null) {
			mListener.onBackButton();
		}
	}

	private void onNumberButtonImpl(View view) {
		// 是数字
		final String text = ((TextView) view).getText().toString();
		setPassword(text);

		// Posted so the listener runs after the current touch event has been handled.
		post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onNumberButton(text);
				}
			}
		});

	}

	public String getCurrentNumbers() {
		return mPassword;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec sizes are taken as the starting size; correctViewSize then overwrites mWidth
		// and mHeight with the fitted grid size.
		mWidth = resolveSize(MeasureSpec.getSize(widthMeasureSpec),
				widthMeasureSpec);
		mHeight = resolveSize(MeasureSpec.getSize(heightMeasureSpec),
				heightMeasureSpec);

		correctViewSize(mWidth, mHeight, mMaxWidth, mMaxHeight, mMaxHScale,
				mMaxVScale);

		int childWidthSpec = MeasureSpec.makeMeasureSpec(mChildWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(mChildHeight,
				MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View v = getChildAt(index);
			// Every child is forced to exactly one cell, whatever its own layout parameters ask
			// for.
			measureChild(v, childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(mWidth, mHeight);
	}

	private void correctViewSize(int currentWidth, int currentHeight,
			int maxWidth, int maxHeight, float maxHScale, float maxVScale) {
		int width = maxWidth == 0 ? currentWidth : Math.min(currentWidth,
				maxWidth);
		int height = maxHeight == 0 ? currentHeight : Math.min(
				currentHeight, maxHeight);
		float hRatio = (float) height / width;
		float wRatio = (float) width / height;

		// For example, 600 by 900 with scales of 1: wRatio 0.667 is within 1, so height is capped
		// to 600; with no spacing or padding and 3 columns each cell is 200 px.
		if (wRatio <= maxHScale) {
			// Width is the limiting dimension, cap the height
			height = Math.min(height, (int) (width * maxVScale));
		} else if (hRatio <= maxVScale) {
			// Height is the limiting dimension, cap the width
			width = Math.min(width, (int) (height * maxHScale));
		}

		int hSpace = mHorizontalSpacing * (mCols - 1);
		int vSpace = mVerticalSpacing * (mRows - 1);
		mChildWidth = (width - mPaddingLeft - mPaddingRight - hSpace) / mCols;
		mChildHeight = (height - mPaddingTop - mPaddingBottom - vSpace) / mRows;
		// The view is shrunk to fit the whole cells, so the leftover pixels from the integer
		// division are dropped.
		mWidth = mPaddingLeft + mPaddingRight + mChildWidth * mCols
				+ mHorizontalSpacing * (mCols - 1);
		mHeight = mPaddingTop + mPaddingBottom + mChildHeight * mRows
				+ mVerticalSpacing * (mRows - 1);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			// Children fill row by row: with 3 columns, index 4 goes to row 1, column 1.
			int row = index / mCols;
			int col = index % mCols;
			View v = getChildAt(index);
			// For example, column 2 with 200 px cells and 10 px spacing starts at the left padding
			// plus 420.
			int x = mPaddingLeft + col * (mChildWidth + mHorizontalSpacing);
			int y = mPaddingTop + row * (mChildHeight + mVerticalSpacing);
			// Children are placed whatever their visibility, so a hidden button still keeps its
			// cell.
			v.layout(x, y, x + mChildWidth, y + mChildHeight);
		}
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		// Takes effect at the next measure; no new layout is requested here.
		mHorizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		mVerticalSpacing = verticalSpacing;
	}

	public void setPassword(String text) {
		// Null is stored as an empty string, which clearPassword relies on.
		mPassword = text == null ? "" : text;
	}

	public void clearPassword() {
		setPassword(null);
	}

	public String getPassword() {
		return mPassword;
	}

	public int getUnpaddedWidth() {
		// Subtracts the padding captured in the constructor, since the view's own padding is zero.
		return getWidth() - mPaddingLeft - mPaddingRight;
	}

	public void setBackButtonVisibility(int visibility) {
		if (mBackButton != null) {
			mBackButton.setVisibility(visibility);
		}
	}

	/**
	 * @return true if this view will perform haptic feedback when touched.
	 */
	public boolean isTactileFeedbackEnabled() {
		return mEnableHapticFeedback;
	}

	/**
	 * Set whether this view should have haptic feedback for events such as
	 * long presses.
	 */
	public void setTactileFeedbackEnabled(boolean enabled) {
		mEnableHapticFeedback = enabled;
	}

}
