/*
 * Sorts a server result into one of three listener callbacks. A null result counts as a network
 * error. A code other than 1 is a server error with its message, and code 1 is success. Both kinds
 * of failure also show a long toast unless prompting is turned off. SimpleHandler has empty
 * callbacks, so callers override only the ones they need.
 */
package com.android.carwashing_seller.util;

import android.content.Context;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.view.MyToast;

/**
 * 类描述： 用返回的数据做处理
 */
public class ResultHandler {

	public interface OnHandleListener<T> {
		void onSuccess(T result);

		void onError(int code, String msg);

		void onNetError();
	}

	public static class SimpleHandler<T> implements OnHandleListener<T> {
		/**
		 * 返回成功时调用
		 * 
		 * @param result
		 */
		@Override
		public void onSuccess(T result) {

		}

		/**
		 * 网络错误时调用
		 */
		@Override
		public void onNetError() {
		}

		/**
		 * 返回code非1时调用
		 * 
		 * @param code
		 * @param msg
		 */
		@Override
		public void onError(int code, String msg) {

		}

	}

	public static <T extends BaseResult> void Handle(Context context, T result,
			OnHandleListener<T> listener) {
		// Defaults to showing error toasts.
		Handle(context, result, true, listener);
	}

	/**
	 * 用返回的数据作相应处理 ，toast显示提示内容
	 * 
	 * @param result
	 *            结果模型对象
	 * @param listener
	 *            成功后做'成功'处理，失败时做'失败'处理
	 * @param bOfferErrorPrompt
	 *            布尔型，是否显示出错提示
	 */
	public static <T extends BaseResult> void Handle(Context context, T result,
			boolean bOfferErrorPrompt, OnHandleListener<T> listener) {
		// In every branch the listener may be null, and it is called before any toast is shown.
		if (result == null) {// 网络层获取不到任何数据
			if (listener != null) {
				listener.onNetError();
			}

			if (bOfferErrorPrompt) {
				MyToast.makeToast(context,
						context.getResources().getString(R.string.net_error_str), Toast.LENGTH_LONG).show();
			}
		} else if (result.getCode() != 1) {
			if (listener != null) {
				listener.onError(result.getCode(), result.getMessage());
			}

			if (bOfferErrorPrompt) {
				// The toast text is the server's message as it stands.
				MyToast.makeToast(context, result.getMessage(), Toast.LENGTH_LONG).show();
			}

		} else {
			// Success never shows a toast, whatever bOfferErrorPrompt is.
			if (listener != null) {
				listener.onSuccess(result);
			}

		}
	}
}
