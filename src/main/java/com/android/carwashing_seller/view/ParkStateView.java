/*
 * Not a View itself but a holder. It inflates the parking state panel, exposes its three state
 * TextViews, and returns the root through getView for a page to add. All three views share one
 * click listener that passes the clicked view's id, so the caller compares it with the enough,
 * nervy and full ids.
 */
package com.android.carwashing_seller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.carwashing_seller.R;

/**
 * 车位状态选择面板（充足/紧张/已满），由页面 addView(getView()) 放进自己的布局。
 */
public class ParkStateView {

	public TextView mEnough;
	public TextView mNervy;
	public TextView mFull;
	private View mView;
	private OnParkViewClickListener mOnParkViewClickListener;

	public ParkStateView(Context context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.park_state_change_layout, null);
		// The params are set here because inflating with a null parent gives the root none. These
		// params make it fill the parent's width.
		mView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mEnough = (TextView) mView.findViewById(R.id.enough);
		mNervy = (TextView) mView.findViewById(R.id.nervy);
		mFull = (TextView) mView.findViewById(R.id.full);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnParkViewClickListener != null) {
					mOnParkViewClickListener.onParkStateChanged(v.getId());
				}
			}
		};
		mEnough.setOnClickListener(listener);
		mNervy.setOnClickListener(listener);
		mFull.setOnClickListener(listener);
	}

	public View getView() {
		return mView;
	}

	public void setOnParkViewClickListener(
			OnParkViewClickListener onParkViewClickListener) {
		mOnParkViewClickListener = onParkViewClickListener;
	}

	public interface OnParkViewClickListener {
		/**
		 * @param viewId
		 *            点中的状态 TextView 的 id
		 */
		public void onParkStateChanged(int viewId);
	}
}
