/*
 * Shows a merchant's orders in a pull-to-refresh list with two tabs, lets the merchant act on an
 * order from a row, and reloads the list after each change. Tab clicks set the shared field type
 * to 1 or 2. That value picks the request's type and which page counter, page or page1, the
 * refresh listener moves. orderTask then fetches that page from Settings.PARK_URL and replaces or
 * extends mWaitList. On the first tab the adapter's row button opens a dialog that starts
 * setStatus, on the second one that starts cancleTask, and both reload the list on success.
 */
package com.android.carwashing_seller.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.OrderList;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.data.result.OrderManageResult;
import com.android.carwashing_seller.view.DialogView;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderManageActivity extends ParkBaseActivity {
	/**
	 * Rows for whichever tab was loaded last; both tabs share this one list, and a pull-down load
	 * on either tab clears it before filling it.
	 */
	private List<OrderList> mWaitList = new ArrayList<>();
	private orderAdapter mAdapter;
	private TitleBar mTitle;
	private TextView mWaiting, mNoPlan;
	private PullToRefreshListView mListView;
	/**
	 * type is 1 when mWaiting is selected and 2 when mNoPlan is; page and page1 are separate page
	 * indexes for type 1 and type 2, each reset to 1 on pull-down and raised by one on pull-up.
	 */
	private int type = 1, page = 1, page1 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manage_layout);
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mWaiting = (TextView) findViewById(R.id.waiting);
		mNoPlan = (TextView) findViewById(R.id.no_plan);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Matches type's starting value of 1, so the first tab's click handler ignores a tap until
		// the other tab has been chosen.
		mWaiting.setSelected(true);
		addListener();
		mAdapter = new orderAdapter();
		mListView.getRefreshableView().setAdapter(mAdapter);
		// Starts the first load by putting the list into its refreshing state; the loads
		// themselves run from the refresh listener registered in addListener.
		mListView.setRefreshing();
	}

	private void addListener() {
		mTitle.setTitle("预约管理");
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
		mWaiting.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Only a change of tab reloads; tapping the already selected tab does nothing, and
				// the new tab's page counter is reset only when onPullDownToRefresh runs.
				if (!mWaiting.isSelected()) {
					type = 1;
					mWaiting.setSelected(true);
					mNoPlan.setSelected(false);
					mListView.setRefreshing();
				}
			}
		});
		mNoPlan.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (!mNoPlan.isSelected()) {
					type = 2;
					mNoPlan.setSelected(true);
					mWaiting.setSelected(false);
					mListView.setRefreshing();
				}
			}
		});

		// Starts with pull-up disabled; orderTask switches to BOTH only when the server reports
		// more pages.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets only the current tab's counter and passes header=true so the
				// result replaces the list instead of extending it.
				if (type == 1) {
					page = 1;
				} else {
					page1 = 1;
				}
				new orderTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter moves before the request, e.g. page 2 becomes 3 and page 3 is
				// requested; orderTask appends the rows or puts the counter back on failure.
				if (type == 1) {
					page++;
				} else {
					page1++;
				}
				new orderTask(false).execute();
			}
		});

		// Registers a callback on the base activity whose only effect is to start a refresh of
		// this list.
		setRefershListener(new RefershListener() {

			@Override
			public void onReferListview() {
				mListView.setRefreshing();
			}
		});
	}

	private class orderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mWaitList.size();
		}

		@Override
		public OrderList getItem(int position) {
			return mWaitList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the ViewHolder stored in the view's tag, so each field must be set
		 * on every path or it keeps the value from the order shown there before.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.order_manage_item, parent, false);
				holder.bigLayout = (LinearLayout) view.findViewById(R.id.big_layout);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.carNumebr = (TextView) view.findViewById(R.id.car_number);
				holder.orderTime = (TextView) view.findViewById(R.id.order_time);
				holder.carKind = (TextView) view.findViewById(R.id.car_kind);
				holder.operate = (TextView) view.findViewById(R.id.operate);
				holder.bottomView = view.findViewById(R.id.bottom_view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final OrderList ol = getItem(position);
			// Odd positions get a shaded background and even ones none, striping the rows; both
			// branches are needed because rows are recycled.
			if (position % 2 == 1) {
				holder.bigLayout.setBackgroundResource(R.drawable.order_item_bg_shape);
			} else {
				holder.bigLayout.setBackgroundDrawable(null);
			}
			// Maps park_type 0 to 7 to a status label, with 1, 2, 3 and 5 sharing one label; a
			// value outside 0 to 7 sets no text, so a recycled row keeps its previous label.
			if (ol.getPark_type() == 0) {
				holder.operate.setText("未接单");
			} else if (ol.getPark_type() == 1) {
				holder.operate.setText("已付款");
			} else if (ol.getPark_type() == 2) {
				holder.operate.setText("已付款");
			} else if (ol.getPark_type() == 3) {
				holder.operate.setText("已付款");
			} else if (ol.getPark_type() == 4) {
				holder.operate.setText("已取消");
			}else if (ol.getPark_type() == 5) {
				holder.operate.setText("已付款");
			} else if (ol.getPark_type() == 6) {
				holder.operate.setText("已拒接");
			} else if (ol.getPark_type() == 7) {
				holder.operate.setText("已接单");
			}

			// Shows the bottom spacer only under the last row.
			if (position + 1 == getCount()) {
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {
				holder.bottomView.setVisibility(View.GONE);
			}

			if (ol.getTime() != null) {
				// Keeps characters at indexes 11 to 15 of the time string; a non-null string
				// shorter than 16 characters makes substring throw
				// StringIndexOutOfBoundsException.
				holder.time.setText(ol.getTime().substring(11, 16));
			} else {
				holder.time.setText("");
			}
			if (ol.getOrder_time() != null) {
				holder.orderTime.setText(ol.getOrder_time().substring(11, 16));
			} else {
				holder.orderTime.setText("");
			}
			if (ol.getCar_num() != null) {
				holder.carNumebr.setText(ol.getCar_num());
			} else {
				holder.carNumebr.setText("");
			}
			// Both present gives color-mark, color alone gives color- with a trailing dash, mark
			// alone gives just the mark, and neither gives empty text.
			if (ol.getCar_color() != null && ol.getCar_mark() != null) {
				holder.carKind.setText(ol.getCar_color() + "-" + ol.getCar_mark());
			} else {
				if (ol.getCar_color() != null && ol.getCar_mark() == null) {
					holder.carKind.setText(ol.getCar_color() + "-");
				} else if (ol.getCar_color() == null && ol.getCar_mark() != null) {
					holder.carKind.setText(ol.getCar_mark());
				} else {
					holder.carKind.setText("");
				}
			}
			// A new listener is set on every bind because it captures this row's position and
			// order; the dialog shown depends on the tab selected when tapped, not when bound.
			holder.operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 1) {
						// Passes the order time and car number as displayed in this row rather
						// than the raw order fields.
						mDialogView.orderDialog(position, holder.orderTime.getText().toString(), holder.carNumebr
								.getText().toString());
						mDialogView.setOnComfirmClickListener(new DialogView.OnComfirmClickListener() {

							@Override
							public void onComfirmBtnClick(int type) {
								// The type here comes from the dialog and shadows the tab field;
								// setStatus sends it as the request's type.
								new setStatus(ol.getId(), type).execute();
							}
						});
					} else {
						mDialogView.cancleDialog(position, 1);
						mDialogView.setOnCancleClickListener(new DialogView.OnCancleClickListener() {

							@Override
							public void onCancleBtnClick() {
								new cancleTask(ol.getId()).execute();
							}
						});
					}
				}
			});

			// Only orders with park_type 0 stay tappable; for every other status the listener set
			// above is removed again.
			if (ol.getPark_type() != 0) {
				holder.operate.setOnClickListener(null);
			}
			return view;
		}

		private class ViewHolder {
			TextView time, carNumebr, orderTime, carKind, operate;
			LinearLayout bigLayout;
			View bottomView;
		}
	}

	private class orderTask extends AsyncTask<Void, Void, OrderManageResult> {
		/**
		 * Each task builds its own accessor, so every load needs a new task instance.
		 */
		private JSONAccessor mAccessor = new JSONAccessor(OrderManageActivity.this, 1);
		private boolean header;

		public orderTask(boolean header) {
			this.header = header;
			mAccessor.enableJsonLog(true);
		}

		@Override
		protected OrderManageResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("action", "orderList");
			// Merchant and user ids come from the app's private preferences, with an empty string
			// when a key is missing.
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
			// type and the page counters are read on the background thread when the request is
			// built, so they reflect the tab selected at that moment.
			map.put("type", type);
			if (type == 1) {
				map.put("pageIndex", page);
			} else {
				map.put("pageIndex", page1);
			}
			return mAccessor.execute(Settings.PARK_URL, map,
					OrderManageResult.class);
		}

		@Override
		protected void onPostExecute(OrderManageResult result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			// a page that did not come gives its number back, so the next pull-up asks for it again
			if (!header && (result == null || result.getCode() != 1)) {
				if (type == 1) {
					page--;
				} else {
					page1--;
				}
			}
			if (result != null) {
				if (result.getCode() == 1) {
					// A pull-down clears old rows even when the page comes back empty, so a tab
					// with no orders shows nothing rather than the previous tab's rows; a pull-up
					// with no rows changes nothing.
					if (result.getOrderlist() != null && result.getOrderlist().size() > 0) {
						if (header) {
							mWaitList.clear();
						}
						mWaitList.addAll(result.getOrderlist());
					} else if (header) {
						mWaitList.clear();
					}
					// havemore == 1 enables pull-up for the next page; any other value leaves only
					// pull-down.
					if (result.getHavemore() == 1) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// A code other than 1 shows the server's message and keeps the current rows.
					Toast.makeText(OrderManageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(OrderManageActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends cancelOrder for one order id and, on success, shows a confirmation and reloads the
	 * list; unlike setStatus it shows no loading dialog.
	 */
	private class cancleTask extends AsyncTask<Void, Void, BaseResult> {
		private JSONAccessor mAccessor = new JSONAccessor(OrderManageActivity.this, 1);
		private long orderId;

		public cancleTask(long orderId) {
			this.orderId = orderId;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("action", "cancelOrder");
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
			map.put("orderid", orderId);
			return mAccessor.execute(Settings.PARK_URL, map,
					BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCode() == 1) {
					mDialogView.successDialog("单子已取消");
					mListView.setRefreshing();
				} else {
					Toast.makeText(OrderManageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(OrderManageActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Sends setParkOrder with the order id and the type chosen in the dialog, showing a cancelable
	 * loading dialog while the request runs.
	 */
	private class setStatus extends AsyncTask<Void, Void, BaseResult> {
		private int mtype;
		private long orderId;
		JSONAccessor mAccessor = new JSONAccessor(OrderManageActivity.this, 1);

		public setStatus(long orderId, int type) {
			this.orderId = orderId;
			mtype = type;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("action", "setParkOrder");
			map.put("orderid", orderId);
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
			map.put("type", mtype);
			mAccessor.enableJsonLog(true);
			return mAccessor.execute(Settings.PARK_URL, map,
					BaseResult.class);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so it closes on success, server error and
			// network failure alike.
			mLoadingDialog.dismiss();
			if (result != null) {
				if (result.getCode() == 1) {
					// mtype 1 gets one success message and any other value the second; both then
					// reload the list.
					if (mtype == 1) {
						mDialogView.successDialog("接单成功");
					} else {
						mDialogView.successDialog("拒接成功");
					}
					mListView.setRefreshing();
				} else {
					Toast.makeText(OrderManageActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(OrderManageActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The cancel listener is only installed when the dialog is not already showing, so a
			// dialog already on screen keeps the listener it had.
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						stop();
					}
				});
				mLoadingDialog.show();
			}
		}

		/**
		 * Runs when the loading dialog is cancelled: cancels the task with interruption, stops the
		 * accessor's request and drops the reference so it is stopped only once.
		 */
		private void stop() {
			this.cancel(true);
			if (mAccessor != null) {
				mAccessor.stop();
				mAccessor = null;
			}
		}

	}
}
