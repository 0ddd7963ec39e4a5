// Stand-in for com.fushi.lib.view.OnSingleClickListener (fushi library, served by no registry): a
// small working replacement written from the app's calls.
package com.fushi.lib.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click coming within 500 ms of the last one it passed on.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
	private static final long MIN_CLICK_INTERVAL = 500;

	private long mLastClickTime = -MIN_CLICK_INTERVAL;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
			return;
		}
		mLastClickTime = now;
		doOnClick(v);
	}

	public abstract void doOnClick(View v);
}
