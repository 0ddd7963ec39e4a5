/*
 * Shows a list of settlements and opens the settlement detail screen when any row is tapped. The
 * adapter has no data source: it reports a fixed ten rows and styles each row's status from its
 * position alone.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.TitleBar;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

public class PaymentActivity extends Activity{

	private TitleBar mTitle;
	private TextView mMoneyInt;
	private TextView mMoneyFloat;
	private LinearLayout mPaymentLayout;
	private paymentAdapter mAdapter;
	private PullToRefreshListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_layout);
		mTitle = (TitleBar)findViewById(R.id.title_bar);
		mMoneyInt = (TextView)findViewById(R.id.money_int);
		mMoneyFloat = (TextView)findViewById(R.id.money_float);
		mPaymentLayout = (LinearLayout)findViewById(R.id.payment_layout);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		addListener();
		mAdapter = new paymentAdapter();
		mListView.setAdapter(mAdapter);
	}
	public void addListener() {
		mTitle.setTitle("结款");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				PaymentActivity.this.finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Every row opens the same detail screen, and the intent carries no row data.
				PaymentActivity.this.startActivity(new Intent(PaymentActivity.this, PaymentDetailActivity.class));
			}
		});
		
	}
	/**
	 * Rows have no backing objects, so getItem returns null and the row count is fixed at ten.
	 */
	class paymentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View payment;
			// Reuses a recycled row when one is given but looks up its child views again on every
			// bind.
			if(convertView == null) {
				payment = getLayoutInflater().inflate(R.layout.payment_item, parent, false);
			}else {
				payment = convertView;
			}
			TextView date = (TextView)payment.findViewById(R.id.date);
			TextView status = (TextView)payment.findViewById(R.id.status);
			TextView paymentInt = (TextView)payment.findViewById(R.id.payment_int);
			TextView paymentFloat = (TextView)payment.findViewById(R.id.payment_float);
			View tip = payment.findViewById(R.id.tip);
			// The position modulo 3 picks one of three statuses; only remainder 0 gets the green
			// marker. Row 4 gives 1, the second status.
			if(position%3==0) {
				status.setText("审核提交");
				tip.setBackgroundResource(R.drawable.more_tip_green);
			}else if(position%3==1){
				status.setText("审核通过");
				tip.setBackgroundResource(R.drawable.more_tip);
			}else {
				status.setText("到款成功");
				tip.setBackgroundResource(R.drawable.more_tip);
			}
			return payment;
		}
		
	}
}
