package com.android.carwashing_seller.util.photopicker;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 类描述： 拍照/相册选图. A picked picture reaches the BitmapListener as a File or as a Bitmap,
 * as the ReturnType says.
 */
public interface IPhotoPicker {

	enum ReturnType {
		File, Bitmap
	}

	interface BitmapListener {
		void getBitmap(Bitmap bitmap);

		void getFile(File file);
	}

	void setReturnType(ReturnType type);

	void enableCrop(boolean enable);

	void setOnBitmapListener(BitmapListener listener);

	/**
	 * 拍照
	 */
	void takePhoto();

	/**
	 * 从相册选取
	 */
	void pickFromAlbum();

	/**
	 * To be called from the activity's onActivityResult; request codes other than
	 * Settings.CAMERA, ALBUM and CROP are left alone.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
