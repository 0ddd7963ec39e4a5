package com.android.carwashing_seller.util.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.carwashing_seller.common.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类描述： 拍照/相册选图, 可选裁剪. Pictures are kept as jpg files under Settings.PHOTO_PATH.
 * The activity passes its onActivityResult calls on to this object.
 */
public class PhotoPicker implements IPhotoPicker {

	private Activity mActivity;
	private ReturnType mReturnType = ReturnType.Bitmap;
	private boolean mCrop;
	private BitmapListener mListener;
	/**
	 * Where the camera writes, and where the crop result goes.
	 */
	private File mCameraFile;
	private File mCropFile;

	public PhotoPicker(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void setReturnType(ReturnType type) {
		mReturnType = type;
	}

	/**
	 * Off until enabled.
	 */
	@Override
	public void enableCrop(boolean enable) {
		mCrop = enable;
	}

	@Override
	public void setOnBitmapListener(BitmapListener listener) {
		mListener = listener;
	}

	@Override
	public void takePhoto() {
		mCameraFile = newPhotoFile("IMG_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		mActivity.startActivityForResult(intent, Settings.CAMERA);
	}

	@Override
	public void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, Settings.ALBUM);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case Settings.CAMERA:
			picked(mCameraFile);
			break;
		case Settings.ALBUM:
			if (data != null && data.getData() != null) {
				File file = copyToPhotoFile(data.getData());
				if (file != null) {
					picked(file);
				}
			}
			break;
		case Settings.CROP:
			deliver(mCropFile);
			break;
		}
	}

	/**
	 * Crops the picture first when cropping is on, otherwise hands it over.
	 */
	private void picked(File file) {
		if (mCrop) {
			mCropFile = newPhotoFile("CROP_");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("return-data", false);
			mActivity.startActivityForResult(intent, Settings.CROP);
		} else {
			deliver(file);
		}
	}

	private void deliver(File file) {
		if (mListener == null) {
			return;
		}
		if (mReturnType == ReturnType.File) {
			mListener.getFile(file);
		} else {
			mListener.getBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}

	/**
	 * Copies a picked picture from its content Uri into a new file; null when it cannot be read.
	 */
	private File copyToPhotoFile(Uri uri) {
		File file = newPhotoFile("IMG_");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mActivity.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The crop result gets its own prefix, so it never overwrites the picture it is cut from.
	 */
	private File newPhotoFile(String prefix) {
		File dir = new File(Settings.PHOTO_PATH);
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
