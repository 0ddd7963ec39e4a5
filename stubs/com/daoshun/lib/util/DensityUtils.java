// Stand-in for com.daoshun.lib.util.DensityUtils (daoshun library, served by no registry): a small
// working replacement written from the app's calls.
package com.daoshun.lib.util;

import android.content.Context;

/**
 * Converts dp to pixels with the display density.
 */
public class DensityUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
