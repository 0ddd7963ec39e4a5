/*
 * Binds the library image loader to the app's picture and temporary directories from Settings,
 * where it keeps cached images.
 */
package com.android.carwashing_seller.util;

import android.content.Context;

import com.android.carwashing_seller.common.Settings;
import com.daoshun.lib.util.ImageLoader;

/**
 * 类描述： 图片加载类
 */
public class CacheImageLoader extends ImageLoader {

	public CacheImageLoader(Context context) {
		super(context, Settings.PIC_PATH, Settings.TEMP_PATH);
	}
}
