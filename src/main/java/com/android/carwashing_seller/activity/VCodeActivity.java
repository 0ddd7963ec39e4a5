/*
 * Lets a merchant type a coupon code on an on-screen digit keypad, sends the code to the server
 * for checking, and opens VerifyActivity with the answer. Each key press appends to mNumber, and
 * the input field is then redrawn from mNumber. The delete icon trims the last digit. The submit
 * button starts QcodeTask, which posts a VerifyCoupon request in the background while a loading
 * dialog is up, then passes the server's message, validity fields and the typed code to
 * VerifyActivity as extras. The title bar's right button opens CaptureActivity with the action
 * "scanQrcode" instead.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.result.VCodeResult;
import com.android.carwashing_seller.view.LoadingDialog;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.daoshun.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.HashMap;

public class VCodeActivity extends Activity {
	private final static String TAG = VCodeActivity.class.getSimpleName();

	private LoadingDialog mLoadingDialog;
	private TitleBar mTitle;
	private EditText mPassword;
	private ImageView mBackDelete;
	private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8,
			mBtn9, mBtn0, mBtnv;

	/**
	 * Digits entered so far. It starts empty, so the first key press gives a one-character string.
	 */
	private String mNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vcode_layout);
		mLoadingDialog = new LoadingDialog(this,true);
		// Views must be looked up before setButton and addListener run, because both read the
		// button fields and would throw NullPointerException on null ones.
		findViews();
		setButton();
		addListener();
	}

	public void findViews() {
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mPassword = (EditText) findViewById(R.id.password);
		mBackDelete = (ImageView) findViewById(R.id.back_delete);
		mBtn1 = (Button) findViewById(R.id.bnt1);
		mBtn2 = (Button) findViewById(R.id.bnt2);
		mBtn3 = (Button) findViewById(R.id.bnt3);
		mBtn4 = (Button) findViewById(R.id.bnt4);
		mBtn5 = (Button) findViewById(R.id.bnt5);
		mBtn6 = (Button) findViewById(R.id.bnt6);
		mBtn7 = (Button) findViewById(R.id.bnt7);
		mBtn8 = (Button) findViewById(R.id.bnt8);
		mBtn9 = (Button) findViewById(R.id.bnt9);
		mBtn0 = (Button) findViewById(R.id.bnt0);
		mBtnv = (Button) findViewById(R.id.bntv);
	}

	public void addListener() {
		mTitle.setTitle("验证扫码");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mTitle.setRightButton(R.drawable.right_top_scan_icon,new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(VCodeActivity.this, CaptureActivity.class);
				intent.putExtra("action", "scanQrcode");
				startActivity(intent);
			}
		});
		//接口触屏点击事件
		BtnTypeListener btnTypeListener = new BtnTypeListener();
		// One shared listener serves all digit keys and switches on the view id.
		mBtn1.setOnClickListener(btnTypeListener);
		mBtn2.setOnClickListener(btnTypeListener);
		mBtn3.setOnClickListener(btnTypeListener);
		mBtn4.setOnClickListener(btnTypeListener);
		mBtn5.setOnClickListener(btnTypeListener);
		mBtn6.setOnClickListener(btnTypeListener);
		mBtn7.setOnClickListener(btnTypeListener);
		mBtn8.setOnClickListener(btnTypeListener);
		mBtn9.setOnClickListener(btnTypeListener);
		mBtn0.setOnClickListener(btnTypeListener);
		// This registration for the submit button is replaced further down by the submit listener,
		// so pressing it never appends a digit.
		mBtnv.setOnClickListener(btnTypeListener);

		mBackDelete.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Hides any soft keyboard the input field may have raised, so only the custom
				// keypad is used.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// On an empty code the delete does nothing, so substring never gets a negative end
				// index.
				if (mNumber.length() > 0) {
					mNumber = mNumber.substring(0, mNumber.length() - 1);
					mPassword.setText(mNumber);
					// Keeps the cursor after the last digit once the text has been replaced.
					mPassword.setSelection(mNumber.length());
				}
			}
		});
		
		mBtnv.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Checks the field's text rather than mNumber. An empty code shows a prompt and
				// sends no request.
				if("".equals(mPassword.getText().toString())){
					Toast.makeText(VCodeActivity.this, "请输入券码", Toast.LENGTH_SHORT).show();
				} else {
					new QcodeTask().execute();
				}
			}
		});
	}

	// 设置按钮的尺寸
	private void setButton() {
		// Splits the screen width, less 35dp of margins, into three equal key widths. For example,
		// at 1080 px wide with 35dp giving 105 px, the width is (1080 - 105) / 3 = 325 px.
		int each_width = (Settings.DISPLAY_WIDTH
				- DensityUtils.dp2px(getApplicationContext(), 35)) / 3;
		// Takes 74% of the screen height, less 50dp, and splits it over four key rows. For
		// example, 1920 * 0.74 = 1420.8, minus 150 px is 1270.8, divided by 4 is 317.7, and the
		// int cast gives 317.
		int each_height = (int) ((Settings.DISPLAY_HEIGHT * 0.74 - DensityUtils
				.dp2px(getApplicationContext(), 50)) / 4);

		// The casts require each button's parent to be a LinearLayout. Otherwise they throw
		// ClassCastException.
		LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) mBtn1
				.getLayoutParams();
		LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) mBtn2
				.getLayoutParams();
		LinearLayout.LayoutParams ll3 = (LinearLayout.LayoutParams) mBtn3
				.getLayoutParams();
		LinearLayout.LayoutParams ll4 = (LinearLayout.LayoutParams) mBtn4
				.getLayoutParams();
		LinearLayout.LayoutParams ll5 = (LinearLayout.LayoutParams) mBtn5
				.getLayoutParams();
		LinearLayout.LayoutParams ll6 = (LinearLayout.LayoutParams) mBtn6
				.getLayoutParams();
		LinearLayout.LayoutParams ll7 = (LinearLayout.LayoutParams) mBtn7
				.getLayoutParams();
		LinearLayout.LayoutParams ll8 = (LinearLayout.LayoutParams) mBtn8
				.getLayoutParams();
		LinearLayout.LayoutParams ll9 = (LinearLayout.LayoutParams) mBtn9
				.getLayoutParams();
		LinearLayout.LayoutParams ll0 = (LinearLayout.LayoutParams) mBtn0
				.getLayoutParams();
		LinearLayout.LayoutParams llv = (LinearLayout.LayoutParams) mBtnv
				.getLayoutParams();

		ll7.width = each_width;
		ll6.width = each_width;
		ll5.width = each_width;
		ll4.width = each_width;
		ll3.width = each_width;
		ll2.width = each_width;
		ll1.width = each_width;
		ll0.width = each_width;
		ll9.width = each_width;
		ll8.width = each_width;
		// The submit key spans two key columns plus the 7dp gap between them. With the numbers
		// above and 7dp as 21 px, that is 325 * 2 + 21 = 671 px.
		llv.width = each_width * 2
				+ DensityUtils.dp2px(getApplicationContext(), 7);

		
		ll7.height = each_height;
		ll6.height = each_height;
		ll5.height = each_height;
		ll4.height = each_height;
		ll3.height = each_height;
		ll2.height = each_height;
		ll1.height = each_height;
		llv.height = each_height;
		ll0.height = each_height;
		ll9.height = each_height;
		ll8.height = each_height;

		// The params are set back on each button so the new sizes are applied at layout.
		mBtn1.setLayoutParams(ll1);
		mBtn2.setLayoutParams(ll2);
		mBtn3.setLayoutParams(ll3);
		mBtn4.setLayoutParams(ll4);
		mBtn5.setLayoutParams(ll5);
		mBtn6.setLayoutParams(ll6);
		mBtn7.setLayoutParams(ll7);
		mBtn8.setLayoutParams(ll8);
		mBtn9.setLayoutParams(ll9);
		mBtn0.setLayoutParams(ll0);
		mBtnv.setLayoutParams(llv);

	}

	// 按钮点击事件监听
	private class BtnTypeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bnt1:
				// Adding an int to a String adds its decimal digit as text, so "12" plus a press
				// on key 3 gives "123".
				mNumber += 1;
				break;
			case R.id.bnt2:
				mNumber += 2;
				break;
			case R.id.bnt3:
				mNumber += 3;
				break;
			case R.id.bnt4:
				mNumber += 4;
				break;
			case R.id.bnt5:
				mNumber += 5;
				break;
			case R.id.bnt6:
				mNumber += 6;
				break;
			case R.id.bnt7:
				mNumber += 7;
				break;
			case R.id.bnt8:
				mNumber += 8;
				break;
			case R.id.bnt9:
				mNumber += 9;
				break;
			case R.id.bnt0:
				mNumber += 0;
				break;
			}
			// Runs after every click, including ids the switch doesn't match, which leaves the
			// text unchanged.
			mPassword.setText(mNumber);
			mPassword.setSelection(mNumber.length());
		}
	}
	
	/**
	 * Sends the typed code for verification and routes the reply to VerifyActivity. A task
	 * instance can run only once, and stop() also drops its accessor, so each submit creates a new
	 * task.
	 */
	private class QcodeTask extends AsyncTask<Void, Void, VCodeResult> {
		JSONAccessor mAccessor = new JSONAccessor(VCodeActivity.this,1);

		@Override
		protected VCodeResult doInBackground(Void... params) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("action", "VerifyCoupon");
			hashMap.put("merchantid", CarwashingApplication.getInstance().getMerchantUser().getMerchant_id());
			hashMap.put("merchant_userid", CarwashingApplication.getInstance().getMerchantUser().getId());
			// The coupon id is sent as the field's text string.
			hashMap.put("coupon_id", mPassword.getText().toString());
			// The type is sent as the string "2", and the same value goes to VerifyActivity as the
			// int extra "type".
			hashMap.put("type", "2");
			
			mAccessor.enableJsonLog(true);
			// Returns the reply parsed into VCodeResult. The null check in onPostExecute treats
			// null as a network failure.
			return mAccessor.execute(Settings.POST_URL, hashMap,VCodeResult.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The check avoids calling show on a dialog that is already showing.
			if(!mLoadingDialog.isShowing())mLoadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(VCodeResult result) {
			super.onPostExecute(result);
			// Releases the accessor before the result is handled. The dialog is dismissed whether
			// or not a result arrived.
			stop();
			mLoadingDialog.dismiss();
			if (result != null) {
				// Code 1 opens VerifyActivity as activityType 1, where the coupon can be used. Any
				// other code opens it as activityType 2, the already-verified screen. Both
				// branches pass the same fields.
				if(result.getCode() == 1){
					Intent intent = new Intent(VCodeActivity.this,VerifyActivity.class);
					intent.putExtra("activityType", 1);
					intent.putExtra("type", 2);
					intent.putExtra("message", result.getMessage());
					intent.putExtra("validity", result.getValidity());
					intent.putExtra("invalidity", result.getInvalidity());
					intent.putExtra("validity_time", result.getValidity_time());
					intent.putExtra("code", mPassword.getText().toString());
					startActivity(intent);
				}else{
					Intent intent = new Intent(VCodeActivity.this,VerifyActivity.class);
					intent.putExtra("activityType", 2);
					intent.putExtra("type", 2);
					intent.putExtra("message", result.getMessage());
					intent.putExtra("validity", result.getValidity());
					intent.putExtra("invalidity", result.getInvalidity());
					intent.putExtra("validity_time", result.getValidity_time());
					intent.putExtra("code", mPassword.getText().toString());
					startActivity(intent);
				}
			} else {
				// No reply: shows the net_error string and stays on the keypad so the code can be
				// resent.
				Toast.makeText(VCodeActivity.this,	getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Cancels the task and stops and releases the accessor. It is safe to call twice because
		 * of the null check.
		 */
		private void stop() {
			cancel(true);
			if (mAccessor != null) {
				mAccessor.stop();
				mAccessor = null;
			}
		}
	}
}
