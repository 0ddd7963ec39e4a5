/*
 * Shows a merchant's valet-parking orders and lets the merchant switch between idle and busy,
 * accept, reject or finish orders, and dial customers. On first request it starts the push
 * service, loads the order list and checks for updates. GetListTask fills mDatas, Adapter draws
 * each order as a row that expands on tap, and row buttons open H2BtnsDialog, whose choices run
 * OperateOrderTask. That task then advances the row's valet-park type locally. A receiver
 * registered between onResume and onStop reacts to push broadcasts. It either fetches the newest
 * order into an accept/reject popup or reloads the list and shows a payment popup.
 */
package com.android.carwashing_seller.activity.valetPark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.activity.BaseActivity;
import com.android.carwashing_seller.activity.SelfSettingActivity;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.OrderList;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.data.result.ChangeMerStatusResult;
import com.android.carwashing_seller.data.result.NewOrderResult;
import com.android.carwashing_seller.data.result.ValetParkingHistoryResult;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.net.task.CheckUpdateTask;
import com.android.carwashing_seller.util.CommonUtils;
import com.android.carwashing_seller.util.LoadImage;
import com.android.carwashing_seller.util.ResultHandler;
import com.android.carwashing_seller.view.DialogView;
import com.android.carwashing_seller.view.H2BtnsDialog;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.daoshun.lib.util.DensityUtils;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;
import com.igexin.sdk.PushManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles taps on the two header areas: the merchant status toggle and the history link.
 */
