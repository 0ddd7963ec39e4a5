/*
 * A small undecorated dialog that shows the shared loading layout. Taps outside never close it,
 * and the back key closes it only when the cancelable flag is true.
 */
package com.android.carwashing_seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.android.carwashing_seller.R;

/**
 * 加载中对话框：一个转圈和“加载中...”。点对话框外面不会关闭它。
 */
public class LoadingDialog extends Dialog {

	/**
	 * 不可取消的加载框
	 */
	public LoadingDialog(Context context) {
		// Delegates with cancelable set to false, so neither the back key nor an outside tap
		// closes it.
		this(context, false);
	}

	/**
	 * @param context
	 * @param cancelable
	 *            true 时返回键可取消（会回调 OnCancelListener）
	 */
	public LoadingDialog(Context context, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog_layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
