/*
 * Turns keypad taps into a four-digit PIN entry. It inflates a layout, centres a NumberLockView
 * keypad inside the view with id viewgroup, and takes that keypad's callbacks. Each digit is
 * appended to a buffer, lights the matching indicator and is passed to onCheckNumber. The host
 * must call setPaswdCorrect during onCheckNumber for the fourth-digit branch to see the result. On
 * the fourth digit the code goes to onNumberDetected after 300 ms, or after 400 ms with red
 * indicators when the code is wrong and both flags are set. The buffer is not emptied on
 * completion, so clearNumbers must run before more digits are accepted.
 */
package com.meldabex.unlock.number;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.unlock.R;

/**
 * 应用锁密码输入view
 * 
 * 
 */
public class ApplockNumberLockView extends FrameLayout implements
		NumberLockView.OnNumberListener {

	private OnPinNumberListener mOnPinNumberListener = null;
	private NumberLockView mLockview;
	/**
	 * The four entry indicators; index n shows the (n+1)th typed digit.
	 */
	private ImageButton[] codeFields;
	/**
	 * The typed digits, never longer than four because onNumberButton ignores input once four are
	 * held.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	/**
	 * The ten digit labels, looked up through this view so they resolve inside the keypad added in
	 * init.
	 */
	private TextView[] numbers;
	private ImageView mDeleteIv;
	private Drawable normal, presss, wrongPress;
	private View line;

	/**
	 * Whether onNumberStart has fired for the current entry; only the delayed completion runnables
	 * reset it, so clearNumbers alone does not.
	 */
	private boolean mStart = false;
	/** 标识密码是否正确 */
	private boolean isPaswdCorrect = false;

	/**
	 * Together with isCloseVibration, selects the red wrong-code display in onNumberButton.
	 */
	private boolean isTypeToShowRed = false;

	private boolean isCloseVibration = false;

	/**
	 * 回调接口
	 * 
	 * 
	 */
	public interface OnPinNumberListener {
		/** 编辑框内容变化 */
		public void onNumberChanged(String text);

		/** 密码输入完毕回调 */
		public void onNumberDetected(String text);

		/** 密码开始输入回调 */
		public void onNumberStart();

		/**
		 * 检测输入的密码是否正确
		 * 
		 * @param text
		 */
		public void onCheckNumber(String text);
	}

	public ApplockNumberLockView(Context context) {
		super(context);
		init(context);
	}

	public ApplockNumberLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnPinNumberListener(OnPinNumberListener listener) {
		mOnPinNumberListener = listener;
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		normal = getResources().getDrawable(R.mipmap.applock_green_pin_ic_normal);
		presss = getResources().getDrawable(R.mipmap.applock_green_pin_ic_press);
		wrongPress = getResources().getDrawable(R.mipmap.applock_wrong_pin_ic_press);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.unlock_numberlock_login_layout, this);

		ViewGroup parent = (ViewGroup) findViewById(R.id.viewgroup);
		// Inflated without a root, so the keypad gets its size and gravity from params below
		// rather than from its layout file.
		mLockview = (NumberLockView) inflater.inflate(
				R.layout.unlock_applock_lock_number, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		parent.addView(mLockview, params);

		// Order matters: onNumberButton lights codeFields[count - 1] and onBackButton resets
		// codeFields[length].
		codeFields = new ImageButton[] {
				(ImageButton) findViewById(R.id.passcode_1),
				(ImageButton) findViewById(R.id.passcode_2),
				(ImageButton) findViewById(R.id.passcode_3),
				(ImageButton) findViewById(R.id.passcode_4) };

		numbers = new TextView[] { (TextView) findViewById(R.id.numlock_b0),
				(TextView) findViewById(R.id.numlock_b1),
				(TextView) findViewById(R.id.numlock_b2),
				(TextView) findViewById(R.id.numlock_b3),
				(TextView) findViewById(R.id.numlock_b4),
				(TextView) findViewById(R.id.numlock_b5),
				(TextView) findViewById(R.id.numlock_b6),
				(TextView) findViewById(R.id.numlock_b7),
				(TextView) findViewById(R.id.numlock_b8),
				(TextView) findViewById(R.id.numlock_b9) };

		mDeleteIv = (ImageView) findViewById(R.id.numlock_detele);

		line = findViewById(R.id.line);
		// Registered last, after every view reference above is assigned.
		mLockview.setListener(this);
	}

	public void setLineColor(int color) {
		if (null != line) {
			line.setBackgroundColor(color);
		}
	}

	public void setNumbersColor(int color) {
		if (null != numbers && numbers.length > 0) {
			for (TextView view : numbers) {
				view.setTextColor(color);
			}
		}
	}

	/**
	 * 设置指示灯
	 */
	public void setIndication(int normalResId, int pressResId, int deleteResId) {
		// Only the normal and pressed looks change; wrongPress keeps the drawable loaded in init.
		normal = getResources().getDrawable(normalResId);
		presss = getResources().getDrawable(pressResId);
		if (null != codeFields && codeFields.length > 0) {
			for (ImageButton imgBtn : codeFields) {
				// Every indicator is reset to normal, so digits already typed lose their pressed
				// look until the next entry.
				imgBtn.setBackgroundDrawable(normal);
			}
		}

		if (null != mDeleteIv) {
			mDeleteIv.setImageResource(deleteResId);
		}
	}

	/**
	 * 设置指示灯
	 */
	public void setIndication(Drawable normal_d, Drawable presss_d, Drawable delete_d) {
		normal = normal_d;
		presss = presss_d;
		if (null != codeFields && codeFields.length > 0) {
			for (ImageButton imgBtn : codeFields) {
				imgBtn.setBackgroundDrawable(normal);
			}
		}

		if (null != mDeleteIv) {
			mDeleteIv.setImageDrawable(delete_d);
		}
	}

	/**
	 * Decodes a new bitmap from the resource on every call.
	 */
	protected final Bitmap getBitmapFor(int resId) {
		return BitmapFactory
				.decodeResource(getContext().getResources(), resId);
	}

	@Override
	public void onStartClick() {
	}

	@Override
	public void onNumberButton(final String text) {

		if (TextUtils.isEmpty(text)) {
			return;
		}

		// A fifth digit is dropped until clearNumbers or onBackButton shortens the buffer.
		if (stringBuilder.length() >= 4) {
			return;
		}

		stringBuilder.append(text);

		final String password = stringBuilder.toString();
		int count = stringBuilder.length();

		// For example, the third digit gives count 3 and lights codeFields[2].
		codeFields[count - 1].setBackgroundDrawable(presss);

		if (null != mOnPinNumberListener) {
			// Runs before the count check so the host can set isPaswdCorrect in time for it.
			mOnPinNumberListener.onCheckNumber(password);
		}

		if (count == 4) {
			if (isPaswdCorrect) {
				// The delayed callbacks receive the four-digit string captured in password, even
				// if the buffer changes during the delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mStart = false;
						if (null != mOnPinNumberListener) {
							mOnPinNumberListener.onNumberDetected(password);
						}
					}
				}, 300);
			} else {
				// Both flags set on a wrong code: all four indicators turn red and detection waits
				// 400 ms instead of 300.
				if (isCloseVibration && isTypeToShowRed) {
					for (ImageButton imageButton : codeFields) {
						imageButton.setBackgroundDrawable(wrongPress);

					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mStart = false;
							if (null != mOnPinNumberListener) {
								mOnPinNumberListener.onNumberDetected(password);
							}
						}
					}, 400);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mStart = false;
							if (null != mOnPinNumberListener) {
								mOnPinNumberListener.onNumberDetected(password);
							}
						}
					}, 300);
				}
			}

		} else {
			// On the first digit onNumberStart fires before onNumberChanged; the fourth digit
			// reports only through onNumberDetected.
			if (!mStart) {
				mStart = true;
				if (null != mOnPinNumberListener) {
					mOnPinNumberListener.onNumberStart();
				}
			}
			if (null != mOnPinNumberListener) {
				mOnPinNumberListener.onNumberChanged(password);
			}
		}
	}

	@Override
	public void onBackButton() {
		if (stringBuilder.length() > 0) {
			// After removing the last digit, the new length is the index of the indicator to
			// reset: "123" becomes "12" and codeFields[2] returns to normal.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			String password = stringBuilder.toString();
			int pos = stringBuilder.length();
			codeFields[pos].setBackgroundDrawable(normal);

			if (null != mOnPinNumberListener) {
				mOnPinNumberListener.onNumberChanged(password);
			}
		}
	}

	@Override
	public void onBackButtonLong() {
		clearNumbers();
	}

	public void clearNumbers() {
		// Swapping in a new builder empties the buffer; every indicator then goes back to normal
		// and listeners get an empty string.
		stringBuilder = new StringBuilder();
		for (ImageButton imageButton : codeFields) {
			imageButton.setBackgroundDrawable(normal);
		}

		if (null != mOnPinNumberListener) {
			mOnPinNumberListener.onNumberChanged("");
		}
	}

	/**
	 * 设置密码类型
	 * 
	 * @param isTypeToShowRed
	 */
	public void setPasscodeType(boolean isTypeToShowRed) {
		// Read only when a fourth digit is entered and the code is not correct.
		this.isTypeToShowRed = isTypeToShowRed;
	}

	public void setVibrationStates(boolean isCloseVibration) {
		this.isCloseVibration = isCloseVibration;
	}

	public void setPaswdCorrect(boolean isCorrect) {
		// Must be set before the fourth digit's onCheckNumber call returns to affect that code.
		isPaswdCorrect = isCorrect;
	}

}
