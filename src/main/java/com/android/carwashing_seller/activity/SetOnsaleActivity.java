/*
 * Lets a seller set a discounted price on a service for a time window picked on six wheels: day,
 * hour and minute for the start and again for the end. The wheels are filled from string-array
 * resources, and the hour and minute wheels start at positions taken from the current clock. On
 * finish, the chosen labels become two date-time strings. The addServer task posts them with the
 * entered price and the intent's server_id. A success code closes the screen with RESULT_OK;
 * otherwise a toast is shown.
 */
package com.android.carwashing_seller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.wheel.ArrayWheelAdapter;
import com.android.carwashing_seller.wheel.WheelView;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.daoshun.lib.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SetOnsaleActivity extends ParkBaseActivity {

	/**
	 * Plain names are the start wheels and the To-prefixed ones the end wheels; each pair is set
	 * up the same way.
	 */
	private WheelView mDayWheel, mHourWheel, mMinuteWheel,
			mToDayWheel, mToHourWheel, mToMinuteWheel;
	private EditText mPriceEdit;
	private TitleBar mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_onsale_layout);

		findViews();
	}

	private void findViews() {
		// Each resource array sits at index 0 of a one-element array that the finish listener
		// reads; wheel positions index straight into these arrays.
		final String[][] day = { getResources().getStringArray(R.array.day) };
		final String[][] hour = { getResources().getStringArray(R.array.hour) };
		final String[][] minute = { getResources().getStringArray(R.array.minute) };

		mDayWheel = (WheelView) findViewById(R.id.wv_day);
		mHourWheel = (WheelView) findViewById(R.id.wv_hour);
		mMinuteWheel = (WheelView) findViewById(R.id.wv_minute);
		
		mToDayWheel = (WheelView) findViewById(R.id.to_wv_day);
		mToHourWheel = (WheelView) findViewById(R.id.to_wv_hour);
		mToMinuteWheel = (WheelView) findViewById(R.id.to_wv_minute);

		mPriceEdit = (EditText)findViewById(R.id.set_price);
		mTitle = (TitleBar)findViewById(R.id.title_bar);
		
		mTitle.setLeftText(Color.parseColor("#ffffff"), "设置优惠", View.VISIBLE);
		mDayWheel.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		mDayWheel.setWheelBackground(android.R.color.transparent);
		mDayWheel.setWheelForeground(android.R.color.transparent);
		mDayWheel.setVisibleItems(5);
		 
		mToDayWheel.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		mToDayWheel.setWheelBackground(android.R.color.transparent);
		mToDayWheel.setWheelForeground(android.R.color.transparent);
		mToDayWheel.setVisibleItems(5);
		   
		mHourWheel.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		mHourWheel.setWheelBackground(android.R.color.transparent);
		mHourWheel.setWheelForeground(android.R.color.transparent);
		mHourWheel.setVisibleItems(5);
		    
		mToHourWheel.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		mToHourWheel.setWheelBackground(android.R.color.transparent);
		mToHourWheel.setWheelForeground(android.R.color.transparent);
		mToHourWheel.setVisibleItems(5);
		  
		mMinuteWheel.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		mMinuteWheel.setWheelBackground(android.R.color.transparent);
		mMinuteWheel.setWheelForeground(android.R.color.transparent);
		mMinuteWheel.setVisibleItems(5);
		
		mToMinuteWheel.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
		mToMinuteWheel.setWheelBackground(android.R.color.transparent);
		mToMinuteWheel.setWheelForeground(android.R.color.transparent);
		mToMinuteWheel.setVisibleItems(5);

		mDayWheel.setViewAdapter(new CountryAdapter(this, day[0], 1));
		mDayWheel.setCurrentItem(0);

		mToDayWheel.setViewAdapter(new CountryAdapter(this, day[0], 1));
		mToDayWheel.setCurrentItem(0);
		
		mHourWheel.setViewAdapter(new CountryAdapter(this, hour[0], 1));
		// The hour index is 23 minus the current hour, so at 14:05 it is 9; caculTime is called
		// once per wheel, so each call reads the clock again.
		mHourWheel.setCurrentItem(23-Integer.parseInt(caculTime().split("-")[0]));
		
		mToHourWheel.setViewAdapter(new CountryAdapter(this, hour[0], 1));
		mToHourWheel.setCurrentItem(23-Integer.parseInt(caculTime().split("-")[0]));
		
		mMinuteWheel.setViewAdapter(new CountryAdapter(this, minute[0], 1));
		// Minutes work the same way: at 14:05 the index is 59 - 5 = 54.
		mMinuteWheel.setCurrentItem(59-Integer.parseInt(caculTime().split("-")[1]));
		
		mToMinuteWheel.setViewAdapter(new CountryAdapter(this, minute[0], 1));
		mToMinuteWheel.setCurrentItem(59-Integer.parseInt(caculTime().split("-")[1]));
		
		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a non-blank price is sent; doInBackground reads the price text again at
				// send time.
				if(mPriceEdit.getText().toString().trim().length()>0){
					String tempday = day[0][mDayWheel.getCurrentItem()];
					String temphour = hour[0][mHourWheel.getCurrentItem()];
					String tempminute = minute[0][mMinuteWheel.getCurrentItem()];
					
					String tempday1 = day[0][mToDayWheel.getCurrentItem()];
					String temphour1 = hour[0][mToHourWheel.getCurrentItem()];
					String tempminute1 = minute[0][mToMinuteWheel.getCurrentItem()];
					
					// Each time string is the day's yyyy-MM-dd date, a space, the hour label, a
					// colon, the minute label and ":00"; with labels 今, 14 and 05 the start is
					// today's date followed by 14:05:00.
					new addServer(getDate(tempday)+" "+temphour+":"+tempminute+":00",
							getDate(tempday1)+" "+temphour1+":"+tempminute1+":00").execute();
				}else{
					Toast.makeText(SetOnsaleActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	// Maps the day label (today, tomorrow, otherwise the day after) to a yyyy-MM-dd date
	@SuppressLint("SimpleDateFormat")
	private String getDate(String time){
		// The offsets are plain millisecond sums of 86,400,000 and 172,800,000, both within int
		// range. Any label other than 今 or 明, null included, falls through to two days ahead.
		String result ="";
		final long  sys_time = System.currentTimeMillis();
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		Date date = new Date(sys_time);
		Date nextDay = new Date(sys_time+1000*60*60*24);
		Date nextNextDay = new Date(sys_time+1000*60*60*24*2);
		if("今".equals(time)){
			result = sdf.format(date);
		}else if("明".equals(time)){
			result = sdf.format(nextDay);
		}else{
			result = sdf.format(nextNextDay);
		}
		return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String caculTime(){
		Time time = new Time();
		time.setToNow();
		
		// Hour and minute are unpadded and joined by a dash, so 9:05 gives "9-5"; callers split on
		// the dash and parse each part.
		return time.hour+"-"+time.minute;
	}

	private class CountryAdapter extends ArrayWheelAdapter<String> {
		/**
		 * currentGet keeps the last index the wheel asked for; currentSet keeps the constructor
		 * value, which every caller here passes as 1.
		 */
		int currentGet, currentSet;

		public CountryAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentSet = current;
			// This size is in pixels from dp2px, but configureTextView then sets 36 dip on each
			// item view after the base setup, and that later value is the one the view keeps.
			setTextSize(DensityUtils.dp2px(context, 36.0F));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			view.setTextColor(Color.parseColor("#31baaa"));
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentGet = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	private class addServer extends AsyncTask<Void, Void, BaseResult> {
		/**
		 * stop() stops the accessor and clears this field, so a second stop does nothing.
		 */
		JSONAccessor mAccessor = new JSONAccessor(SetOnsaleActivity.this, 1);
		private String start, end;
		
		public addServer(String start, String end) {
			this.start = start;
			this.end = end;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("action", "addServer");
			// An intent with no server_id sends -1.
			map.put("server_id", getIntent().getLongExtra("server_id", -1L));
			map.put("price", mPriceEdit.getText().toString().trim());
			map.put("starttime", start);
			map.put("endtime", end);
			return mAccessor.execute(
					Settings.POST_URL, map,
					BaseResult.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared loading dialog is shown only if it is not already up; cancelling it
			// cancels this task through stop().
			if(!mLoadingDialog.isShowing()){
				mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						stop();
					}
				});
				mLoadingDialog.show();
			}
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			if (result != null) {
				// Code 1 means success: the caller gets RESULT_OK and the screen closes; any other
				// code shows the server's message.
				if (result.getCode() == 1) {
					setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText(SetOnsaleActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result is shown as the network-error string.
				Toast.makeText(SetOnsaleActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}

		private void stop() {
			// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the result
			// handling is skipped.
			cancel(true);
			if (mAccessor != null) {
				mAccessor.stop();
				mAccessor = null;
			}
		}
	}
}
