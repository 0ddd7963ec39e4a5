/*
 * Shows the logged-in merchant user's profile and balance screen, lets the user request a cash
 * withdrawal and, while the screen is visible, answers valet broadcasts with new-order and payment
 * dialogs. On creation it fills the views from the application's cached MerchantUser, then starts
 * a DetailTask with the stored phone and password; the public onRefreshViews redraws the screen
 * from a fetched user. A withdrawal passes through two dialogs, a summary that computes the
 * available amount and an input that is checked against it, before a DrawalsTask runs;
 * onRefreshviews writes the returned balances back into the shared MerchantUser. A receiver
 * registered from onResume to onStop either fetches the first pending order, whose accept or
 * reject choice statusTask posts, or shows a payment notice.
 */
package com.android.carwashing_seller.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.MerchantUser;
import com.android.carwashing_seller.data.param.DetailParam;
import com.android.carwashing_seller.data.param.DrawalsParam;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.data.result.DrawalsResult;
import com.android.carwashing_seller.data.result.NewOrderResult;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.net.task.DetailTask;
import com.android.carwashing_seller.net.task.DrawalsTask;
import com.android.carwashing_seller.util.CommonUtils;
import com.android.carwashing_seller.util.LoadImage;
import com.android.carwashing_seller.view.MyEditText;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.daoshun.lib.util.DensityUtils;
import com.daoshun.lib.util.ImageLoader;
import com.fushi.lib.view.OnSingleClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Both network task fields are run at most once each; before reuse, a finished task is replaced
 * with a new instance.
 */
public class SelfSettingActivity extends ParkBaseActivity{
	
	private static final String TAG = "SelfSettingActivity";
	private TitleBar mTitle;
	private ImageView mAvatar;
	private TextView mName;
	private TextView mNumebr;
	private TextView mPhone;
	private TextView mAddress;
	private TextView mCardKind;
	private TextView mMoney;
	private TextView mCardNumber;
	private TextView mGetCash;
	private RelativeLayout mInfoLayout;
	
