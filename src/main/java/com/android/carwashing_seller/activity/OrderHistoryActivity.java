/*
 * Shows a merchant's orders in two tabs: complaint orders (tab 1, shown first) and order history
 * (tab 2). Each tab has its own row list, page counter and has-more flag, and one adapter reads
 * whichever set mSelectTab picks. Tab clicks and pull gestures call doOrderListTask, which builds
 * a request from the selected tab and the application's merchant user. The public callbacks
 * onRefreshOrderList and onRefreshOrderDetail take the results, updating the lists or opening the
 * complaint detail dialog. Tapping a complaint row's operate text fetches that order's complaint
 * detail by id.
 */
package com.android.carwashing_seller.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.DetailComplaintOrder;
import com.android.carwashing_seller.data.OrderList;
import com.android.carwashing_seller.data.param.ComplaintOrderDetailParam;
import com.android.carwashing_seller.data.param.OrderListParam;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.net.task.ComplaintOrderDetailTask;
import com.android.carwashing_seller.net.task.OrderListTask;
import com.android.carwashing_seller.view.LoadingDialog;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryActivity extends ParkBaseActivity {
	private TitleBar mTitle;
	private TextView mQuestion, mHistory;
	private View mLeftBlue, mRightBlue, mLeftRed, mRightRed;
	private PullToRefreshListView mListView;
	private historyAdapter mAdapter;
	/**
	 * Rows of the history tab (mSelectTab 2); complainList holds the complaint tab (mSelectTab 1),
	 * and the adapter reads only the list of the current tab.
	 */
	private List<OrderList> historyList = new ArrayList<OrderList>();
	private List<OrderList> complainList = new ArrayList<OrderList>();
	/**
	 * One-based page indices per tab: a pull-down resets them to 1, a pull-up increments them
	 * before the request, and an empty pull-up result decrements them again.
	 */
	private int mHisttoryPage = 1;
	private int mComplainPage = 1;
	private OrderListTask mOrderListTask;
	private ComplaintOrderDetailTask mConplaintOrderDetailTask;

	/**
	 * 1 means complaints and 2 means history; it picks the list, the page and the request action
	 * both when a request is built and when its rows are filed.
	 */
	private int mSelectTab = 1;
	/**
	 * Remembered per tab so that switching tabs can restore the pull mode (BOTH or
	 * PULL_FROM_START) without a new request.
	 */
	private boolean mHisHasMore = false;
	private boolean mComHasMore = false;
	/**
	 * Stays true until the first non-empty history result arrives, so every switch to the history
	 * tab reloads page 1 until then.
	 */
	private boolean flag = true;// 第一次进入历史预约的标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_history_layout);
		mOrderListTask = new OrderListTask(this);
		mConplaintOrderDetailTask = new ComplaintOrderDetailTask(this);
		// Created before the first request starts, so getLoadingDialog can return it while tasks
		// run.
		mLoadingDialog = new LoadingDialog(this, true);
		findViews();
		addListener();
		mAdapter = new historyAdapter();
		// The adapter must be set before initViews, because initViews starts the first request
		// whose result calls notifyDataSetChanged.
		mListView.getRefreshableView().setAdapter(mAdapter);
		initViews();
	}

	private void initViews() {
		// Only the complaint tab loads at start; the history tab loads on its first selection.
		mSelectTab = 1;
		mQuestion.setSelected(true);
		mHistory.setSelected(false);
		mLeftBlue.setVisibility(View.GONE);
		mLeftRed.setVisibility(View.VISIBLE);
		mRightBlue.setVisibility(View.VISIBLE);
		mRightRed.setVisibility(View.GONE);

		doOrderListTask(1);

	}

	private void findViews() {
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mQuestion = (TextView) findViewById(R.id.question);
		mHistory = (TextView) findViewById(R.id.history);
		mLeftBlue = findViewById(R.id.left_blue);
		mRightBlue = findViewById(R.id.right_blue);
		mLeftRed = findViewById(R.id.left_red);
		mRightRed = findViewById(R.id.right_red);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pulling stays off until a non-empty result or a tab switch sets PULL_FROM_START or BOTH.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mQuestion.setSelected(true);
	}

	private void addListener() {

		mTitle.setTitle("预约历史");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mTitle.setLeftText(getString(R.string.back),
				new OnSingleClickListener() {

					@Override
					public void doOnClick(View v) {
						finish();
					}
				});

		mQuestion.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// A switch is refused while a list request runs (ON_EXECUTE), because
				// onRefreshOrderList files the response under whatever mSelectTab is when it
				// arrives, not when it was sent.
				int state = mOrderListTask.getState();
				if (state == BaseAsyncTask.ON_EXECUTE || mQuestion.isSelected()) {
					return;
				}
				mSelectTab = 1;
				mQuestion.setSelected(true);
				mHistory.setSelected(false);
				mLeftBlue.setVisibility(View.GONE);
				mLeftRed.setVisibility(View.VISIBLE);
				mRightBlue.setVisibility(View.VISIBLE);
				mRightRed.setVisibility(View.GONE);
				// Without this notify the list keeps showing the other tab's rows, since getCount
				// and getItem read mSelectTab.
				mAdapter.notifyDataSetChanged();
				if (mComHasMore) {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});

		mHistory.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Same guard as the complaint tab: ignored while a list request runs or when
				// already selected.
				int state = mOrderListTask.getState();
				if (state == BaseAsyncTask.ON_EXECUTE || mHistory.isSelected()) {
					return;
				}
				mSelectTab = 2;
				mHistory.setSelected(true);
				mQuestion.setSelected(false);
				mLeftBlue.setVisibility(View.VISIBLE);
				mLeftRed.setVisibility(View.GONE);
				mRightBlue.setVisibility(View.GONE);
				mRightRed.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				if (mHisHasMore) {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

				// Once a history result has been stored, switching back shows the cached rows
				// without a request.
				if (flag) {
					doOrderListTask(1);
				}

			}
		});

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 1 of the current tab; type 1 makes
						// onRefreshOrderList replace that tab's rows.
						if (mSelectTab == 1) {
							mComplainPage = 1;
						} else {
							mHisttoryPage = 1;
						}
						doOrderListTask(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page, for example 2 becomes 3, and type 2
						// appends; an empty answer sets the page back to 2.
						if (mSelectTab == 1) {
							mComplainPage++;
						} else {
							mHisttoryPage++;
						}
						doOrderListTask(2);

					}
				});
	}

	/**
	 * Serves rows from complainList or historyList depending on mSelectTab, so each change of the
	 * tab needs notifyDataSetChanged.
	 */
	private class historyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSelectTab == 1 ? complainList.size() : historyList.size();
		}

		@Override
		public OrderList getItem(int position) {
			return mSelectTab == 1 ? complainList.get(position) : historyList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder in the tag, so every view a row may change is set
			// again below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.order_manage_item, parent, false);
				holder.bigLayout = (LinearLayout) convertView
						.findViewById(R.id.big_layout);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.carNumebr = (TextView) convertView
						.findViewById(R.id.car_number);
				holder.orderTime = (TextView) convertView
						.findViewById(R.id.order_time);
				holder.carKind = (TextView) convertView
						.findViewById(R.id.car_kind);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				holder.cheweiNumber = (TextView) convertView
						.findViewById(R.id.chewei_number);
				holder.operate = (TextView) convertView
						.findViewById(R.id.operate);
				holder.fa = (TextView) convertView.findViewById(R.id.fa);
				holder.dai = (TextView) convertView.findViewById(R.id.dai);
				holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
				holder.bottomView = convertView.findViewById(R.id.bottom_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cheweiNumber.setVisibility(View.INVISIBLE);
			OrderList orderList = getItem(position);
			// mQuestion is selected exactly when mSelectTab is 1, so this picks the complaint
			// layout of the row.
			if (mQuestion.isSelected()) {
				holder.operate.setText("问题详情");
				holder.yuan.setVisibility(View.GONE);
				String time = orderList.getTime();
				// time must have a space followed by hours and minutes separated by colons, or the
				// index lookups throw; a time part of 14:05:30 shows as 14:05.
				String[] timens = time.split(" ")[1].split(":");
				holder.time.setText(timens[0] + ":" + timens[1]);
				holder.carNumebr.setText(orderList.getCar_num());
				String orderTime = orderList.getOrder_time();
				String[] oTimens = orderTime.split(" ")[1].split(":");
				holder.orderTime.setText(oTimens[0] + ":" + oTimens[1]);
				// The car kind is hidden only when colour and mark are both null; otherwise it
				// shows colour-mark.
				if (orderList.getCar_color() == null
						&& orderList.getCar_mark() == null) {
					holder.carKind.setVisibility(View.INVISIBLE);
				} else {
					holder.carKind.setVisibility(View.VISIBLE);
					holder.carKind.setText(orderList.getCar_color() + "-"
							+ orderList.getCar_mark());
				}

				// Complaint status 1 shows the dai marker and 2 shows the fa marker.
				int comType = orderList.getComplaint_status();
				if (1 == comType) {
					holder.fa.setVisibility(View.GONE);
					holder.dai.setVisibility(View.VISIBLE);
				} else if (2 == comType) {
					holder.dai.setVisibility(View.GONE);
					holder.fa.setVisibility(View.VISIBLE);

				}
			} else {
				String time = orderList.getTime();
				String[] timens = time.split(" ")[1].split(":");

				holder.time.setText(timens[0] + ":" + timens[1]);
				holder.carNumebr.setText(orderList.getCar_num());
				String orderTime = orderList.getOrder_time();
				String[] oTimens = orderTime.split(" ")[1].split(":");

				holder.orderTime.setText(oTimens[0] + ":" + oTimens[1]);
				if (orderList.getCar_color() == null
						&& orderList.getCar_mark() == null) {
					holder.carKind.setVisibility(View.INVISIBLE);
				} else {
					holder.carKind.setVisibility(View.VISIBLE);
					holder.carKind.setText(orderList.getCar_color() + "-"
							+ orderList.getCar_mark());
				}

				// Status 0 and any unlisted value show 未支付, 2, 3 and 4 show 待入账, and 5 shows 已入账.
				if (orderList.getStatus() == 0) {
					holder.operate.setText("未支付");
				} else if (2 == orderList.getStatus()
						|| 3 == orderList.getStatus()) {
					holder.operate.setText("待入账");
				} else if (4 == orderList.getStatus()) {
					holder.operate.setText("待入账");
				} else if (5 == orderList.getStatus()) {
					holder.operate.setText("已入账");
				} else {
					holder.operate.setText("未支付");
				}
				// The complaint markers are hidden here because a recycled view may still show
				// them from the complaint tab.
				holder.fa.setVisibility(View.GONE);
				holder.dai.setVisibility(View.GONE);
				holder.yuan.setVisibility(View.VISIBLE);
				holder.yuan.setText(orderList.getMoney() + "元");
			}

			// Odd rows get the striped background; even rows clear it, since a recycled view may
			// carry the stripe.
			if (position % 2 == 1) {
				holder.bigLayout
						.setBackgroundResource(R.drawable.order_item_bg_shape);
			} else {
				holder.bigLayout.setBackgroundDrawable(null);
			}
			// The bottom spacer shows only under the last row, for example position 4 when
			// getCount is 5.
			if (position + 1 == getCount()) {
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {
				holder.bottomView.setVisibility(View.GONE);
			}

			// Captured as final for the listener, which is replaced on every bind so it always
			// carries this row's order id.
			final long id = orderList.getId();
			holder.operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the complaint tab reacts; on the history tab the operate text is a
					// status label.
					if (mSelectTab == 1) {// 点击问题详情的事件
						mLoadingDialog.show();
						doComplaintOrderDetailTask(id);

					}

				}
			});

			return convertView;
		}

		/**
		 * Caches the child views of one row so findViewById runs only when the row is inflated.
		 */
		private class ViewHolder {
			LinearLayout bigLayout;
			TextView time, carNumebr, orderTime, carKind, detail,
					cheweiNumber, operate, fa, dai, yuan;
			View bottomView;
		}
	}

	/**
	 * PRE_EXECUTE runs the current task, and AFTER_EXECUTE replaces the finished task with a fresh
	 * instance because a finished one is not executed again. While a request is running
	 * (ON_EXECUTE), the call does nothing and the request is dropped. type 1 replaces the current
	 * tab's rows and any other value appends them.
	 */
	public void doOrderListTask(int type) {
		int state = mOrderListTask.getState();
		if (state == BaseAsyncTask.PRE_EXECUTE) {
			// 任务尚未执行，就执行该任务
			OrderListParam param = new OrderListParam();
			// Tab 1 asks for the complaintOrder action with mComplainPage, and tab 2 asks for
			// history with mHisttoryPage; both send the merchant id and the merchant user id as
			// strings.
			if (mSelectTab == 1) {
				param.setAction("complaintOrder");
				param.setMerchantid(CarwashingApplication.getInstance()
						.getMerchantUser().getMerchant_id());
				param.setMerchant_userid(""
						+ CarwashingApplication.getInstance().getMerchantUser()
								.getId());
				param.setPageIndex("" + mComplainPage);
			} else {
				param.setAction("history");
				param.setMerchantid(CarwashingApplication.getInstance()
						.getMerchantUser().getMerchant_id());
				param.setMerchant_userid(""
						+ CarwashingApplication.getInstance().getMerchantUser()
								.getId());

				param.setPageIndex("" + mHisttoryPage);
			}
			// The type travels with the task so the result can tell a reload (1) from an append.
			mOrderListTask.setType(type);
			mOrderListTask.execute(param);
			// 任务已经执行完毕的话，就新建这个任务，重新执行
		} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
			mOrderListTask = null;
			mOrderListTask = new OrderListTask(this);
			OrderListParam param = new OrderListParam();
			if (mSelectTab == 1) {
				param.setAction("complaintOrder");
				param.setMerchantid(CarwashingApplication.getInstance()
						.getMerchantUser().getMerchant_id());
				param.setMerchant_userid(""
						+ CarwashingApplication.getInstance().getMerchantUser()
								.getId());
				param.setPageIndex("" + mComplainPage);
			} else {
				param.setAction("history");
				DSLog.d("action:", "history");
				param.setMerchantid(CarwashingApplication.getInstance()
						.getMerchantUser().getMerchant_id());
				param.setMerchant_userid(""
						+ CarwashingApplication.getInstance().getMerchantUser()
								.getId());
				param.setPageIndex("" + mHisttoryPage);
			}
			mOrderListTask.setType(type);
			mOrderListTask.execute(param);

		}
	}

	/**
	 * Uses the same run-or-recreate pattern as doOrderListTask: a finished task is replaced, and a
	 * call while one runs does nothing.
	 */
	public void doComplaintOrderDetailTask(long id) {
		int state = mConplaintOrderDetailTask.getState();
		if (state == BaseAsyncTask.PRE_EXECUTE) {
			// 任务尚未执行，就执行该任务
			ComplaintOrderDetailParam param = new ComplaintOrderDetailParam();
			param.setAction("complaintOrderDetail");
			param.setMerchantid(CarwashingApplication.getInstance()
					.getMerchantUser().getMerchant_id());
			param.setMerchant_userid(""
					+ CarwashingApplication.getInstance().getMerchantUser()
							.getId());
			// The order id is sent as its decimal string.
			param.setOrderid(id + "");
			mConplaintOrderDetailTask.execute(param);
			// 任务已经执行完毕的话，就新建这个任务，重新执行
		} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
			mConplaintOrderDetailTask = null;
			mConplaintOrderDetailTask = new ComplaintOrderDetailTask(this);
			ComplaintOrderDetailParam param = new ComplaintOrderDetailParam();
			param.setAction("complaintOrderDetail");
			param.setMerchantid(CarwashingApplication.getInstance()
					.getMerchantUser().getMerchant_id());
			param.setMerchant_userid(""
					+ CarwashingApplication.getInstance().getMerchantUser()
							.getId());
			param.setOrderid(id + "");
			mConplaintOrderDetailTask.execute(param);

		}
	}

	/**
	 * Gives code holding this activity the shared loading dialog created in onCreate.
	 */
	public LoadingDialog getLoadingDialog() {
		return mLoadingDialog;
	}

	/**
	 * Builds the complaint detail popup: the complaint text with its hour:minute, then the order
	 * and booking times shown as hour:minute followed by month/day.
	 */
	private void questionDialog(DetailComplaintOrder detailComplaintOrder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.question_detail_dialog, null);
		dialog.setContentView(view);
		TextView complaint = (TextView) view
				.findViewById(R.id.question_detail_dialog_complaint);

		TextView xiadanTime = (TextView) view.findViewById(R.id.xiadan_time);
		TextView yuyueTime = (TextView) view.findViewById(R.id.yuyue_time);

		String addTime = detailComplaintOrder.getOrder_complaint()
				.getAdd_time();
		// add_time needs a space and a colon-separated time; only hours and minutes go into the
		// parentheses.
		String[] times = addTime.split(" ")[1].split(":");
		complaint.setText(detailComplaintOrder.getOrder_complaint()
				.getComplaint()
				+ "(" + times[0] + ":" + times[1] + ")");

		String xiadanTimes = detailComplaintOrder.getTime();

		// The date part splits on dashes into year, month and day, and only month/day are shown
		// after the hour:minute.
		String[] fir_times = xiadanTimes.split(" ")[0].split("-");
		String[] sen_timens = xiadanTimes.split(" ")[1].split(":");

		xiadanTime.setText("下单时间: " + sen_timens[0] + ":" + sen_timens[1] + "   "
				+ fir_times[1] + "/" + fir_times[2]);

		String yuyuetTimes = detailComplaintOrder.getOrder_time();
		String[] fir_orderTimes = yuyuetTimes.split(" ")[0].split("-");
		String[] sen_orderTimens = yuyuetTimes.split(" ")[1].split(":");
		yuyueTime.setText("预约时间: " + sen_orderTimens[0] + ":"
				+ sen_orderTimens[1] + "   " + fir_orderTimes[1] + "/"
				+ fir_orderTimes[2]);

		// 点击对话框外部可以取消对话框
		dialog.setCanceledOnTouchOutside(true);
		// A transparent window background lets the inflated layout's own background show.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	/**
	 * A null list (the request failed) or an empty one keeps the pull mode and the has-more flags;
	 * a pull-up that brought no rows gives its page number back, and a reload that brought an empty
	 * list empties the tab. Otherwise the rows go to the list of the tab selected now. hasMore == 0
	 * turns off pull-up for that tab.
	 */
	public void onRefreshOrderList(List<OrderList> orderList, int hasMore,
			int type) {
		if (orderList == null || orderList.size() == 0) {
			DSLog.d("OrderHistory", "onRefreshOrderList orderList null");
			// Example: a pull-up from page 3 that returns nothing sets that tab back to page 2, so
			// the next pull-up asks for 3 again.
			if (type != 1) {
				if (mSelectTab == 1) {
					mComplainPage--;
				} else {
					mHisttoryPage--;
				}
			} else if (orderList != null) {
				(mSelectTab == 1 ? complainList : historyList).clear();
				mAdapter.notifyDataSetChanged();
			}
		}
		// Rows go to the tab selected now; the tab buttons refuse to switch while a list request
		// runs, so this is the tab that sent it.
		if (orderList != null && orderList.size() > 0) {
			if (mSelectTab == 1) {
				DSLog.d("DSDDD", "DDDDDDD");
				// 1: 重新加载, 其他: 加载更多
				if (type == 1) {
					complainList.clear();
					complainList.addAll(orderList);
					mAdapter.notifyDataSetChanged();

				} else {
					complainList.addAll(orderList);
					mAdapter.notifyDataSetChanged();
				}
				// hasMore 0 leaves only pull-down; any other value also allows pull-up for the
				// next page.
				if (hasMore == 0) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mComHasMore = false;
				} else {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
					mComHasMore = true;
				}
			} else {
				// Clearing the flag makes later switches to the history tab show the cached rows
				// without reloading.
				if (flag)
					flag = false;
				if (type == 1) {
					historyList.clear();
					historyList.addAll(orderList);
					mAdapter.notifyDataSetChanged();

				} else {
					historyList.addAll(orderList);
					mAdapter.notifyDataSetChanged();
				}
				if (hasMore == 0) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mHisHasMore = false;
				} else {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
					mHisHasMore = true;
				}
			}
		}
	}

	/**
	 * Opens the complaint detail popup for the fetched order.
	 */
	public void onRefreshOrderDetail(DetailComplaintOrder detailComplaintOrder) {
		questionDialog(detailComplaintOrder);
	}

	/**
	 * Ends the pull-to-refresh animation of the list.
	 */
	public void onRefreshComplete() {
		mListView.onRefreshComplete();
	}
}
