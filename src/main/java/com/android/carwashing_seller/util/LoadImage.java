/*
 * Loads a remote image into an ImageView or a RelativeLayout, first showing a placeholder and then
 * replacing it once the bitmap arrives. loadImage sets the default drawable, then asks the shared
 * CacheImageLoader for the bitmap. The bitmap is fetched at natural size or scaled to a given
 * width and height, and its corners are shaped according to the degree argument. A null url only
 * sets the placeholder.
 */
package com.android.carwashing_seller.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.carwashing_seller.R;
import com.daoshun.lib.util.ImageLoader;

/**
 * 类描述： 图片加载工具类
 */
public class LoadImage {
	/**
	 * Used only to reach resources for placeholders and bitmap drawables.
	 */
	private Context mContext;
	private ImageLoader mImageLoader;

	public LoadImage(Context context) {
		mContext = context;
		mImageLoader = new CacheImageLoader(context);
	}

	/**
	 * Zero degree and zero default resource mean no rounding and the car_img placeholder.
	 */
	public void loadImage(String url, View view, int w, int h) {
		loadImage(url, view, w, h, 0, 0);
	}

	public void loadImage(String url, View view, int w, int h, final int degree, final int defultRes) {
		if (null != url) {
			// The placeholder is set before the request, so it stays visible if the load yields a
			// null bitmap.
			setDefaultImage(view, defultRes);
			// Only when both sizes are zero is the unsized loader overload used; any nonzero w or
			// h, e.g. 200 by 0, goes to the sized overload.
			if (w == 0 && h == 0) {
				mImageLoader.loadImage(url, view, new ImageLoader.OnLoadListener() {

					@Override
					public void onLoad(Bitmap bm, View view) {
						if (bm != null) {
							if (view instanceof ImageView) {
								((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
								// A degree of 90 gives a round bitmap and 0 gives the bitmap
								// unchanged. Any other value, e.g. 20, is passed to roundCorner.
								if (degree == 90) {
									((ImageView) view).setImageBitmap(BitmapUtilLj.getRoundBitmap(bm));
								} else if (degree == 0) {
									((ImageView) view).setImageBitmap(bm);
								} else {
									((ImageView) view).setImageBitmap(BitmapUtilLj.roundCorner(bm, degree));
								}
							} else if (view instanceof RelativeLayout) {
								// A RelativeLayout gets the bitmap as its background; other view
								// types are left untouched.
								view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bm));
							}
						}
					}
				});
			} else {
				mImageLoader.loadImage(url, view, w, h, new ImageLoader.OnLoadListener() {

					@Override
					public void onLoad(Bitmap bm, View view) {
						if (bm != null) {
							if (view instanceof ImageView) {
								((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
								if (degree == 90) {
									((ImageView) view).setImageBitmap(BitmapUtilLj.getRoundBitmap(bm));
								} else if (degree == 0) {
									((ImageView) view).setImageBitmap(bm);
								} else {
									((ImageView) view).setImageBitmap(BitmapUtilLj.roundCorner(bm, degree));
								}
							} else if (view instanceof RelativeLayout) {
								view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bm));
							}
						}
					}
				});
			}

		} else {
			setDefaultImage(view, defultRes);
		}
	}

	/**
	 * The placeholder uses FIT_CENTER, while loaded bitmaps switch the view to FIT_XY. A
	 * RelativeLayout always gets car_img and ignores defultRes.
	 */
	private void setDefaultImage(View view, int defultRes) {
		if (view instanceof ImageView) {
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (defultRes == 0) {
				((ImageView) view).setImageDrawable(mContext.getResources().getDrawable(R.drawable.car_img));
			} else {
				((ImageView) view).setImageDrawable(mContext.getResources().getDrawable(defultRes));
			}
		} else if (view instanceof RelativeLayout) {
			view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.car_img));
		}
	}

}
