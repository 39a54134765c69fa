// Stand-in for MPAndroidChart 2.x Utils: number formatting for value labels.
package com.github.mikephil.charting.utils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class Utils {

	/** The number rounded to the given digits, with thousands separators when asked. */
	public static String formatNumber(float number, int digitCount, boolean separateThousands) {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		nf.setGroupingUsed(separateThousands);
		nf.setMinimumFractionDigits(Math.max(0, digitCount));
		nf.setMaximumFractionDigits(Math.max(0, digitCount));
		nf.setRoundingMode(RoundingMode.HALF_UP);
		return nf.format(number);
	}
}
