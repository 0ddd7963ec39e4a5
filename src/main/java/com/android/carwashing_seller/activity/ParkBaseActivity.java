/*
 * Base activity for the parking-merchant screens. While the screen is visible it listens for two
 * broadcasts: a new-order message and a payment message. A new-order message fetches the first
 * pending order and shows an accept/decline dialog. A payment message fetches one order and shows
 * the shared pay dialog. Accept or decline goes through statusTask, and subclasses register a
 * RefershListener to reload their lists after each step. The class also offers toast, keyboard,
 * text and network helpers, and a list of BaseAsyncTask instances that are stopped in onDestroy.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.data.result.NewOrderResult;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.util.LoadImage;
import com.android.carwashing_seller.view.DialogView;
import com.android.carwashing_seller.view.LoadingDialog;
import com.android.carwashing_seller.view.PayDialog;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 停车商户页面的基类：接收新订单和支付广播并弹出对应对话框，
 * 操作完成后通过 RefershListener 通知页面刷新。
 */
public class ParkBaseActivity extends Activity {

	/**
	 * Points to this instance, so inner classes and helpers such as goActivity can use it as a
	 * Context.
	 */
	public ParkBaseActivity mParkBaseActivity;
	public CarwashingApplication mApplication;
	public LoadingDialog mLoadingDialog;
	public DialogView mDialogView;
	private PayDialog mPayDialog;
	/**
	 * Holds only tasks passed to addTask that are BaseAsyncTask instances; onDestroy stops each of
	 * them. The tasks this class starts itself are never added here.
	 */
	private List<BaseAsyncTask<?, ?, ?>> mTaskList;
	private Toast mToast;
	/**
	 * Set by subclasses through setRefershListener; each call site checks for null, so a page
	 * without a listener simply gets no refresh.
	 */
	private RefershListener mRefershListener;
	private MsgReceiver mMsgReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTaskList = new ArrayList<BaseAsyncTask<?, ?, ?>>();
		mParkBaseActivity = this;
		mApplication = CarwashingApplication
				.getInstance();
		// onDestroy calls removeCurrentActivity to undo this registration.
		mApplication.addCurrentActivity(this);
		mLoadingDialog = new LoadingDialog(this, true);
		mDialogView = new DialogView(this);
		mPayDialog = new PayDialog(this, R.layout.pay_dialog);
		// The one pay dialog is shown and at once dismissed during creation, so its first display
		// has already run before GetOrderInfoTask calls initData and show on this same instance.
		mPayDialog.show();
		mPayDialog.dismiss();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// still registered when the screen was paused but not stopped
		if (mMsgReceiver != null) {
			return;
		}
		mMsgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter(
				Constant.INTENT_ACTION_NEW_SYS_MSG);
	     filter.addAction(Constant.INTENT_ACTION_PAY_MSG);
	     // Registration here pairs with unregistration in onStop, so broadcasts are only handled
	     // between resume and stop.
	     registerReceiver(mMsgReceiver, filter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(mMsgReceiver!=null){
			unregisterReceiver(mMsgReceiver);
			// Clearing the field lets the next onResume register a fresh receiver instead of
			// returning early.
			mMsgReceiver = null;
		}
	}
	private class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("MsgReceiver", "onReceive!");
			String action = intent.getAction(); 
            if(action.equals(Constant.INTENT_ACTION_NEW_SYS_MSG)){
        		// Only accounts whose stored "type" is 1 or 2 react; a missing key reads as -1, so
        		// nothing happens. The listener is called at once, before the fetch finishes, and
        		// statusTask calls it again after accept or decline.
        		if (getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getInt("type", -1) == 1 ||
        				getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getInt("type", -1) == 2) {
        			Log.d("MsgReceiver", "getNewTask!");
        			new getNewTask().execute();
        			if (mRefershListener != null) {
        				mRefershListener.onReferListview();
        			}
				}
            }else if(action.equals(Constant.INTENT_ACTION_PAY_MSG)){
            	if (getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getInt("type", -1) == 1 ||
        				getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getInt("type", -1) == 2) {
            		//orderid
            		long id = intent.getLongExtra("orderid", -1);
            		// A broadcast without "orderid" still sends a request, with id -1.
            		new GetOrderInfoTask().execute(id);
            		if (mRefershListener != null) {
            			mRefershListener.onReferListview();
    				}
				}
            }
		}  
	}
	/**
	 * Implemented by subclasses to reload their order list after a broadcast or a successful
	 * status change.
	 */
	protected interface RefershListener{
		public void onReferListview();
	}
	protected void setRefershListener(RefershListener refershListener) {
		mRefershListener = refershListener;
	}
	/**
	 * Builds the accept/decline dialog for an order from getNewTask. Every orderinfo field that is
	 * null is shown as an empty string.
	 */
	private void orderDialog(final NewOrderResult result) {
		Log.d("MsgReceiver", "orderDialog!");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The layout is set after show() so it replaces the content the AlertDialog installs when
		// it is first shown; doing it before show would be overwritten.
		dialog.setContentView(R.layout.is_order_dialog);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView jiedan = (TextView) dialog.findViewById(R.id.jiedan);
		TextView jujie = (TextView) dialog.findViewById(R.id.jujie);
		TextView dialogtime = (TextView) dialog
				.findViewById(R.id.dialog_time);
		TextView carNumebr = (TextView) dialog
				.findViewById(R.id.dialog_car_number);
		TextView carKind = (TextView) dialog
				.findViewById(R.id.dialog_car_kind);
		ImageView carImge = (ImageView) dialog.findViewById(R.id.car_img);
		// The size scales with screen width: on a 1080 px wide display the image is 421 by 324 px.
		// The same numbers are passed to loadImage below.
		carImge.getLayoutParams().width = (int) (Settings.DISPLAY_WIDTH * 0.39);
		carImge.getLayoutParams().height = (int) (Settings.DISPLAY_WIDTH * 0.3);
		
		if (result.getOrderinfo().getTime()!=null) {
			dialogtime.setText(result
					.getOrderinfo().getTime());
		} else {
			dialogtime.setText("");
		}
		
		if (result.getOrderinfo().getCar_num()!=null) {
			carNumebr.setText(result.getOrderinfo()
					.getCar_num());
		} else {
			carNumebr.setText("");
		}
		// Joins colour and mark with a dash when both exist, for example "white-sedan"; otherwise
		// whichever one is present is shown alone, or nothing.
		if (result.getOrderinfo().getCar_color()!=null&&result.getOrderinfo().getCar_mark()!=null) {
			carKind.setText(result.getOrderinfo().getCar_color() + "-"
					+ result.getOrderinfo().getCar_mark());
		}else if (result.getOrderinfo().getCar_color()==null&&result.getOrderinfo().getCar_mark()!=null) {
			carKind.setText(result.getOrderinfo()
					.getCar_mark());
		}else if (result.getOrderinfo().getCar_color()!=null&&result.getOrderinfo().getCar_mark()==null) {
			carKind.setText(result.getOrderinfo()
					.getCar_color());
		}else {
			carKind.setText("");
		}
		
		LoadImage lImage=new LoadImage(this);
		if (result.getOrderinfo().getCar_picurl()!=null) {
			lImage.loadImage(result.getOrderinfo().getCar_picurl(), carImge, (int)(Settings.DISPLAY_WIDTH * 0.39),
					(int)(Settings.DISPLAY_WIDTH * 0.3));
		} 
		
		jiedan.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
				// Accepting sends status type 1 at once, with no confirmation step.
				new statusTask(
						result.getOrderinfo().getId()+"",1).execute();
			}
		});

		jujie.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// Declining first opens cancleDialog; type 2 is only sent if the user confirms
				// there.
				cancleDialog(result.getOrderinfo().getId());
				dialog.dismiss();
			}
		});
	}
	/**
	 * Confirmation step for declining an order. "Sure" sends status type 2 for the given id, and
	 * "cancel" only closes the dialog.
	 */
	private void cancleDialog(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.cancle_jiedan_dialog);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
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
				new statusTask(id+"",2).execute();
				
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
	 * Posts setParkOrder for one order: type 1 means accept and type 2 means decline, which
	 * onPostExecute uses to pick the success text. Merchant and user ids come from preferences and
	 * default to empty strings.
	 */
	private class statusTask extends AsyncTask<Void, Void, BaseResult> {

		JSONAccessor mAccessor = new JSONAccessor(ParkBaseActivity.this,
				1);
		private String orderId;
		private int type;

		public statusTask(String oid, int type) {
			orderId = oid;
			this.type = type;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "setParkOrder");
			map.put("orderid", orderId);
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME,
					Context.MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME,
					Context.MODE_PRIVATE).getString("user_id", ""));
			map.put("type", type);
			return mAccessor.execute(Settings.PARK_URL, map,
					BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			// The loading dialog is dismissed whatever the outcome, even though this task never
			// shows it.
			mLoadingDialog.dismiss();
			if (result != null) {
				// Code 1 means success: it shows the success dialog and triggers a list refresh.
				// Any other code shows the server's message, and a null result shows the network
				// error string.
				if (result.getCode() == 1) {
					if (type==1) {
						successDialog("接单成功");
					} else {
						successDialog("拒接成功");
					}
					if (mRefershListener != null) {
						mRefershListener.onReferListview();
					}
				} else {
					Toast.makeText(ParkBaseActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ParkBaseActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Builds its view in code instead of from a layout: the success icon next to green 24dip text
	 * on a rounded background. Padding is given in raw pixels, so its size changes with screen
	 * density.
	 */
	private void successDialog(String string) {
		LinearLayout layout = new LinearLayout(ParkBaseActivity.this);
		layout.setBackgroundResource(R.drawable.circle_rectangle);
		layout.setPadding(122, 104, 90, 104);
		ImageView image = new ImageView(ParkBaseActivity.this);
		image.setImageResource(R.drawable.jiedan_success);
		TextView text = new TextView(ParkBaseActivity.this);
		text.setText(string);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		text.setTextColor(Color.parseColor("#23b918"));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(30, 6, 0, 0);
		layout.addView(image);
		layout.addView(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(ParkBaseActivity.this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true); // 外部点击取消
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	/**
	 * 判断是否无内容
	 * 
	 * @param text
	 * @return true 无内容 false 有内容
	 */
	public boolean isEmpty(String text) {
		// Whitespace-only text counts as empty, so "  " returns true.
		return text == null || text.trim().length() <= 0;
	}

	/**
	 * 新增任务到taskList用以注销
	 * 
	 * @param task
	 */
	public void addTask(AsyncTask<?, ?, ?> task) {
		// A task that is not a BaseAsyncTask is silently ignored, so onDestroy will not stop it.
		if (task instanceof BaseAsyncTask<?, ?, ?>) {
			mTaskList.add((BaseAsyncTask<?, ?, ?>) task);
		}
	}

	/**
	 * 是否联网
	 * 
	 * @return true 有网 false 无网
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED. A null array or no connected
		// network shows the network error toast and returns false.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		showToast(getString(R.string.net_error));
		return false;
	}

	/**
	 * 点击空白区域隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取InputMethodManager，隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeybroad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 显示toast
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		if (isEmpty(msg)) {
			msg = "";
		}
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			// The previous toast is cancelled before a new one is made, so quick successive calls
			// replace the message instead of queueing it.
			mToast.cancel();
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 设置文本
	 * 
	 * @param textView
	 *            控件
	 * @param destination
	 *            文本
	 */
	public void setText(TextView textView, String destination) {
		setText(textView, destination, "");
	}

	/**
	 * 设置文本
	 * 
	 * @param textView
	 *            控件
	 * @param destination
	 *            文本
	 * @param defult
	 *            默认值
	 */
	public void setText(TextView textView, String destination, String defult) {
		// The text is trimmed before it is shown; null or blank input shows the fallback, which is
		// an empty string in the two-argument overload.
		textView.setText(destination == null || destination.trim().equals("") ? defult
				: destination.trim());
	}

	/**
	 * 转向
	 * 
	 * @param clazz
	 *            转向的class
	 */
	public void goActivity(Class<?> clazz) {
		Intent intent = new Intent(mParkBaseActivity, clazz);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeCurrentActivity();
		for (int i = 0; i < mTaskList.size(); i++) {
			if (mTaskList.get(i) != null) {
				// Stops the registered tasks so their results are not delivered after the activity
				// is gone.
				mTaskList.get(i).stop();
			}
		}
	}

	public static <T> boolean listNull(List<T> list) {
		return list == null || list.size() == 0;
	}
	/**
	 * Loads one order by id after a payment broadcast and shows the shared pay dialog on code 1.
	 */
	private class GetOrderInfoTask extends AsyncTask<Long, Void, NewOrderResult> {

		JSONAccessor mAccessor = new JSONAccessor(ParkBaseActivity.this,
				1);

		@Override
		protected NewOrderResult doInBackground(Long... params) {
			mAccessor.enableJsonLog(true);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "getOrderInfo");
			map.put("orderid", params[0]);
			return mAccessor.execute(Settings.PARK_URL, map,
					NewOrderResult.class);
		}

		@Override
		protected void onPostExecute(NewOrderResult result) {
			super.onPostExecute(result);
			if (result!=null) {//如果接收成功，则弹出支付窗口
				if (result.getCode() == 1) {
					if (result.getOrderinfo()!=null) {
						// Without orderinfo the dialog is still shown, but with whatever data
						// initData last gave it.
						mPayDialog.initData(result);
					}
					mPayDialog.show();
				}
			}
		}
	}
	/**
	 * Asks the server for the merchant's first order after a new-order broadcast; the
	 * accept/decline dialog opens only when the code is 1 and orderinfo is present, and any other
	 * result is dropped silently.
	 */
	private class getNewTask extends AsyncTask<Void, Void, NewOrderResult> {

		JSONAccessor mAccessor = new JSONAccessor(ParkBaseActivity.this,
				1);

		@Override
		protected NewOrderResult doInBackground(Void... params) {// merchantid,merchant_userid
			mAccessor.enableJsonLog(true);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "getFirstOrder");
			map.put("merchantid",
					getSharedPreferences(Constant.PREF_FILE_NAME,
							Context.MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid",
					getSharedPreferences(Constant.PREF_FILE_NAME,
							Context.MODE_PRIVATE).getString("user_id", ""));
			return mAccessor.execute(Settings.PARK_URL, map,
					NewOrderResult.class);
		}

		@Override
		protected void onPostExecute(NewOrderResult result) {
			super.onPostExecute(result);
			if (result != null
					&& result.getCode() == 1) {
				if (result.getOrderinfo() != null) {
					orderDialog(result);
				}
			}
		}
	}
}
