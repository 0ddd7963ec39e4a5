/*
 * Builds a settlement detail screen from fixed content. After the views are found and the back
 * button is set, two coupon rows and three status rows are inflated and added to their containers.
 * How each row looks depends only on its loop index.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.TitleBar;
import com.fushi.lib.view.OnSingleClickListener;

public class PaymentDetailActivity extends Activity{

	private TitleBar mTitle;
	private TextView mFeeInt;
	private TextView mFeeFloat;
	private TextView mBank;
	private TextView mUsername;
	private TextView mCardNumber;
	private LinearLayout mCouponsLayout;
	private LinearLayout mStatusLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_detail_layout);
		// findViews must run first because the later steps use the fields it sets.
		findViews();
		addListener();
		setCoupons();
		setStatus();
	}
	public void findViews() {
		mTitle = (TitleBar)findViewById(R.id.title_bar);
		mFeeInt = (TextView)findViewById(R.id.money_int);
		mFeeFloat = (TextView)findViewById(R.id.money_float);
		mBank = (TextView)findViewById(R.id.bank_kind);
		mUsername = (TextView)findViewById(R.id.username);
		mCardNumber = (TextView)findViewById(R.id.card_name);
		mCouponsLayout = (LinearLayout)findViewById(R.id.coupons_layout);
		mStatusLayout = (LinearLayout)findViewById(R.id.payment_status);
	}
	public void addListener() {
		mTitle.setTitle("结款详情");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				PaymentDetailActivity.this.finish();
			}
		});
	}
	private void setCoupons() {
		// Two coupon rows: the first gets the green marker, and the last hides its divider so the
		// list has no trailing line.
		for(int i=0;i<2;i++) {
			View view = getLayoutInflater().inflate(R.layout.coupons_item, null);
			View tip = view.findViewById(R.id.right_tip);
			View h_line = view.findViewById(R.id.h_line);
			if(i==0) {
				tip.setBackgroundResource(R.drawable.more_tip_green);
			}else {
				tip.setBackgroundResource(R.drawable.more_tip);
			}
			if(i==1) {
				h_line.setVisibility(View.GONE);
			}
			mCouponsLayout.addView(view);
		}
	}
	private void setStatus() {
		// Three status rows alternate by index: even rows show the first status with the note
		// hidden, odd rows the second with the note shown. The last row's connector is made
		// INVISIBLE, which keeps its space in the layout.
		for(int i=0;i<3;i++) {
			View view = getLayoutInflater().inflate(R.layout.payment_status_item, null);
			TextView statues = (TextView)view.findViewById(R.id.statues);
			TextView beizhu = (TextView)view.findViewById(R.id.beizhu);
			TextView time = (TextView)view.findViewById(R.id.time);
			View line = view.findViewById(R.id.vertical_line);
			if(i%2==0) {
				statues.setText("审核通过");
				beizhu.setVisibility(View.GONE);
			}else {
				statues.setText("付款成功");
				beizhu.setVisibility(View.VISIBLE);
			}
			if(i==2) {
				line.setVisibility(View.INVISIBLE);
			}
			mStatusLayout.addView(view);
		}
	}
}
