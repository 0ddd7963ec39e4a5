/*
 * Shows the outcome of a coupon check or coupon use, with the screen's layout chosen by the int
 * extra "activityType". Values 1 and 2 come from VCodeActivity: 1 is a valid coupon whose OK
 * button starts UseCodeTask, and 2 is an already-verified coupon whose OK button just closes the
 * screen. UseCodeTask posts a useCoupon request and reopens this same activity as 3 (used
 * successfully) or 4 (use failed), finishing the current screen so the result replaces it. Views
 * shown for each case are hidden with GONE so the layout closes up around them.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.result.VCodeResult;
import com.android.carwashing_seller.view.LoadingDialog;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.HashMap;

public class VerifyActivity extends Activity {

	private LoadingDialog mLoadingDialog;
	private TitleBar mTitie;
	private TextView mContent;
	private TextView mMessage;
	private TextView mValidity;
	private TextView mInvalidity;
	private TextView mValidity_time;
	/**
	 * Coupon code parsed from the "code" extra. It is set only for activityType 1 and 2, and it is
	 * what UseCodeTask sends as coupon_id.
	 */
	private long id;
	private TextView mCancelButton,mOkButton;
	private TextView first_lable,sen_lable,thi_lable;
	/**
	 * Coupon type taken from the "type" extra, or -1 if missing. It is sent with the useCoupon
	 * request and passed on to the result screen.
	 */
	private int type;
	private View segmentation;
	private LinearLayout bottomLayout;
	private View bottom_segmentation;
	/**
	 * Screen mode from the intent, or -1 if the extra is missing, in which case no branch matches
	 * and the layout is left as inflated.
	 */
	private int activityType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_layout);
		mLoadingDialog = new LoadingDialog(this);
		findViews();
		// initViews must run before addListener, because it sets activityType, which addListener
		// reads to decide what the OK button does.
		initViews();
		addListener();
	}
	private void addListener() {
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only modes 1 and 2 get an OK handler. For modes 3 and 4 the bottom layout holding the
		// buttons is hidden, and the title's right text closes the screen.
		if(activityType == 1){
			mOkButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is shown here because UseCodeTask has no onPreExecute.
					mLoadingDialog.show();
					new UseCodeTask().execute();
				}
			});
		}else if(activityType == 2){
			mOkButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	private void initViews() {
		Intent intent = getIntent();
		activityType = intent.getIntExtra("activityType", -1);
		if(activityType ==1){//验证成功,可以使用
			mContent.setText("验证成功,可以使用!");
			mMessage.setText(intent.getStringExtra("message"));
			mValidity.setText(intent.getStringExtra("validity"));
			mInvalidity.setText(intent.getStringExtra("invalidity"));
			mValidity_time.setText(intent.getStringExtra("validity_time"));
			type = intent.getIntExtra("type", -1);
			mTitie.setLeftText("验证结果", null);
			// Long.parseLong throws NumberFormatException if the code has non-digit characters or
			// exceeds the long range, for example 20 digits. Keypad entries contain only digits.
			id = Long.parseLong(intent.getStringExtra("code"));
		}else if(activityType == 2){//已验证,不可使用
			mContent.setText("已验证,不可使用!");
			mMessage.setText(intent.getStringExtra("message"));
			// An already-verified coupon shows only the headline and the server message. The
			// validity rows, their labels and the divider are hidden.
			mValidity.setVisibility(View.GONE);
			mInvalidity.setVisibility(View.GONE);
			mValidity_time.setVisibility(View.GONE);
			first_lable.setVisibility(View.GONE);
			sen_lable.setVisibility(View.GONE);
			thi_lable.setVisibility(View.GONE);
			segmentation.setVisibility(View.GONE);
			type = intent.getIntExtra("type", -1);
			mTitie.setLeftText("验证结果", null);
			id = Long.parseLong(intent.getStringExtra("code"));
		}else if(activityType == 3){//使用成功
			// The two validity text views are reused to show the use time and the work-order
			// number from the useCoupon reply.
			mContent.setText("使用成功!");
			mMessage.setVisibility(View.GONE);
			first_lable.setVisibility(View.GONE);
			sen_lable.setVisibility(View.GONE);
			thi_lable.setVisibility(View.GONE);
			mValidity_time.setVisibility(View.GONE);
			String usetime = intent.getStringExtra("usetime");
			String code = intent.getStringExtra("couponcode");
			mValidity.setText("使用时间: "+usetime);
			mInvalidity.setText("工单号: "+code);
			bottom_segmentation.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mTitie.setLeftText("验证结果", null);
			mTitie.setRightText("完成", View.INVISIBLE,new OnSingleClickListener() {
				
				@Override
				public void doOnClick(View v) {
					finish();
				}
			});
			
		}else if(activityType == 4){//使用失败
			// On failure, the server message replaces the headline, and every detail row and the
			// button area are hidden.
			String message = getIntent().getStringExtra("message");
			mContent.setText(message);
			mMessage.setVisibility(View.GONE);
			first_lable.setVisibility(View.GONE);
			sen_lable.setVisibility(View.GONE);
			thi_lable.setVisibility(View.GONE);
			mValidity_time.setVisibility(View.GONE);
			segmentation.setVisibility(View.GONE);
			mValidity.setVisibility(View.GONE);
			mInvalidity.setVisibility(View.GONE);
			bottom_segmentation.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mTitie.setLeftText("验证结果", null);
			mTitie.setRightText("完成", View.INVISIBLE, new OnSingleClickListener() {
				
				@Override
				public void doOnClick(View v) {
					finish();
				}
			});
		}
	}

	private void findViews() {
		mTitie = (TitleBar) findViewById(R.id.title_bar);
		mContent = (TextView) findViewById(R.id.verfy_result_layout);
		mMessage = (TextView) findViewById(R.id.verfy_result_content_layout);
		mValidity = (TextView) findViewById(R.id.validity);
		mInvalidity = (TextView) findViewById(R.id.not_validity);
		mValidity_time = (TextView) findViewById(R.id.limite_time);
		mCancelButton = (TextView) findViewById(R.id.cancel_button);
		mOkButton = (TextView) findViewById(R.id.ok_button);
		first_lable = (TextView) findViewById(R.id.first_lable);
		sen_lable = (TextView) findViewById(R.id.sen_lable);
		thi_lable = (TextView) findViewById(R.id.thi_lable);
		bottom_segmentation = findViewById(R.id.bottom_segmentation);
		segmentation = findViewById(R.id.segmentation);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
	}
	/**
	 * Marks the verified coupon as used. Its reply decides whether this screen is replaced by the
	 * success (3) or failure (4) variant.
	 */
	private class UseCodeTask extends AsyncTask<Void, Void, VCodeResult> {
		JSONAccessor mAccessor = new JSONAccessor(VerifyActivity.this,1);

		@Override
		protected VCodeResult doInBackground(Void... params) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("action", "useCoupon");
			hashMap.put("merchantid", CarwashingApplication.getInstance().getMerchantUser().getMerchant_id());
			hashMap.put("merchant_userid", CarwashingApplication.getInstance().getMerchantUser().getId());
			// Unlike the verify request, coupon_id is sent as the parsed long, and type as the int
			// from the intent.
			hashMap.put("coupon_id", id);
			hashMap.put("type", type);
			
			mAccessor.enableJsonLog(true);
			return mAccessor.execute(Settings.POST_URL, hashMap,VCodeResult.class);
		}
		@Override
		protected void onPostExecute(VCodeResult result) {
			super.onPostExecute(result);
			stop();
			mLoadingDialog.dismiss();
			if (result != null) {
				// Both branches start a new VerifyActivity and finish this one, so Back does not
				// return to the confirm screen. They differ only in activityType.
				if(result.getCode() == 1){
					Intent intent = new Intent(VerifyActivity.this, VerifyActivity.class);
					intent.putExtra("activityType", 3);
					intent.putExtra("type", type);
					intent.putExtra("message", result.getMessage());
					intent.putExtra("usetime", result.getUsetime());
					intent.putExtra("couponcode", result.getCouponcode());
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(VerifyActivity.this, VerifyActivity.class);
					intent.putExtra("activityType", 4);
					intent.putExtra("type", type);
					intent.putExtra("message", result.getMessage());
					intent.putExtra("usetime", result.getUsetime());
					intent.putExtra("couponcode", result.getCouponcode());
					startActivity(intent);
					finish();
				}
			} else {
				// No reply: this screen stays open, the dialog has already been dismissed, and the
				// OK button can resend the request.
				Toast.makeText(VerifyActivity.this,	getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Cancels the task and releases its accessor so the finished request holds no connection.
		 * The null check makes a second call do nothing.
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
