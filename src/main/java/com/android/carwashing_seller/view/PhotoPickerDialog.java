/*
 * A dialog at the bottom of the screen that spans its width and offers two choices, camera or
 * album. Each choice closes the dialog, then calls the matching method on the PhotoPicker passed
 * to the constructor.
 */
package com.android.carwashing_seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.util.photopicker.PhotoPicker;

/**
 * 屏幕底部的选图对话框：拍照 / 从相册选取，选中后交给 PhotoPicker。
 */
public class PhotoPickerDialog extends Dialog {

	public PhotoPickerDialog(Context context, final PhotoPicker photoPicker) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photopicker_layout);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// The window size and gravity make the dialog span the full width and sit at the bottom,
		// instead of the default centred box.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);

		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				photoPicker.takePhoto();
			}
		});
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				photoPicker.pickFromAlbum();
			}
		});
	}
}
