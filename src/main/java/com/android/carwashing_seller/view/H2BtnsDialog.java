/*
 * A dialog with a left and a right button whose labels and listener are set from outside.
 * initViews must run before setLeftText or setRightText, because those use the buttons it looks
 * up. Each button closes the dialog and then calls the matching listener method, if a listener is
 * set.
 */
package com.android.carwashing_seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.carwashing_seller.R;

/**
 * 左右两个按钮的对话框。按钮文字和监听器可在 show() 之后设置；点按钮先关闭对话框再回调。
 */
public class H2BtnsDialog extends Dialog {

	private Button mLeftBtn;
	private Button mRightBtn;
	private BtnsClickListener mListener;

	public H2BtnsDialog(Context context) {
		super(context);
	}

	/**
	 * 加载布局，构造后、show() 之前调用
	 */
	public void initViews() {
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.h_2_btns_layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(true);
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mRightBtn = (Button) findViewById(R.id.btn_right);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onLeftClick();
				}
			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onRightClick();
				}
			}
		});
	}

	public void setLeftText(String text) {
		mLeftBtn.setText(text);
	}

	public void setRightText(String text) {
		mRightBtn.setText(text);
	}

	/**
	 * A new listener applies from the next tap, since the click handlers read the field each time.
	 */
	public void setmListener(BtnsClickListener listener) {
		mListener = listener;
	}

	public interface BtnsClickListener {
		public void onLeftClick();

		public void onRightClick();
	}
}
