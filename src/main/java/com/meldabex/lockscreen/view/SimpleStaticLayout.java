/*
 * Fits a single line of text into a width for drawing: if the measured text is too wide, it is cut
 * from the end and "..." appended until it fits.
 */
package com.meldabex.lockscreen.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SimpleStaticLayout {
	private Paint paint;
	private String text;
	private float expectWidth;

	private String targetText;
	private float absloteWidth;

	private static final String ELLIPSIZE_END="...";

	public SimpleStaticLayout() {
	}

	public SimpleStaticLayout(Paint paint, String text, float expectWidth) {
		this.paint = paint;
		this.text = text;
		this.expectWidth = expectWidth;

		absloteWidth = paint.measureText(text);
		if (absloteWidth > expectWidth) {
			// 这里得截取处理下

			if (text.length() > 0) {
				
				// Starts at length - 1, so at least one character is dropped. Example: "abcdef"
				// tries "abcde...", then "abcd...", keeping the first that fits.
				for (int i = text.length() - 1; i >= 0; i--) {
					String tryText = text.substring(0, i) + ELLIPSIZE_END;
					float measureText = paint.measureText(tryText);
					if (measureText <= expectWidth) {
						targetText = tryText;
						absloteWidth = measureText;
						break;
					}
				}
			}
		} else {
			targetText = text;
		}
	}

	public void draw(Canvas canvas, float startX, float startY) {
		canvas.drawText(targetText, startX, startY, paint);
	}

}
