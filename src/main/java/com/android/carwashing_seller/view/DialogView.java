/*
 * Builds the parking order dialogs from AlertDialogs with custom layouts: orderDialog for
 * accepting or refusing, cancleDialog for a yes/no confirmation, and successDialog for a short
 * success note. Refusing and cancelling both go through sureDialog, which shows the prompt text
 * and runs a given action after closing itself. Results reach the caller through the two listener
 * fields. These are read only when a button is tapped, so they may be set after the dialog is
 * shown. With a null listener, a tap only closes the dialog.
 */
package com.android.carwashing_seller.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Settings;
import com.fushi.lib.view.OnSingleClickListener;

/**
 * 停车订单的几个对话框：接单/拒接、取消确认、操作成功。
 * 监听器在对话框弹出之后才设置，所以点击时才读取监听器。
 */
public class DialogView {

	private Context mContext;
	/**
	 * Receives 1 from the accept button, and 2 after a refusal is confirmed in orderDialog.
	 */
	private OnComfirmClickListener mOnComfirmClickListener;
	/**
	 * Called when the confirm button of cancleDialog is tapped.
	 */
	private OnCancleClickListener mOnCancleClickListener;

	public DialogView(Context context) {
		mContext = context;
	}

	/**
	 * 接单对话框。“接单”回调 type 1；“拒接”先确认“你确定无法接单吗？”，确定后回调 type 2。
	 * 
	 * @param position
	 *            列表中的位置
	 * @param orderTime
	 *            预约时间
	 * @param carNumber
	 *            车牌号
	 */
	public void orderDialog(int position, String orderTime, String carNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		// setContentView is called after show() because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier. The findViewById lookups below
		// depend on that order.
		dialog.show();
		dialog.setContentView(R.layout.is_order_dialog);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		// A transparent window background lets the layout's own shape show without the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView jiedan = (TextView) dialog.findViewById(R.id.jiedan);
		TextView jujie = (TextView) dialog.findViewById(R.id.jujie);
		TextView dialogtime = (TextView) dialog.findViewById(R.id.dialog_time);
		TextView carNumebr = (TextView) dialog
				.findViewById(R.id.dialog_car_number);
		ImageView carImge = (ImageView) dialog.findViewById(R.id.car_img);
		// The image size follows the screen width, e.g. a width of 1080 gives 421 by 324.
		carImge.getLayoutParams().width = (int) (Settings.DISPLAY_WIDTH * 0.39);
		carImge.getLayoutParams().height = (int) (Settings.DISPLAY_WIDTH * 0.3);

		dialogtime.setText(orderTime);
		carNumebr.setText(carNumber);

		jiedan.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
				if (mOnComfirmClickListener != null) {
					mOnComfirmClickListener.onComfirmBtnClick(1);
				}
			}
		});

		jujie.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
				// The order dialog closes before the confirmation opens. Refusing therefore takes
				// two taps, and cancelling the confirmation leaves neither dialog on screen.
				sureDialog("你确定无法接单吗？", new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						if (mOnComfirmClickListener != null) {
							mOnComfirmClickListener.onComfirmBtnClick(2);
						}
					}
				});
			}
		});
	}

	/**
	 * 确认对话框，“确定”回调 OnCancleClickListener。
	 * 
	 * @param position
	 *            列表中的位置
	 * @param type
	 *            1 取消订单，其他 拒接
	 */
	public void cancleDialog(int position, int type) {
		// Any type other than 1 shows the refusal text, but both texts lead to the same cancel
		// listener.
		sureDialog(type == 1 ? "你确定要取消该订单吗？" : "你确定无法接单吗？",
				new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						if (mOnCancleClickListener != null) {
							mOnCancleClickListener.onCancleBtnClick();
						}
					}
				});
	}

	/**
	 * 带“确定”“取消”的提示框，两个按钮都会关闭对话框
	 */
	private void sureDialog(String text, final OnSingleClickListener onSure) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.cancle_jiedan_dialog);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
		TextView intro = (TextView) dialog.findViewById(R.id.intro);
		intro.setText(text);
		sure.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Closing first means the action runs after this prompt is gone. The cancel button
				// below only closes the prompt.
				dialog.dismiss();
				onSure.doOnClick(v);
			}
		});

		cancle.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 操作成功提示
	 * 
	 * @param string
	 *            如“接单成功”
	 */
	public void successDialog(String string) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setBackgroundResource(R.drawable.circle_rectangle);
		// These padding values are raw pixels, not dp, so the box takes up less room on denser
		// screens.
		layout.setPadding(122, 104, 90, 104);
		ImageView image = new ImageView(mContext);
		image.setImageResource(R.drawable.jiedan_success);
		TextView text = new TextView(mContext);
		text.setText(string);
		// The green 24dp text sits to the right of the icon, because a LinearLayout lays out
		// horizontally by default.
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		text.setTextColor(Color.parseColor("#23b918"));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(30, 6, 0, 0);
		layout.addView(image);
		layout.addView(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	public void setOnComfirmClickListener(
			OnComfirmClickListener onComfirmClickListener) {
		mOnComfirmClickListener = onComfirmClickListener;
	}

	public void setOnCancleClickListener(
			OnCancleClickListener onCancleClickListener) {
		mOnCancleClickListener = onCancleClickListener;
	}

	public interface OnComfirmClickListener {
		/**
		 * @param type
		 *            1 接单，2 拒接
		 */
		public void onComfirmBtnClick(int type);
	}

	public interface OnCancleClickListener {
		public void onCancleBtnClick();
	}
}
