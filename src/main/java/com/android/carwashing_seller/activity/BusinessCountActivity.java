/*
 * Shows a business-data screen: three tabs (browse, sell, reception) and a line chart. The chart
 * is drawn from fixed sample dates and values. It extends Activity directly, so onCreate inflates
 * the layout, binds views and wires listeners itself. Chart heights come from
 * Settings.DISPLAY_HEIGHT, which the application sets at start-up.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.view.ChartView;
import com.fushi.lib.view.OnSingleClickListener;

public class BusinessCountActivity extends Activity {
	private ChartView mChartView;
	private int[] location = new int[2];
	private int mYBottom;

	private TitleBar mTitle;
	private TextView mBrowserTxt;
	private TextView mSellTxt;
	private TextView mJiedaiTxt;
	private RelativeLayout mChartLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_count_layout);
		findViews();
		addListener();
		// Baseline for the chart's y values. With a 1920-pixel display this is 1920 × 0.42 − 100 =
		// 706 after truncation.
		mYBottom = (int) (Settings.DISPLAY_HEIGHT * 0.42 - 100);
		mChartView = new ChartView(this);
		// Each point is an offset above the baseline. With baseline 706 the first value is 706 −
		// 115 = 591.
		mChartView.SetInfo(new String[] { "7-11", "7-12", "7-13", "7-14", "7-15", "7-16", "7-17" }, mYBottom,
				new int[] { mYBottom - 115, mYBottom - 123, mYBottom - 110, mYBottom - 136, mYBottom - 145, mYBottom - 140, mYBottom - 112 }, "图标的标题");
		mChartLayout.addView(mChartView);
	}

	private void findViews() {
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mBrowserTxt = (TextView) findViewById(R.id.brower_txt);
		mSellTxt = (TextView) findViewById(R.id.sell_txt);
		mJiedaiTxt = (TextView) findViewById(R.id.jiedai_txt);
		mChartLayout = (RelativeLayout) findViewById(R.id.chart_view);
	}

	private void addListener() {
		mTitle.setTitle("经营数据");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		// The three tabs act as one choice: selecting one clears the other two, and tapping an
		// already selected tab changes nothing.
		mBrowserTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mBrowserTxt.isSelected()) {
					mBrowserTxt.setSelected(true);
					mSellTxt.setSelected(false);
					mJiedaiTxt.setSelected(false);
				}
			}
		});
		mSellTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mSellTxt.isSelected()) {
					mSellTxt.setSelected(true);
					mBrowserTxt.setSelected(false);
					mJiedaiTxt.setSelected(false);
				}
			}
		});
		mJiedaiTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mJiedaiTxt.isSelected()) {
					mJiedaiTxt.setSelected(true);
					mBrowserTxt.setSelected(false);
					mSellTxt.setSelected(false);
				}
			}
		});
	}
}
