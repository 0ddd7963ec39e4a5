// Stand-in for com.igexin.sdk.PushManager (GeTui push SDK): the push service is not rebuilt, so
// initialize only logs.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the push service. Without the service nothing is registered and no message ever
 * arrives.
 */
public class PushManager {
	private static final String TAG = "PushManager";
	private static PushManager sInstance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public void initialize(Context context) {
		Log.d(TAG, "initialize " + context.getPackageName() + ": no push service in this build");
	}
}
