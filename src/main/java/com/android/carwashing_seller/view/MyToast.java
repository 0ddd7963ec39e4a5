package com.android.carwashing_seller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;

/**
 * 黑底白字的提示。
 */
public class MyToast {

	/**
	 * 生成提示，调用方再 show()
	 * 
	 * @param context
	 * @param msg
	 *            提示文字
	 * @param duration
	 *            Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 * @return
	 */
	public static Toast makeToast(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		TextView view = (TextView) LayoutInflater.from(context).inflate(
				R.layout.my_taost_layout, null);
		view.setText(msg);
		toast.setView(view);
		return toast;
	}
}
