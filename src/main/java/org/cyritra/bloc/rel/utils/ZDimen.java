/*
 * Converts dp to whole pixels, rounding to nearest: 11dp at density 1.5 gives 16.5 + 0.5 = 17.
 */
package org.cyritra.bloc.rel.utils;

import android.content.Context;

public class ZDimen {

	/** dp in pixels on this screen, rounded. */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
