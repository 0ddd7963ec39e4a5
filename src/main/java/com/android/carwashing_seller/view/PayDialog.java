/*
 * A titleless dialog, with a layout chosen by the caller, that shows the time and car number of a
 * paid order. The constructor finds the two text views, and initData then reads the order from the
 * result and fills them in.
 */
package com.android.carwashing_seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.data.OrderList;
import com.android.carwashing_seller.data.result.NewOrderResult;

/**
 * 车主付款后的提示框：显示订单的时间和车牌号。点对话框外面关闭。
 */
public class PayDialog extends Dialog {

	private TextView mPayTime;
	private TextView mPayCarNumber;

	/**
	 * @param context
	 * @param layoutResId
	 *            布局，需含 pay_time、pay_car_number
	 */
	public PayDialog(Context context, int layoutResId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResId);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(true);
		// If the layout lacks these ids, findViewById returns null and initData throws a
		// NullPointerException.
		mPayTime = (TextView) findViewById(R.id.pay_time);
		mPayCarNumber = (TextView) findViewById(R.id.pay_car_number);
	}

	/**
	 * 填入付款订单的信息
	 * 
	 * @param result
	 *            orderinfo 不为 null
	 */
	public void initData(NewOrderResult result) {
		OrderList order = result.getOrderinfo();
		mPayTime.setText(order.getTime());
		mPayCarNumber.setText(order.getCar_num());
	}
}