	private DetailTask mDetailTask;// 获取数据
	private ImageLoader mImageLoader;
	private DrawalsTask mDrawalsTask;// 提现
	/**
	 * Holds the most recent valet payment dialog; each payment broadcast replaces it.
	 */
	private Dialog mDialog;
	/**
	 * Doubles as the registration flag: it is non-null exactly while the receiver is registered,
	 * so onResume and onStop never register it twice or unregister it when it is absent.
	 */
	private MsgReceiver mMsgReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfsetting_layout);
		// The tasks and the image loader are created before the views are filled, because
		// initViews loads the avatar and refreshViews executes mDetailTask.
		mDetailTask = new DetailTask(this);
		mImageLoader = new ImageLoader(this, Settings.PHOTO_PATH,
				Settings.TEMP_PATH);
		mDrawalsTask = new DrawalsTask(this);
		findViews();
		addListener();
		setWidget();

		// Filling the views from the cached user first shows data at once, before the DetailTask
		// reply arrives.
		MerchantUser merchantuser = CarwashingApplication.getInstance()
				.getMerchantUser();
		initViews(merchantuser);
		refreshViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// still registered when the screen was paused but not stopped
		if (mMsgReceiver != null) {
			return;
		}

		// 注册广播接收器
		mMsgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter(Constant.INTENT_ACTION_NEW_VALET_SYS_MSG);
		filter.addAction(Constant.INTENT_ACTION_VALET_PAY_MSG);
		// Only these two actions reach MsgReceiver, and it ignores any others.
		registerReceiver(mMsgReceiver, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mMsgReceiver != null) {
			unregisterReceiver(mMsgReceiver);
			mMsgReceiver = null;
		}
	}
	
	/*
	 * 判断是否刷新UI
	 */
	private void refreshViews() {
		// A task in PRE_EXECUTE has never run and can be executed directly. A finished task cannot
		// be executed again, so it is swapped for a new one. In any other state a request is
		// already running and nothing is started.
		if (mDetailTask != null) {
			int state = mDetailTask.getState();
			if (state == BaseAsyncTask.PRE_EXECUTE) {
				doDetailTask();
			} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
				mDetailTask = null;
				mDetailTask = new DetailTask(this);
				doDetailTask();
			}
		}
		
	}
	private void doDetailTask() {
		SharedPreferences preferences = getSharedPreferences(
				Constant.PREF_FILE_NAME, MODE_PRIVATE);
		// Missing credentials default to empty strings, and the request is still sent with them.
		String phone = preferences.getString("phone", "");
		String password = preferences.getString("password", "");
		DetailParam detailParam = new DetailParam();
		detailParam.setmPhone(phone);
		detailParam.setmPassWord(password);
		mDetailTask.execute(detailParam);
	}

	private void loadImage(String imageUrl) {
		// The two sizes are dp values turned into pixels for the current screen density. The
		// listener puts the loaded bitmap into the view it is given, which here is mAvatar.
		mImageLoader.loadImage(imageUrl, mAvatar, DensityUtils.dp2px(this, 87),
				DensityUtils.dp2px(this, 115), new ImageLoader.OnLoadListener() {

					@Override
					public void onLoad(Bitmap bitmap, View view) {
						ImageView imageView = (ImageView) view;
						imageView.setImageBitmap(bitmap);
					}

				});
	}

	private void initViews(MerchantUser merchantuser) {
		if (merchantuser != null) {
			// This replaces the title that addListener set, but only when a merchant user is
			// present.
			mTitle.setTitle(merchantuser.getReal_name() + "·个人设置");
			StringBuilder nameBuilder = new StringBuilder("");
			nameBuilder.append(merchantuser.getReal_name());
			nameBuilder.append(" ");
			// The sex code maps 0 to "?", 1 to 男 and 2 to 女; any other value adds nothing, leaving
			// two spaces side by side.
			int sex = merchantuser.getSex();
			if (sex == 0) {
				nameBuilder.append("?");
			} else if (1 == sex) {
				nameBuilder.append("男");
			} else if (2 == sex) {
				nameBuilder.append("女");
			}
			nameBuilder.append(" ");
			int age = CommonUtils.getAge(merchantuser.getBirthday());
			nameBuilder.append(age + "岁");
			mName.setText(nameBuilder);
			// The balance label takes a "¥" prefix here. onRefreshviews later writes the bare
			// number into the same view.
			mNumebr.setText("编号: " + merchantuser.getId());
			mPhone.setText(merchantuser.getPhone());
			mMoney.setText("¥" + merchantuser.getMoney());
			mCardKind.setText(merchantuser.getBank_name());
			mAddress.setText(merchantuser.getMerchant_name());
			mCardNumber.setText(replaceCardNumber(merchantuser.getBank_card()));

			DSLog.d(TAG, "portrait_url:" + merchantuser.getPortraiturl());
			loadImage(merchantuser.getPortraiturl());

		}
	}

	/**
	 * Masks all but the first and last three characters, and expects a non-null card number. For
	 * "6222021234567890" it returns "622****890". Strings of six characters or fewer come back
	 * unchanged, since masking them would hide nothing.
	 */
	private String replaceCardNumber(String bank_card) {
		String result = "";
		if (bank_card.length() <= 6) {
			result += bank_card;
		} else {
			result += bank_card.substring(0, 3);
			result += "****";
			result += bank_card.substring(bank_card.length() - 3);
		}
		return result;
	}

	private void findViews() {
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mName = (TextView) findViewById(R.id.name);
		mAddress = (TextView) findViewById(R.id.address);
		mNumebr = (TextView) findViewById(R.id.number);
		mPhone = (TextView) findViewById(R.id.phone_number);
		mMoney = (TextView) findViewById(R.id.money_bag);
		mCardNumber = (TextView) findViewById(R.id.card_number);
		mCardKind = (TextView) findViewById(R.id.bank_name);
		mGetCash = (TextView) findViewById(R.id.get_cash);
		mInfoLayout = (RelativeLayout) findViewById(R.id.info);
	}

	private void addListener() {
		// The title is set before initViews runs, so this text stays visible only when no merchant
		// user is available.
		mTitle.setTitle("张三"+"·个人设置");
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
		mGetCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The balances are read at click time from the shared user, so values updated by
				// onRefreshviews are used for the next withdrawal.
				MerchantUser merchantUser = CarwashingApplication
						.getInstance().getMerchantUser();
				getCashDialog(merchantUser.getMoney(),
						merchantUser.getGmoney(), merchantUser.getFmoney());
			}
		});

		mInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelfSettingActivity.this,
						AccountInfoActivity.class);
				startActivity(intent);
			}
		});
		
		mMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
	}

	private void setWidget() {
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mAvatar
				.getLayoutParams();
		// The avatar width is 24% of the display width and its height is 1.24 times that. With a
		// display width of 1080, the width is 259 and the height is 321.
		rl.width = (int) (Settings.DISPLAY_WIDTH * 0.24);
		rl.height = (int) (rl.width * 1.24);
		mAvatar.setLayoutParams(rl);

	}

	/*
	 * 提现信息
	 */
	private void getCashDialog(double money, double gmoney, final double fmongey) {
		// The dialog is shown before setContentView, and the child views are looked up only after
		// the custom layout is in place.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog cashDialog = builder.create();
		cashDialog.setCanceledOnTouchOutside(true);
		cashDialog.show();
		cashDialog.setContentView(R.layout.cash_info_dialog);
		cashDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView totalMoney = (TextView) cashDialog
				.findViewById(R.id.total_money);
		TextView cashDeposit = (TextView) cashDialog
				.findViewById(R.id.cash_deposit);
		final TextView cash = (TextView) cashDialog.findViewById(R.id.cash);
		Button cashBtn = (Button) cashDialog.findViewById(R.id.get_cash_btn);

		totalMoney.setText("¥" + money);
		cashDeposit.setText("¥" + gmoney);

		// The withdrawable amount is the total minus the two held sums, never below zero. Money
		// 500, gmoney 200 and fmoney 50 give 250.0, displayed as "¥250.0".
		double cashNumber = getcashNumber(money, gmoney, fmongey);

		cash.setText("¥" + cashNumber);

		cashBtn.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// substring(1) removes the leading "¥", so getCash receives the plain number, for
				// example "250.0".
				getCash(cash.getText().toString().substring(1));
				cashDialog.dismiss();
			}
		});
	}

	/**
	 * Returns money minus gmoney minus fmongey, with zero as the floor. Money 100, gmoney 80 and
	 * fmongey 30 would give -10, so 0 is returned.
	 */
	private double getcashNumber(double money, double gmoney, double fmongey) {
		double result = 0;
		if (money - gmoney - fmongey > 0) {
			result = money - gmoney - fmongey;
		} else {
			result = 0;
		}
		return result;
	}

	/*
	 * 提现
	 */
	private void getCash(final String maxMoneyStr) {
		// Closing by tapping outside is disabled, so this input dialog closes only by its own
		// controls or the back key.
		Dialog cashDialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.cash_dialog, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cashDialog.addContentView(view, params);
		cashDialog.show();
		cashDialog.setCanceledOnTouchOutside(false);
		cashDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView maxMoney = (TextView) cashDialog.findViewById(R.id.max_cash);
		final MyEditText editText = (MyEditText) cashDialog
				.findViewById(R.id.mEdt_num);

		Button getCash = (Button) cashDialog.findViewById(R.id.cash_btn);
		maxMoney.setText("最高可提 " + maxMoneyStr + "元");
		// The maximum is parsed from the same text the summary dialog displayed, so the two
		// dialogs stay in agreement.
		final double maxMoneyD = Double.parseDouble(maxMoneyStr);
		
		editText.setOnEditTextListener(new MyEditText.OnEditTextListener() {
			
			@Override
			public void inputComplete(int state, String str) {
			}
		});
		
		getCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputMoney = editText.getEditNumber().trim();
				DSLog.d(TAG, inputMoney);
				if (inputMoney != null && !"".equals(inputMoney)) {
					// The entered amount is read as a whole number. With a maximum of 250.0, an
					// entry of 251 shows the input_cash_na message, and an entry of 250 goes on to
					// doCash.
					int mCashMoney = Integer.parseInt(inputMoney);
					DSLog.d(TAG, "mCashMoney:" + mCashMoney);
					if (maxMoneyD -mCashMoney  < 0) {
						Toast.makeText(
								SelfSettingActivity.this,
								getResources()
										.getString(R.string.input_cash_na),
								Toast.LENGTH_SHORT).show();
					} else {
						doCash(mCashMoney);
					}
				} else {
					Toast.makeText(SelfSettingActivity.this,
							"请输入金额", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void doCash(int mCashMoney) {
		// This follows the same run-once rule as refreshViews. A withdrawal requested while one is
		// still running is dropped without notice.
		int state = mDrawalsTask.getState();
		if (state == BaseAsyncTask.PRE_EXECUTE) {
			doCashTask(mCashMoney);
		} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
			mDrawalsTask = null;
			mDrawalsTask = new DrawalsTask(this);
			doCashTask(mCashMoney);
		}
	}

	private void doCashTask(int mCashMoney) {
		DrawalsParam drawalsparam = new DrawalsParam();
		// The amount and the merchant user id are both sent as strings built by concatenation.
		drawalsparam.setMoney("" + mCashMoney);
		drawalsparam.setMerchant_userid("" + CarwashingApplication.getInstance()
				.getMerchantUser().getId());
		mDrawalsTask.execute(drawalsparam);
	}

	/**
	 * Redraws every profile field from a fetched user. A null user leaves the screen unchanged.
	 */
	public void onRefreshViews(MerchantUser merchantuser) {
		if (merchantuser != null) {
			DSLog.d(TAG, "onRefreshViews");
			initViews(merchantuser);
		}

	}

	/**
	 * Copies the three balances returned by the withdrawal into the application-wide MerchantUser,
	 * so that other screens and the next cash dialog see them. Only the balance label is redrawn
	 * here.
	 */
	public void onRefreshviews(DrawalsResult drawalsResult) {
		DSLog.d(TAG, "onRefreshViews_DrawalsResult");
		CarwashingApplication.getInstance().getMerchantUser()
				.setMoney(drawalsResult.getMoney());
		CarwashingApplication.getInstance().getMerchantUser()
				.setGmoney(drawalsResult.getGmoney());
		CarwashingApplication.getInstance().getMerchantUser()
				.setFmoney(drawalsResult.getFmoney());
		mMoney.setText("" + drawalsResult.getMoney());
	}
	
	private class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both branches act only when the stored "type" preference is 5. Its default of -1
			// means that a missing value never triggers either dialog.
			Log.d("MsgReceiver", "onReceive!");
			String action = intent.getAction();
			if (action.equals(Constant.INTENT_ACTION_NEW_VALET_SYS_MSG)) {
				SharedPreferences preferences = getSharedPreferences(
						Constant.PREF_FILE_NAME, MODE_PRIVATE);
				if (preferences.getInt("type", -1) == 5) {
					Log.d("MsgReceiver","getNewTask!");
					// A new system message does not carry the order itself, so getNewTask asks the
					// server for the first pending order.
					new getNewTask().execute();
				}
			} else if (action.equals(Constant.INTENT_ACTION_VALET_PAY_MSG)) {
				SharedPreferences preferences = getSharedPreferences(
						Constant.PREF_FILE_NAME, MODE_PRIVATE);
				if (preferences.getInt("type", -1) == 5) {
					// The car number and order time come from the broadcast extras and are passed
					// to the dialog unchanged.
					paySuccessDialog(intent.getStringExtra("car_num"), intent.getStringExtra("order_time"));
				}
			}
		}
	}
	
	private class getNewTask extends AsyncTask<Void, Void, NewOrderResult> {

		private JSONAccessor mAccessor;

		public getNewTask() {
			// The accessor is created on the calling thread when the task is constructed.
			// doInBackground only uses it.
			mAccessor = new JSONAccessor(SelfSettingActivity.this, 1);
		}

		@Override
		protected NewOrderResult doInBackground(Void... params) {
			mAccessor.enableJsonLog(true);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The request is a map of parameters, with the "action" key naming the server
			// operation. Both ids come from preferences and default to empty strings.
			map.put("action", "getFirstOrder");
			map.put("merchantid", SelfSettingActivity.this.getSharedPreferences(
					Constant.PREF_FILE_NAME, Context.MODE_PRIVATE)
					.getString("merchant_id", ""));
			map.put("merchant_userid", SelfSettingActivity.this.getSharedPreferences(
					Constant.PREF_FILE_NAME, Context.MODE_PRIVATE)
					.getString("user_id", ""));
			return mAccessor
					.execute(
							Settings.VALEPARK_URL,
							map, NewOrderResult.class);
		}

		@Override
		protected void onPostExecute(NewOrderResult result) {
			super.onPostExecute(result);

			// The order dialog appears only when a result arrived, its code is 1 and it holds
			// order info. Any other outcome is dropped silently.
			if (result != null) {
				if (result.getCode() == 1) {
					if (result.getOrderinfo() != null) {
						orderDialog(result);
					}
				}
			}
		}
	}
	
	/*
	 * 拿到新订单对话框
	 */
	private void orderDialog(final NewOrderResult result) {
		// The dialog is shown before setContentView, so that the custom layout replaces the
		// AlertDialog's default content.
		Log.d("MsgReceiver", "orderDialog!");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.is_order_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView jiedan = (TextView) dialog.findViewById(R.id.jiedan);
		TextView jujie = (TextView) dialog.findViewById(R.id.jujie);
		
		TextView dialogtime = (TextView)dialog.findViewById(R.id.dialog_time);
		TextView carNumebr = (TextView)dialog.findViewById(R.id.dialog_car_number);
		TextView carKind = (TextView)dialog.findViewById(R.id.dialog_car_kind);
		ImageView carImge = (ImageView)dialog.findViewById(R.id.car_img);
		
		// The car image is sized from the display width: 39% wide and 30% high, so a 1080 display
		// gives 421 by 324. The same sizes are passed to loadImage below.
		carImge.getLayoutParams().width = (int) (Settings.DISPLAY_WIDTH * 0.39);
		carImge.getLayoutParams().height = (int) (Settings.DISPLAY_WIDTH * 0.30);
		
		
		if (result.getOrderinfo().getTime() != null) {
			dialogtime.setText(result.getOrderinfo().getTime());
		}else {
			dialogtime.setText("");
		}
		
		if (result.getOrderinfo().getCar_num() != null) {
			carNumebr.setText(result.getOrderinfo().getCar_num());
		}else {
			carNumebr.setText("");
		}
		
		// The car description joins colour and mark as "colour-mark" when both are present. It
		// uses whichever one exists when only one is present, and empty text when neither is.
		if (result.getOrderinfo().getCar_color() != null&&result.getOrderinfo().getCar_mark() != null) {
			carKind.setText(result.getOrderinfo().getCar_color()+"-"+result.getOrderinfo().getCar_mark());
		}else if(result.getOrderinfo().getCar_color() == null&&result.getOrderinfo().getCar_mark() != null){
			carKind.setText(result.getOrderinfo().getCar_mark());
		}else if(result.getOrderinfo().getCar_color() != null&&result.getOrderinfo().getCar_mark() == null){
			carKind.setText(result.getOrderinfo().getCar_color());
		}else {
			carKind.setText("");
		}
		
		LoadImage lImage = new LoadImage(this);
		
		if (result.getOrderinfo().getCar_picurl() != null) {
			lImage.loadImage(result.getOrderinfo().getCar_picurl(), carImge, (int)(Settings.DISPLAY_WIDTH * 0.39), (int)(Settings.DISPLAY_WIDTH * 0.30));
		}
		

		jiedan.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
				// Accepting closes the dialog and sends state 1 straight away. Rejecting goes
				// through cancleDialog first, so the user must confirm it.
				new statusTask(result.getOrderinfo().getId() + "", 1)
						.execute();
			}
		});

		jujie.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				cancleDialog(result.getOrderinfo().getId());
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Asks the user to confirm a rejection. Only the sure button sends state 2, and cancel just
	 * closes the dialog.
	 */
	private void cancleDialog(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.cancle_jiedan_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
		TextView intro = (TextView) dialog.findViewById(R.id.intro);
		intro.setText("你确定无法接单吗？");
		sure.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
				new statusTask(id + "", 2).execute();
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
	 * Sends one order-state change, where type 1 accepts and type 2 rejects the order, as the key
	 * comment says. The result picks the message that is shown afterwards.
	 */
	private class statusTask extends AsyncTask<Void, Void, BaseResult> {

		private JSONAccessor mAccessor;
		private int type;
		private String orderId;

		public statusTask(String oid, int type) {
			mAccessor = new JSONAccessor(SelfSettingActivity.this, 1);
			this.orderId = oid;
			this.type = type;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			// 1：接单 2：拒接
			map.put("action", "changeOrderState");
			map.put("orderid", orderId);
			map.put("merchant_userid", SelfSettingActivity.this.getSharedPreferences(
					Constant.PREF_FILE_NAME, Context.MODE_PRIVATE)
					.getString("user_id", ""));
			map.put("type", type);
			return mAccessor
					.execute(
							Settings.VALEPARK_URL,
							map, BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			// mLoadingDialog is not declared in this class, so it comes from the ParkBaseActivity
			// hierarchy and is dismissed whatever the result.
			mLoadingDialog.dismiss();
			if (result != null) {
				// A code of 1 shows the accept or reject success dialog that matches type. Any
				// other code shows the server's message, and a null result shows the network error
				// text.
				if (result.getCode() == 1) {
					if (type == 1) {
						successDialog("接单成功");
					} else {
						successDialog("拒接成功");
					}
				} else {
					Toast.makeText(SelfSettingActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SelfSettingActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/*
	 * 接单提示信息
	 */
	private void successDialog(String str) {
		// The layout is built in code. The setPadding values are raw pixels, while the text size
		// is given in dip.
		LinearLayout layout = new LinearLayout(SelfSettingActivity.this);
		layout.setBackgroundResource(R.drawable.circle_rectangle);
		layout.setPadding(122, 104, 90, 104);
		ImageView image = new ImageView(SelfSettingActivity.this);
		image.setImageResource(R.drawable.jiedan_success);
		TextView text = new TextView(SelfSettingActivity.this);
		text.setText(str);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		// The same green is used for both the accept and the reject confirmation.
		text.setTextColor(Color.parseColor("#23b918"));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(30, 6, 0, 0);

		layout.addView(image);
		layout.addView(text);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				SelfSettingActivity.this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}
	
	/*
	 * 代客泊车支付提示信息
	 */
	private void paySuccessDialog(String carnum, String time) {
		
		// Like the other dialogs, this one is shown before its content view is set.
		mDialog = new Dialog(this);
		View view = getLayoutInflater().inflate(R.layout.valetpark_pay_dialog,null);
		mDialog.show();
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(view);
		
		TextView num = (TextView) view.findViewById(R.id.valetpark_pay_num); 
		TextView date = (TextView) view.findViewById(R.id.valetpark_pay_date);
		Button btn = (Button) view.findViewById(R.id.valetpark_pay_btn);
		
		num.setText(carnum);
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The time must match "yyyy-MM-dd HH:mm:ss". If it does not, ParseException skips the
			// date label, which keeps its layout text.
			Date start = sdf.parse(time);
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			String order_time = sdf2.format(start);
			Date now = new Date();
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
			String day = sdf3.format(start);
			// Both dates are cut to whole days by formatting and re-parsing with sdf3, so only the
			// calendar day is compared. An order on any later day gets the 明天 prefix, for example
			// "明天09:30".
			Date today = sdf3.parse(day);
			now = sdf3.parse(sdf3.format(now));
			if (today.after(now)) {
				order_time = "明天" + order_time;
			}
			date.setText("预约时间：" + order_time + "订单");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The dialog is captured locally, so the button closes this dialog even if a later
		// broadcast has already replaced mDialog.
		final Dialog dialog = mDialog;
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
