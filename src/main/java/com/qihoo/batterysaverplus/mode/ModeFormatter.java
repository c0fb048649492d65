/*
 * Turns mode values into localized display text: a brightness percentage or the auto label, and a
 * duration in seconds or whole minutes.
 */
package com.qihoo.batterysaverplus.mode;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;

/**
 * Mode formatter
 */
public final class ModeFormatter {

	public static final String formatBrightness(int brightness) {
		String val = LocaleManager.getInstance().getString(R.string.mode_value_auto);
		// Zero or negative brightness keeps the auto label.
		if (brightness > 0) {
			val = brightness + "%";
		}

		return val;
	}

	public static final String formatDuration(int duration) {
		String val;

		if (duration < 60) {
			val = duration + " " + LocaleManager.getInstance().getString(R.string.mode_value_secs);
		} else if (duration == 60) {
			val = "1 " + LocaleManager.getInstance().getString(R.string.mode_value_min);
		} else {
			// Integer division drops leftover seconds, so 90 shows as "1" with the plural minutes
			// label.
			val = duration / 60 + " " + LocaleManager.getInstance().getString(R.string.mode_value_mins);
		}

		return val;
	}
}
