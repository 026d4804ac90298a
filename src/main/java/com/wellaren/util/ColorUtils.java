/*
 * Picks black or white text for a background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/** The text colour that reads best on the given background: black on light, white on dark. */
	public static int getContrastColor(int color) {
		// Weights the 0 to 255 channels by the eye's sensitivity. For example, pure yellow gives
		// 0.299*255 + 0.587*255, about 226, which is above 150, so the text is black.
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		return luminance > 150 ? Color.BLACK : Color.WHITE;
	}
}