public class ValetParkHomeActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar mTitle;
	private LinearLayout mLlMerchantStatus;
	private LinearLayout mLlHistory;
	private TextView mTvMerchantStatus;
	private PullToRefreshListView mListView;

	private Adapter mAdapter;
	private List<OrderList> mDatas;
	private GetListTask mGetListTask;
	private ChangeMerStatus mChangeMerStatusTask;
	/**
	 * Holds 0 for idle and any other value for busy. onClick flips it before the request is sent,
	 * and ChangeMerStatus either confirms it from the server or flips it back.
	 */
	private int mMerStatus;

	private CheckUpdateTask mCheckUpdateTask;
	private H2BtnsDialog mOperDialog;
	public DialogView mDialogView;

	/**
	 * Pixel paddings for a row's top area. An open row uses OPEN_PDD_BOT (12 dp) at the bottom,
	 * and a closed row reuses OPEN_PDD_TOP (24 dp) there.
	 */
	private int OPEN_PDD_LEFT, OPEN_PDD_TOP, OPEN_PDD_RIGHT, OPEN_PDD_BOT;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.valet_park_home_layout);
		mTitle = (TitleBar) findViewById(R.id.title_bar);

		mLlMerchantStatus = (LinearLayout) findViewById(R.id.ll_valet_park_home_merchant_status);
		mLlHistory = (LinearLayout) findViewById(R.id.ll_valet_park_home_history);
		mTvMerchantStatus = (TextView) findViewById(R.id.tv_valet_park_home_merchant_status);

		mListView = (PullToRefreshListView) findViewById(R.id.listview_valet_park_home);

		// The list and adapter are created here because addListeners attaches mAdapter to the list
		// view, so this method must run before addListeners.
		mDatas = new ArrayList<OrderList>();
		mAdapter = new Adapter();

		OPEN_PDD_LEFT = DensityUtils.dp2px(mBaseActivity, 31);
		OPEN_PDD_TOP = DensityUtils.dp2px(mBaseActivity, 24);
		OPEN_PDD_RIGHT = DensityUtils.dp2px(mBaseActivity, 23);
		OPEN_PDD_BOT = DensityUtils.dp2px(mBaseActivity, 12);
		
		// One operation dialog is built once and shared by every row; each click only swaps its
		// texts and listener.
		mOperDialog = new H2BtnsDialog(mBaseActivity);
		mOperDialog.initViews();
	}

	@Override
	protected void addListeners() {
		mTitle.setTitle("任我行");
		mTitle.setLeftButton(R.drawable.user_icon, 1, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				startActivity(new Intent(mBaseActivity, SelfSettingActivity.class));
			}
		});
		mListView.getRefreshableView().setAdapter(mAdapter);
		// Only pull-down is enabled, so in practice onPullUpToRefresh is not triggered.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Both directions reload the whole list from scratch; there is no paging.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doGetListTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doGetListTask();
			}
		});
		mLlMerchantStatus.setOnClickListener(this);
		mLlHistory.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// The displayed status starts from the cached merchant user, not from a server request.
		mMerStatus = mApplication.getMerchantUser().getUserstate();
		setMerchantStatus(mMerStatus);
	}

	/**
	 * Only 0 shows the idle label in green; every other value shows the busy label in pink.
	 */
	private void setMerchantStatus(int userstatus) {
		if (userstatus == 0) {
			mTvMerchantStatus.setText("闲");
			mTvMerchantStatus.setTextColor(getResources().getColor(R.color.text_green));
		} else {
			mTvMerchantStatus.setText("忙");
			mTvMerchantStatus.setTextColor(getResources().getColor(R.color.limit_pink));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// still registered when the screen was paused but not stopped
		if (mMsgReceiver != null) {
			return;
		}
		// A fresh receiver is created each time because onStop clears the field after
		// unregistering.
		mMsgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter(Constant.INTENT_ACTION_NEW_VALET_SYS_MSG);
		filter.addAction(Constant.INTENT_ACTION_VALET_PAY_MSG);
		// On Android 13 and above the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMsgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMsgReceiver, filter);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering here and nulling the field lets the next onResume register again; pausing
		// alone keeps the receiver active.
		if (mMsgReceiver != null) {
			unregisterReceiver(mMsgReceiver);
			mMsgReceiver = null;
		}
	}

	private MsgReceiver mMsgReceiver = null;
	@Override
	protected void requestOnCreate() {
		// Push is initialized before the list loads, so order broadcasts can start arriving while
		// the first list request is still running.
		PushManager.getInstance().initialize(this.getApplicationContext());
		doGetListTask();
		doCheckUpdate();
	}

	private void doGetListTask() {
		// A new task object is built on each call because an AsyncTask instance can be executed
		// only once.
		mGetListTask = new GetListTask(mBaseActivity);
		addTask(mGetListTask);
		mGetListTask.execute();
	}

	private void doChangeMerStatus() {
		mChangeMerStatusTask = new ChangeMerStatus(mBaseActivity);
		addTask(mChangeMerStatusTask);
		mChangeMerStatusTask.execute();
	}

	private void doCheckUpdate() {
		mCheckUpdateTask = new CheckUpdateTask(mBaseActivity);
		addTask(mCheckUpdateTask);
		mCheckUpdateTask.execute();
	}
	private Dialog mDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_valet_park_home_merchant_status:
			// The status is flipped before the request so ChangeMerStatus sends the wanted state;
			// the label changes only when the server answers.
			if (mMerStatus == 0) {
				mMerStatus = 1;// 设置为忙碌
			} else {
				mMerStatus = 0;// 设置为空闲
			}
			doChangeMerStatus();
			break;
		case R.id.ll_valet_park_home_history:
			goActivity(ValetParkHistoryActivity.class);
			break;
		}
	}

	/**
	 * The holder field is reassigned on every getView call, and the helper methods below draw into
	 * whichever row was bound last. They are therefore only valid while getView is binding that
	 * row.
	 */
	private class Adapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			// An empty result makes the list show no rows.
			return listNull(mDatas) ? 0 : mDatas.size();
		}

		@Override
		public OrderList getItem(int pos) {
			return mDatas.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int postion, View view, ViewGroup arg2) {
			// A recycled row reuses its stored holder. Every branch below must therefore reset
			// visibility and text, or old values from another order would remain.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.valet_park_home_item, null);
				holder = new ViewHolder();

				holder.llTop = (LinearLayout) view.findViewById(R.id.ll_top);
				holder.llBelow = (LinearLayout) view.findViewById(R.id.ll_below);
				holder.llBtns = (LinearLayout) view.findViewById(R.id.ll_below_cantain_btns);
				holder.topNum = (TextView) view.findViewById(R.id.tv_top_number);
				holder.topStatus = (TextView) view.findViewById(R.id.tv_top_order_status);
				holder.topTimeMid = (TextView) view.findViewById(R.id.tv_top_time_middle);
				holder.topTimeRight = (TextView) view.findViewById(R.id.tv_top_time_right);
				holder.topNewOrder = (ImageView) view.findViewById(R.id.img_top_new_order);
				holder.belowDutyTime = (TextView) view.findViewById(R.id.tv_below_duty_time);
				holder.belowStatus = (TextView) view.findViewById(R.id.tv_below_status);
				holder.belowCarInfo = (TextView) view.findViewById(R.id.tv_below_car_info);
				holder.belowPhoneNum = (TextView) view.findViewById(R.id.tv_below_phone);
				holder.btnLeft = (Button) view.findViewById(R.id.btn_below_left);
				holder.belowStandLine = view.findViewById(R.id.v_below_mid_stand_line);
				holder.btnRight = (Button) view.findViewById(R.id.btn_below_right);
				holder.belowCallMidImg = (ImageView) view.findViewById(R.id.img_below_call_middle);
				holder.belowCallMidTv = (TextView) view.findViewById(R.id.tv_below_call_middle);

				view.setTag(holder);
			}
			OrderList item = mDatas.get(postion);
			String dutyTime = CommonUtils.getTime(item.getOrder_time(), 3);
			
			// Rows are numbered in reverse: with 5 orders, position 0 shows "5号" and the last
			// position shows "1号".
			holder.topNum.setText((mDatas.size() - postion) + "号");
			if (item.getValetpark_type() == 1) {
				holder.topStatus.setText("等待您处理");
				holder.topStatus.setTextColor(getResources().getColor(R.color.limit_pink));
			} else {
				holder.topStatus.setText("预约已处理");
				holder.topStatus.setTextColor(getResources().getColor(R.color.text_orange));
			}
			// A new-state flag of 0 shows the new-order badge; any other value hides it.
			if (item.getNew_state_flag() == 0) {
				holder.topNewOrder.setVisibility(View.VISIBLE);
			} else {
				holder.topNewOrder.setVisibility(View.GONE);
			}
			// The open state lives on the OrderList item, so it follows the order rather than the
			// recycled view.
			if (item.isOpen()) {
				holder.llTop.setPadding(OPEN_PDD_LEFT, OPEN_PDD_TOP, OPEN_PDD_RIGHT, OPEN_PDD_BOT);
				holder.llBelow.setVisibility(View.VISIBLE);
				
				String orderTime = CommonUtils.getTime(item.getTime(), 4);
				holder.topTimeMid.setText("下单时间：" + orderTime);
				holder.topTimeRight.setVisibility(View.GONE);
				
				holder.belowDutyTime.setText("预约时间  " + dutyTime);
				// Joins whichever of plate, model and color are non-empty, in that order, with two
				// spaces. For example, a plate and a color with no model give "plate  color", and
				// nothing at all leaves only the "车辆：" prefix.
				String carInfo = "";
				if (!mBaseActivity.isEmpty(item.getCar_num())) {// 车牌号
					carInfo = item.getCar_num();
					if (!mBaseActivity.isEmpty(item.getCar_mark())) {// 车型
						carInfo += "  " + item.getCar_mark();
						if (!mBaseActivity.isEmpty(item.getCar_color())) {// 车颜色
							carInfo += "  "+item.getCar_color();
						}
					} else {
						if (!mBaseActivity.isEmpty(item.getCar_color())) {// 车颜色
							carInfo += "  "+item.getCar_color();
						}
					}
				} else {
					if (!mBaseActivity.isEmpty(item.getCar_mark())) {// 车型
						carInfo = item.getCar_mark();
						if (!mBaseActivity.isEmpty(item.getCar_color())) {// 车颜色
							carInfo += "  "+item.getCar_color();
						}
					} else {
						if (!mBaseActivity.isEmpty(item.getCar_color())) {// 车颜色
							carInfo = item.getCar_color();
						}
					}
				}
				holder.belowCarInfo.setText("车辆：" + carInfo);
				if (!mBaseActivity.isEmpty(item.getPhone())) {
					holder.belowPhoneNum.setText("电话：" + item.getPhone());
				} else {
					holder.belowPhoneNum.setText("电话：");
				}
				// Must be called after holder has been set for this row, since it writes into
				// holder's views.
				setBelowOrderStatus(item.getValetpark_type(), item.getPhone(), postion, item.getId());
				
			} else {
				// A closed row hides the details and shows the appointment time in the middle and
				// the order time on the right.
				holder.llTop.setPadding(OPEN_PDD_LEFT, OPEN_PDD_TOP, OPEN_PDD_RIGHT, OPEN_PDD_TOP);
				holder.llBelow.setVisibility(View.GONE);
				holder.topTimeMid.setText("预约时间  " + dutyTime);
				holder.topTimeRight.setVisibility(View.VISIBLE);
				String orderTime = CommonUtils.getTime(item.getTime(), 5);
				holder.topTimeRight.setText(orderTime);
				
			}

			// The listener captures this position and is replaced on every bind. A tap flips that
			// order's open flag and redraws the whole list.
			holder.llTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mDatas.get(postion).setOpen(!mDatas.get(postion).isOpen());
					notifyDataSetChanged();
				}
			});

			return view;
		}

		// Sets up the expanded part's status text and buttons for the order's valet-park type
		private void setBelowOrderStatus(int type, String phone, int pos, long orderId) {
			// Types 1, 2 and 7 show two buttons, while 3, 4, 5 and any other value show only a
			// centered call area. After OperateOrderTask succeeds, the type becomes the operation
			// code plus one. Accepting (1) gives 2, rejecting (2) gives 3, picked up (3) gives 4,
			// and not picked up (4) gives 5.
			switch (type) {
			case 1:// 新预约单
				holder.belowStatus.setText("");
				show2Btn();
				holder.btnLeft.setText("接单");
				// A recycled row may carry the container's dial listener from a call-only state.
				// Turning off clickability keeps that listener from firing while the two buttons
				// are shown.
				holder.llBtns.setClickable(false);
				holder.btnLeft.setEnabled(true);
				holder.btnLeft.setOnClickListener(new ClickListener(1, pos, orderId));
				holder.btnRight.setOnClickListener(new ClickListener(2, phone));
				break;
			case 2:// 已接单
				holder.belowStatus.setText("已接单");
				holder.belowStatus.setTextColor(getResources().getColor(R.color.text_orange));
				show2Btn();
				holder.btnLeft.setText("处理");
				holder.llBtns.setClickable(false);
				// Type 2 shows the process button but disables it, so any listener left on it from
				// a recycled row does not fire.
				holder.btnLeft.setEnabled(false);
				holder.btnRight.setOnClickListener(new ClickListener(2, phone));
				break;
			case 3:// 已拒绝
				holder.belowStatus.setText("已拒绝");
				holder.belowStatus.setTextColor(getResources().getColor(R.color.text_orange));
				showMidPhone();
				// In call-only states the whole button area dials the customer's phone.
				holder.llBtns.setOnClickListener(new ClickListener(2, phone));
				break;
			case 4:// 已接到车
				holder.belowStatus.setText("已接车");
				holder.belowStatus.setTextColor(getResources().getColor(R.color.text_green));
				showMidPhone();
				holder.llBtns.setOnClickListener(new ClickListener(2, phone));
				break;
			case 5:
				holder.belowStatus.setText("未接到车");
				holder.belowStatus.setTextColor(getResources().getColor(R.color.text_green));
				showMidPhone();
				holder.llBtns.setOnClickListener(new ClickListener(2, phone));
				break;
			// Type 7 is the state where the process button is active; it opens the picked-up or
			// not-picked-up choice.
			case 7://已接单
				holder.belowStatus.setText("已接单");
				holder.belowStatus.setTextColor(getResources().getColor(R.color.text_orange));
				show2Btn();
				holder.btnLeft.setText("处理");
				holder.llBtns.setClickable(false);
				holder.btnLeft.setEnabled(true);
				
				holder.btnLeft.setOnClickListener(new ClickListener(3, pos, orderId));
				holder.btnRight.setOnClickListener(new ClickListener(2, phone));
				break;
			default:
				holder.belowStatus.setText("");
				showMidPhone();
				holder.llBtns.setOnClickListener(new ClickListener(2, phone));
				break;
			}
		}

		/**
		 * Hides both buttons and the divider and shows only the centered call icon and text;
		 * show2Btn does the exact opposite.
		 */
		private void showMidPhone() {
			holder.btnLeft.setVisibility(View.GONE);
			holder.belowStandLine.setVisibility(View.GONE);
			holder.btnRight.setVisibility(View.GONE);
			holder.belowCallMidImg.setVisibility(View.VISIBLE);
			holder.belowCallMidTv.setVisibility(View.VISIBLE);
		}

		private void show2Btn() {
			holder.btnLeft.setVisibility(View.VISIBLE);
			holder.belowStandLine.setVisibility(View.VISIBLE);
			holder.btnRight.setVisibility(View.VISIBLE);
			holder.belowCallMidImg.setVisibility(View.GONE);
			holder.belowCallMidTv.setVisibility(View.GONE);
		}

		private class ViewHolder {
			public LinearLayout llTop, llBelow, llBtns;
			public TextView topNum, topStatus, topTimeMid, topTimeRight, belowDutyTime, belowStatus, belowCarInfo, belowPhoneNum, belowCallMidTv;
			public ImageView topNewOrder, belowCallMidImg;
			public Button btnLeft, btnRight;
			public View belowStandLine;
		}
		
		/**
		 * Operation 1 opens the accept/reject choice, 2 dials the phone, and 3 opens the picked-up
		 * choice. Codes 1 and 3 use the position and id constructor, and code 2 uses the phone
		 * constructor.
		 */
		private class ClickListener extends OnSingleClickListener{
			private int operate;
			private String phone;
			private int pos;
			private long orderId;
			
			public ClickListener(int operate, int pos, long orderId) {
				this.operate = operate;
				this.pos = pos;
				this.orderId = orderId;
			}
			
			public ClickListener(int operate, String phone) {
				this.operate = operate;
				this.phone = phone;
			}
			
			@Override
			public void doOnClick(View v) {
				switch (operate) {
				case 1:
					// The dialog is shown before its texts and listener are replaced, so it always
					// reflects the last row clicked.
					mOperDialog.show();
					mOperDialog.setLeftText("拒绝");
					mOperDialog.setRightText("接单");
					mOperDialog.setmListener(new H2BtnsDialog.BtnsClickListener() {
						
						@Override
						public void onRightClick() {
							// The right button sends code 1 (accept) and the left sends code 2
							// (reject).
							doOperateOrderTask(pos, orderId, 1);
						}
						
						@Override
						public void onLeftClick() {
							doOperateOrderTask(pos, orderId, 2);
						}
					});
					break;
				case 2:
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call; an empty phone shows a toast instead.
					if (!mBaseActivity.isEmpty(phone)) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);
					}else{
						showToast("号码暂无");
					}
					break;
				case 3:
					mOperDialog.show();
					mOperDialog.setLeftText("未接到车");
					mOperDialog.setRightText("已接到车");
					mOperDialog.setmListener(new H2BtnsDialog.BtnsClickListener() {
						
						@Override
						public void onRightClick() {
							// The right button sends code 3 (car picked up) and the left sends
							// code 4 (not picked up).
							doOperateOrderTask(pos, orderId, 3);
						}
						
						@Override
						public void onLeftClick() {
							doOperateOrderTask(pos, orderId, 4);
						}
					});
					break;

				default:
					break;
				}
			}
			
		}
		
	}

	/**
	 * Sends the already flipped mMerStatus to the server and shows the loading dialog while it
	 * runs.
	 */
	private class ChangeMerStatus extends BaseAsyncTask<Void, Void, ChangeMerStatusResult> {

		public ChangeMerStatus(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected ChangeMerStatusResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "changesSate");
			mapParams.put("merchant_userid", mApplication.getMerchantUser().getId());
			mapParams.put("type", mMerStatus);
			if (Settings.DEBUG) {
				Log.i("RequestParams", mapParams.toString());
			}
			return mJsonAccess.execute(Settings.VALEPARK_URL, mapParams, ChangeMerStatusResult.class);
		}

		@Override
		protected void onPostExecute(ChangeMerStatusResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<ChangeMerStatusResult>() {

				@Override
				public void onSuccess(ChangeMerStatusResult result) {
					// On success the server's state wins, even if it differs from the value that
					// was requested.
					mMerStatus = result.getState();
					setMerchantStatus(mMerStatus);
				}

				// the status was not changed: it goes back to the one shown
				@Override
				public void onNetError() {
					mMerStatus = mMerStatus == 0 ? 1 : 0;
				}

				@Override
				public void onError(int code, String message) {
					// The same rollback applies when the server reports an error.
					mMerStatus = mMerStatus == 0 ? 1 : 0;
				}
			});
		}
	}

	/**
	 * Loads the merchant's order list with no loading dialog; the pull-to-refresh indicator is the
	 * only feedback.
	 */
	private class GetListTask extends BaseAsyncTask<Void, Void, ValetParkingHistoryResult> {

		public GetListTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ValetParkingHistoryResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "orderList");
			mapParams.put("merchant_id", mApplication.getMerchantUser().getMerchant_id());
			mapParams.put("merchant_userid", mApplication.getMerchantUser().getId());
			if (Settings.DEBUG) {
				Log.i("RequestParams", mapParams.toString());
			}
			return mJsonAccess.execute(Settings.VALEPARK_URL, mapParams, ValetParkingHistoryResult.class);
		}

		@Override
		protected void onPostExecute(ValetParkingHistoryResult result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped before the result is handled, so it also ends when
			// the request fails.
			mListView.onRefreshComplete();
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<ValetParkingHistoryResult>() {

				@Override
				public void onSuccess(ValetParkingHistoryResult result) {
					// The list is cleared only on success, so on failure the previous rows stay
					// visible.
					mDatas.clear();
					if (result.getOrderlist() != null) {
						for (OrderList temp : result.getOrderlist()) {
							// Orders whose status is 6 are never shown.
							if (temp.getStatus() != 6) {
								mDatas.add(temp);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onNetError() {}

				@Override
				public void onError(int code, String message) {}
			});
		}
	}

	/**
	 * Changes one order's state. orderId, type and pos must be set through the setters before
	 * execute, because doInBackground reads them on a worker thread.
	 */
	private class OperateOrderTask extends BaseAsyncTask<Void, Void, BaseResult> {

		private long orderId;
		private int type;
		private int pos;

		public OperateOrderTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "changeOrderState");
			mapParams.put("orderid", orderId);
			mapParams.put("merchant_userid", mApplication.getMerchantUser().getId());
			mapParams.put("type", type);
			if (Settings.DEBUG) {
				Log.i("RequestParams", mapParams.toString());
			}
			return mJsonAccess.execute(Settings.VALEPARK_URL, mapParams, BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<BaseResult>() {

				@Override
				public void onSuccess(BaseResult result) {
					showToast(result.getMessage());
					// Advances the row locally with no reload: for example, code 3 (picked up)
					// turns the row into type 4. pos is the index captured when the row was drawn.
					mDatas.get(pos).setValetpark_type(type+1);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onNetError() {}

				@Override
				public void onError(int code, String message) {}
			});
		}

		public void setOrderId(long orderId) {
			this.orderId = orderId;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}
	}

	/**
	 * Called from H2BtnsDialog callbacks with the position, id and operation code of the row that
	 * opened the dialog.
	 */
	private void doOperateOrderTask(int pos, long orderId, int type) {
		OperateOrderTask operateOrderTask = new OperateOrderTask(mBaseActivity);
		addTask(operateOrderTask);
		operateOrderTask.setPos(pos);
		operateOrderTask.setOrderId(orderId);
		operateOrderTask.setType(type);
		operateOrderTask.execute();
	}
	
	/**
	 * Fetches the newest order after a new-order broadcast, using its own JSONAccessor outside the
	 * addTask list.
	 */
	private class getNewTask extends AsyncTask<Void, Void, NewOrderResult> {

		JSONAccessor mAccessor = new JSONAccessor(ValetParkHomeActivity.this, 1);

		@Override
		protected NewOrderResult doInBackground(Void... params) {
			mAccessor.enableJsonLog(true);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "getFirstOrder");

			// Ids come from shared preferences, with an empty string when a key is missing.
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));

			return mAccessor.execute(Settings.VALEPARK_URL, map, NewOrderResult.class);
		}

		@Override
		protected void onPostExecute(final NewOrderResult result) {
			super.onPostExecute(result);

			// The popup appears only for a non-null result with code 1 and order info present; any
			// other case is silently dropped.
			if (result != null) {
				if (result.getCode() == 1) {
					if (result.getOrderinfo() != null) {
						orderDialog(result);
					}
				}
			}
		}

	}

	/**
	 * Accepts (type 1) or rejects (type 2) the order shown in the new-order popup, passing the
	 * order id as a string.
	 */
	private class statusTask extends AsyncTask<Void, Void, BaseResult> {

		JSONAccessor mAccessor = new JSONAccessor(ValetParkHomeActivity.this, 1);
		private String orderId;
		private int type;

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "changeOrderState");

			map.put("orderid", orderId);
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
			map.put("type", type);

			return mAccessor.execute(Settings.VALEPARK_URL, map, BaseResult.class);
		}

		@Override
		protected void onPostExecute(final BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			if (result != null) {
				if (result.getCode() == 1) {

					// Either success shows its confirmation and then reloads the list so the
					// changed order appears.
					if (type == 1) {
						successDialog("接单成功");
						doGetListTask();
					} else {
						successDialog("拒接成功");
						doGetListTask();
					}

				} else {
					Toast.makeText(ValetParkHomeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ValetParkHomeActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

		public statusTask(String oid, int type) {
			this.orderId = oid;
			this.type = type;
		}

	}

	private void orderDialog(final NewOrderResult result) {

		Log.d("MsgReceiver","orderDialog!");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		// show runs before setContentView because AlertDialog installs its own layout when first
		// shown, which would replace a layout set earlier.
		dialog.show();
		dialog.setContentView(R.layout.is_order_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView jiedan = (TextView) dialog.findViewById(R.id.jiedan);
		TextView jujie = (TextView) dialog.findViewById(R.id.jujie);

		TextView dialogtime = (TextView) dialog.findViewById(R.id.dialog_time);
		TextView carNumebr = (TextView) dialog.findViewById(R.id.dialog_car_number);
		TextView carKind = (TextView) dialog.findViewById(R.id.dialog_car_kind);

		ImageView carImge = (ImageView) dialog.findViewById(R.id.car_img);
		// The image box is sized from the display width: at 1080 px it becomes 421 by 324 px.
		carImge.getLayoutParams().width = (int) (Settings.DISPLAY_WIDTH * 0.39);
		carImge.getLayoutParams().height = (int) (Settings.DISPLAY_WIDTH * 0.3);

		if (result.getOrderinfo().getTime() != null)
			dialogtime.setText(result.getOrderinfo().getTime());
		else
			dialogtime.setText("");

		if (result.getOrderinfo().getCar_num() != null)
			carNumebr.setText(result.getOrderinfo().getCar_num());
		else
			carNumebr.setText("");

		// Color and model are joined with a dash, either one alone is shown by itself, and if both
		// are null the text is empty. Only null is checked, not empty strings.
		if (result.getOrderinfo().getCar_color() != null && result.getOrderinfo().getCar_mark() != null)
			carKind.setText(result.getOrderinfo().getCar_color() + "-" + result.getOrderinfo().getCar_mark());
		else if (result.getOrderinfo().getCar_color() == null && result.getOrderinfo().getCar_mark() != null)
			carKind.setText(result.getOrderinfo().getCar_mark());
		else if (result.getOrderinfo().getCar_color() != null && result.getOrderinfo().getCar_mark() == null)
			carKind.setText(result.getOrderinfo().getCar_color());
		else
			carKind.setText("");

		LoadImage lImage = new LoadImage(this);
		// The picture is loaded at the same size as the image box, and only when a URL is present.
		if (result.getOrderinfo().getCar_picurl() != null)
			lImage.loadImage(result.getOrderinfo().getCar_picurl(), carImge, (int) (Settings.DISPLAY_WIDTH * 0.39), (int) (Settings.DISPLAY_WIDTH * 0.3));

		jiedan.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				dialog.dismiss();
				// Accepting dismisses the popup and sends type 1 right away.
				new statusTask(result.getOrderinfo().getId() + "", 1).execute();
			}
		});

		jujie.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Rejecting first asks for confirmation in a second dialog before anything is
				// sent.
				cancleDialog(result.getOrderinfo().getId());
				dialog.dismiss();

			}
		});

	}

	/**
	 * Confirm step for rejecting a pushed order: confirming sends type 2, and cancelling just
	 * closes without any request.
	 */
	private void cancleDialog(final long id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.cancle_jiedan_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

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
	 * Builds the confirmation view in code from an icon and a green message. It is dismissed only
	 * by touching outside it.
	 */
	private void successDialog(String str) {
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundResource(R.drawable.circle_rectangle);
		// These paddings, and the text padding below, are raw pixels; only the text size is given
		// in dip.
		layout.setPadding(122, 104, 90, 104);

		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.jiedan_success);

		TextView text = new TextView(this);
		text.setText(str);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		text.setTextColor(Color.parseColor("#23b918"));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(30, 6, 0, 0);

		layout.addView(image);
		layout.addView(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	}

	/**
	 * Both actions are handled only when the saved "type" preference equals 5; a missing key reads
	 * as -1 and the broadcast is ignored.
	 */
	private class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("MsgReceiver","onReceive!");
			String action = intent.getAction();
			if (action.equals(Constant.INTENT_ACTION_NEW_VALET_SYS_MSG)) {
				if (getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getInt("type", -1) == 5) {
					Log.d("MsgReceiver","getNewTask!");
					// A new-order broadcast triggers a fetch of the newest order, which then opens
					// the accept/reject popup.
					new getNewTask().execute();
				}
			}else if (action.equals(Constant.INTENT_ACTION_VALET_PAY_MSG)) {
				if (getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getInt("type", -1) == 5) {
					// A payment broadcast reloads the list and then shows the payment popup using
					// the plate and time from the intent extras.
					doGetListTask();
					Log.e("time", intent.getStringExtra("car_num") + "," + intent.getStringExtra("car_num"));
					paySuccessDialog(intent.getStringExtra("car_num"), intent.getStringExtra("order_time"));
				}
			}
		}
		
	}
	/**
	 * Shows the car plate and the appointment time of a paid order, and reloads the list when its
	 * button is pressed.
	 */
	private void paySuccessDialog(String carnum, String time){
		mDialog = new Dialog(mBaseActivity);
		View view = getLayoutInflater().inflate(R.layout.valetpark_pay_dialog, null);
		mDialog.show();
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(view);
		
		TextView num = (TextView) view.findViewById(R.id.valetpark_pay_num);
		TextView date = (TextView) view.findViewById(R.id.valetpark_pay_date);
		Button btn = (Button) view.findViewById(R.id.valetpark_pay_btn);
		
		num.setText(carnum);
		try {
			// The time must be in "yyyy-MM-dd HH:mm:ss" form; only the hours and minutes are
			// displayed.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date parseDate = format.parse(time);
			SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
			String order_time = format1.format(parseDate);
			Date now = new Date();
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
			// Both dates are cut to the day before comparing. An order on any day after today gets
			// the "明天" prefix, so "08:30" on a later day shows "明天08:30".
			Date date2 = format2.parse(format2.format(parseDate));
			if (date2.after(format2.parse(format2.format(now)))) {
				order_time = "明天" + order_time;
			}
			date.setText("预约时间：" + order_time+"订单");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The listener captures this dialog rather than reading mDialog, so a later payment popup
		// replacing the field does not change which dialog the button closes.
		final Dialog dialog = mDialog;
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The list is reloaded again on close, after the reload already started when the
				// broadcast arrived.
				doGetListTask();
			}
		});
	}
}
