/*
 * Thin wrapper over Log.d for debug messages.
 */
package com.android.carwashing_seller.log;

import android.util.Log;

import com.android.carwashing_seller.common.Settings;

/**
 * 类描述： 调试日志, 只在 Settings.DEBUG 打开时输出
 */
public class DSLog {

	public static void d(String tag, String msg) {
		// When off, the call does nothing, yet the caller still builds msg.
		if (Settings.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
