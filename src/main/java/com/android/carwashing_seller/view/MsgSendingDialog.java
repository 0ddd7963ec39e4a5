/*
 * Reuses the loading layout with its text replaced by a sending message. Outside taps do not close
 * it, while the back key keeps the Dialog default of cancelling it.
 */
package com.android.carwashing_seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.android.carwashing_seller.R;

/**
 * 聊天消息发送中的等待框，沿用加载框的布局，文字为“发送中...”。
 */
public class MsgSendingDialog extends Dialog {

	public MsgSendingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog_layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_content)).setText("发送中...");
	}
}
