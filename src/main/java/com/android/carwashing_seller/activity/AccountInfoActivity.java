/*
 * Shows a merchant's account statistics: order count, rating, fees, rewards, complaints and
 * penalties. The BaseActivity hooks inflate the layout, wire the title bar and toggle, and request
 * the data. requestOnCreate sends a "census" CensusTask with the stored user id. On success it
 * keeps the CensusResult and month, then redraws. initState is the single render path; it switches
 * between monthly and all-time figures according to mIsTotal, and it changes only the labels while
 * no result has arrived.
 */
package com.android.carwashing_seller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.param.MerchantUserIdParam;
import com.android.carwashing_seller.data.result.AccountBean;
import com.android.carwashing_seller.data.result.CensusResult;
import com.android.carwashing_seller.net.task.CensusTask;
import com.android.carwashing_seller.util.ResultHandler;
import com.fushi.lib.view.OnSingleClickListener;

public class AccountInfoActivity extends BaseActivity {
	private TextView mJiedan;
	private TextView mGoods;
	private TextView mOnline;
	private TextView mOrderTxt;
	private TextView mOrderFee;
	private TextView mFixTxt;
	private TextView mFixFee;
	private TextView mRewardTxt;
	private TextView mRewardFee;
	private TextView mTotalMoney;
	private TextView mComplained;
	private TextView mPunished;
	private TextView mDriver;
	private TextView mPaker;
	private TextView mPunishedTxt;
	private TextView mPunishedFee;
	private TextView mSelfSetting;
	private TextView mTotal_Current;
	private TitleBar mTitle;

	/**
	 * Month number used in the labels; it stays 1 until the server supplies one.
	 */
	private int mMonth = 1;
	/**
	 * False at first, so the screen opens on the monthly view.
	 */
	private boolean mIsTotal;
	/**
	 * Null until the census request succeeds; initState checks it before filling in amounts.
	 */
	private CensusResult mResult;

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.account_info_layout);
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mJiedan = (TextView) findViewById(R.id.jiedan_number);
		mGoods = (TextView) findViewById(R.id.good_rate);
		mOnline = (TextView) findViewById(R.id.online_time);
		mOrderTxt = (TextView) findViewById(R.id.order_txt);
		mOrderFee = (TextView) findViewById(R.id.order_fee);
		mFixTxt = (TextView) findViewById(R.id.fix_txt);
		mFixFee = (TextView) findViewById(R.id.fix_fee);
		mRewardTxt = (TextView) findViewById(R.id.reward_txt);
		mRewardFee = (TextView) findViewById(R.id.reward_fee);
		mTotalMoney = (TextView) findViewById(R.id.total_money);
		mComplained = (TextView) findViewById(R.id.be_complained);
		mPunished = (TextView) findViewById(R.id.be_punished);
		mDriver = (TextView) findViewById(R.id.recommend_driver);
		mPaker = (TextView) findViewById(R.id.recommend_parker);
		mPunishedTxt = (TextView) findViewById(R.id.punish_txt);
		mPunishedFee = (TextView) findViewById(R.id.punish_money);
		mSelfSetting = (TextView) findViewById(R.id.self_setting);
		mTotal_Current = (TextView) findViewById(R.id.current_month);
	}

	@Override
	protected void addListeners() {
		mTitle.setTitle("账户信息");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mTitle.setLeftText(getString(R.string.back), new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mTitle.setRightText("总流水", View.VISIBLE);
		mSelfSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this text closes the screen.
				finish();
			}
		});
		
		mTotal_Current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips between monthly and total, then redraws the labels and, if loaded, the
				// amounts.
				mIsTotal = mIsTotal ? false : true;
				initState(mIsTotal);
			}
		});
	}

	@Override
	protected void initViews() {
		initState(mIsTotal);
	}

	@Override
	protected void requestOnCreate() {
		// Without a network nothing is requested and the screen keeps its placeholder values.
		if (isNetworkAvailable()) {
			MerchantUserIdParam par = new MerchantUserIdParam();
			par.setAction("census");
			// An empty user id is sent when none is saved.
			par.setMerchant_userid(this.getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
			addTask(new CensusTask(mBaseActivity).setCallBackListener(new ResultHandler.SimpleHandler<CensusResult>() {
				@Override
				public void onSuccess(CensusResult result) {
					mResult = result;
					mMonth = mResult.getMonth();
					try {
						// A NullPointerException here is only printed, so initState still runs
						// below.
						mTitle.setTitle(mResult.getReal_name() + "·账户信息");
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					initState(mIsTotal);
				}
			}).showLoading().showToast().execute(par));
		}
	}

	/**
	 * When isTotal is true the totals are shown. The toggle button then reads "本月", naming the
	 * view a tap will switch to.
	 */
	private void initState(boolean isTotal) {
		if (isTotal) {
			if (mResult != null) {
				resetMoney(mResult.getMerchantuserall());
			}
			mOrderTxt.setText("收到的预约费");
			mFixTxt.setText("收到的维护费");
			mRewardTxt.setText("收到的奖励");
			mPunishedTxt.setText("  被处罚");
			mTotal_Current.setText("本月");
		} else {
			if (mResult != null) {
				resetMoney(mResult.getMerchantusermonth());
			}
			// With mMonth = 7 this reads "7月 的预约费".
			mOrderTxt.setText("" + mMonth + "月 的预约费");
			mFixTxt.setText("" + mMonth + "月 的维护费");
			mRewardTxt.setText("" + mMonth + "月 的奖励");
			mPunishedTxt.setText("" + mMonth + "月被处罚");
			mTotal_Current.setText("总体");
		}
	}

	/**
	 * Does nothing for a null bean. Amounts are shown with two decimals, e.g. 12.5 as "12.50".
	 * Counts are turned into text by concatenation.
	 */
	private void resetMoney(AccountBean ab) {
		if (ab != null) {
			mJiedan.setText(ab.getOrder_count() + "");
			mGoods.setText(ab.getGood_percent());
			mOrderFee.setText(String.format("%.2f", ab.getOrder_money()));
			mFixFee.setText(String.format("%.2f", ab.getUphold_money()));
			mRewardFee.setText(String.format("%.2f", ab.getReward_money()));
			mTotalMoney.setText(String.format("¥共计：%.2f", ab.getTotal()));
			mComplained.setText(ab.getComplaint_count() + "");
			mPunished.setText(ab.getPunish_count() + "");
			mPunishedFee.setText(String.format("%.2f", ab.getPunish_money()));
		}
	}
}
