/*
 * Shows a merchant's parking orders in a pull-to-refresh list and lets staff set the lot's
 * availability and accept or reject pending orders. A pull-down runs homeTask, which replaces
 * mList, the list that orderAdapter draws from. Tapping the status of a pending row opens a dialog
 * whose confirmation runs statusTask. A rejection schedules a DeleteTimerTask on the activity's
 * daemon Timer, which after ten minutes posts removeOrder to the main thread. The three
 * availability labels run setParkTask and recolor the chosen label, and onDestroy cancels and
 * nulls the timer, which statusTask checks before scheduling.
 */
package com.android.carwashing_seller.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.android.carwashing_seller.data.result.HomeResult;
import com.android.carwashing_seller.net.task.CheckUpdateTask;
import com.android.carwashing_seller.view.BadgeView;
import com.android.carwashing_seller.view.DialogView;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen for a merchant without cooperation status; the shared loading dialog, the order
 * dialog and the refresh-listener hook come from ParkBaseActivity.
 */
public class NoCooperationActivity extends ParkBaseActivity {

	private TitleBar mTitle;
	private PullToRefreshListView mListView;
	private orderAdapter mAdapter;
	private TextView mEnough, mNervy, mFull;
	private Timer mTimer;
	private CheckUpdateTask mUpdateTask;
	/**
	 * 60 × 10 × 1000 = 600,000 ms, so a rejected order stays visible for ten minutes before it is
	 * removed locally.
	 */
	private static final int DELAY = 60 * 10 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.no_coperation_layout);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// A daemon timer does not keep the process alive on its own; it is the single timer on
		// which every DeleteTimerTask is scheduled.
		mTimer = new Timer(true);
		findViews();
		addListener();
		mAdapter = new orderAdapter();
		mListView.setAdapter(mAdapter);

		mUpdateTask = new CheckUpdateTask(mParkBaseActivity);
		mUpdateTask.execute();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish this screen; the home screen is brought up
		// instead and this activity stays in its task.
		Intent home = new Intent();
		home.setAction(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	private void findViews() {
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mEnough = (TextView) findViewById(R.id.enough);
		mNervy = (TextView) findViewById(R.id.nervy);
		mFull = (TextView) findViewById(R.id.full);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the top starts a load, which is why onPullUpToRefresh below is empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setRefreshing();

		// A missing extra counts as 0, so by default the first label is highlighted; 0 is green, 1
		// is orange, and any other value highlights the third label in red.
		if (getIntent().getIntExtra("parkstate", 0) == 0) {
			mEnough.setTextColor(Color.parseColor("#3ecb63"));
		} else if (getIntent().getIntExtra("parkstate", 0) == 1) {
			mNervy.setTextColor(Color.parseColor("#ee9934"));
		} else {
			mFull.setTextColor(Color.parseColor("#f41f1f"));
		}
	}

	private void addListener() {
		mTitle.setTitle("任我行");
		mTitle.setLeftButton(R.drawable.user_icon, 1,
				new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						startActivity(new Intent(NoCooperationActivity.this,
								SelfSettingActivity.class));
					}
				});
		mTitle.setRightButton(R.drawable.order_manege_rt,
				new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						startActivity(new Intent(NoCooperationActivity.this,
								OrderManageActivity.class));
					}
				});
		mTitle.setRightText("预约管理", View.VISIBLE, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				startActivity(new Intent(NoCooperationActivity.this,
						OrderManageActivity.class));
			}
		});

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// An AsyncTask can run only once, so each pull creates a new task.
						new homeTask().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		mEnough.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new setParkTask(0).execute();
			}
		});

		mNervy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new setParkTask(1).execute();
			}
		});

		mFull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new setParkTask(2).execute();
			}
		});
		
		// The base activity can ask for a reload through this hook, which just starts the list's
		// refresh state.
		setRefershListener(new ParkBaseActivity.RefershListener() {
			@Override
			public void onReferListview() {
				mListView.setRefreshing();
			}
		});
	}

	/**
	 * Loads the merchant's current orders; the merchant id comes from shared preferences, and an
	 * empty string is sent when none is stored.
	 */
	private class homeTask extends AsyncTask<Void, Void, HomeResult> {
		JSONAccessor mAccessor = new JSONAccessor(
				NoCooperationActivity.this, 1);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(HomeResult result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped before the result is checked, so it also ends on an
			// error or a failed request.
			mListView.onRefreshComplete();
			if (result != null) {
				if (result.getCode() == 1) {
					// The list is cleared before adding, so it mirrors the server: a code of 1
					// with a null or empty order list leaves the screen empty. A null result means
					// the request failed and shows the network error instead.
					mList.clear();
					if (result.getOrderlist() != null
							&& result.getOrderlist().size() > 0) {
						mList.addAll(result.getOrderlist());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(NoCooperationActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NoCooperationActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected HomeResult doInBackground(Void... params) {
			mAccessor.enableJsonLog(true);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "homeinfo");
			SharedPreferences sp = getSharedPreferences(Constant.PREF_FILE_NAME,
					Context.MODE_PRIVATE);
			map.put("merchantid", sp.getString("merchant_id", ""));

			return mAccessor.execute(
					Settings.PARK_URL, map, HomeResult.class);
		}
	}

	/**
	 * Draws rows from mList, which is changed only on the main thread (in onPostExecute and in
	 * posted runnables), so the adapter always sees a consistent list.
	 */
	private class orderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public OrderList getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.order_record_item, parent, false);
				holder.bigLayout = (LinearLayout) convertView
						.findViewById(R.id.big_layout);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.carNumber = (TextView) convertView
						.findViewById(R.id.car_number);
				holder.orderTime = (TextView) convertView
						.findViewById(R.id.order_time);
				holder.operate = (TextView) convertView
						.findViewById(R.id.operate1);
				holder.line = convertView.findViewById(R.id.bottom_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderList ol = getItem(position);

			// Odd positions get the striped background; even positions clear it, because a reused
			// view may still carry the stripe from an odd row.
			if (position % 2 == 1) {
				holder.bigLayout.setBackgroundResource(R.drawable.order_item_bg_shape);
			} else {
				holder.bigLayout.setBackgroundDrawable(null);
			}

			if (ol.getTime() != null) {
				// Characters 11 to 15 are kept, which is HH:mm for a value shaped like yyyy-MM-dd
				// HH:mm:ss; the string must have at least 16 characters.
				holder.time.setText(ol.getTime().substring(11, 16));
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.time.setVisibility(View.INVISIBLE);
			}
			if (ol.getCar_num() != null) {
				holder.carNumber.setText(ol.getCar_num());
				holder.carNumber.setVisibility(View.VISIBLE);
			} else {
				holder.carNumber.setVisibility(View.INVISIBLE);
			}
			if (ol.getOrder_time() != null) {
				holder.orderTime.setText(ol.getOrder_time().substring(11, 16));
				holder.orderTime.setVisibility(View.VISIBLE);
			} else {
				holder.orderTime.setVisibility(View.INVISIBLE);
			}

			// The bottom line shows only under the last row when the count is odd. For example,
			// with 5 orders it shows at position 4, and with 4 orders it shows nowhere.
			if (getCount() % 2 == 1 && getCount() == position + 1) {
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.line.setVisibility(View.GONE);
			}

			// 重用后，删掉之前设置的角标View
			ViewParent viewParent = holder.operate.getParent();
			// When the status view sits in a FrameLayout with two or more children, the last child
			// is treated as a badge left over from an earlier row and is removed before a new one
			// may be added.
			if (viewParent instanceof FrameLayout) {
				FrameLayout parentLayout = (FrameLayout) viewParent;
				if (parentLayout.getChildCount() >= 2) {
					parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
				}
			}

			// Type 0 is the only pending state and gets a red badge; 1, 2, 3 and 5 all show as
			// paid, 4 as cancelled, 6 as rejected and 7 as accepted. Any other value leaves the
			// text and colors the reused view already had.
			if (ol.getPark_type() == 0) {
				holder.operate.setText("未接单");
				holder.operate.setTextColor(Color.BLACK);
				holder.operate.setBackgroundColor(Color.parseColor("#E1E1E1"));
				BadgeView bageView = new BadgeView(NoCooperationActivity.this);
				bageView.setTargetView(holder.operate);
				bageView.setText("新");
				bageView.setBackgroundColor(Color.RED);
			} else if (ol.getPark_type() == 1) {
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			} else if (ol.getPark_type() == 2) {
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			} else if (ol.getPark_type() == 3) {
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			} else if (ol.getPark_type() == 4) {
				holder.operate.setText("已取消");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#404040"));
			} else if (ol.getPark_type() == 5) {
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			} else if (ol.getPark_type() == 6) {
				holder.operate.setText("已拒接");
				holder.operate.setTextColor(Color.BLACK);
				holder.operate.setBackgroundColor(Color.parseColor("#BFBFBF"));
			} else if (ol.getPark_type() == 7) {
				holder.operate.setText("已接单");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#FF9900"));
			}

			holder.operate.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					// The dialog is filled from the texts on screen (HH:mm and the plate number),
					// and the confirm listener is replaced on each click, so it always refers to
					// the order that was tapped last.
					mDialogView.orderDialog(position,
							holder.orderTime.getText().toString(),
							holder.carNumber.getText().toString());
					mDialogView
							.setOnComfirmClickListener(new DialogView.OnComfirmClickListener() {
								@Override
								public void onComfirmBtnClick(int type) {
									new statusTask(ol.getId() + "", type)
											.execute();
								}
							});
				}
			});
			// The listener is set for every row and then cleared here, so only pending (type 0)
			// rows can be tapped.
			if (ol.getPark_type() != 0) {
				holder.operate.setOnClickListener(null);
			}

			return convertView;
		}

		private class ViewHolder {
			LinearLayout bigLayout;
			TextView orderTime, time, carNumber, operate;
			View line;
		}
	}

	/**
	 * Sends the accept or reject choice for one order; type 1 means accept, and the same request
	 * fields as setParkTask are read from shared preferences.
	 */
	private class statusTask extends AsyncTask<Void, Void, BaseResult> {
		JSONAccessor mAccessor = new JSONAccessor(
				NoCooperationActivity.this, 1);
		private String orderId;
		private int type;

		public statusTask(String oid, int type) {
			this.orderId = oid;
			this.type = type;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "setParkOrder");
			map.put("orderid", orderId);
			SharedPreferences sp = getSharedPreferences(Constant.PREF_FILE_NAME,
					Context.MODE_PRIVATE);
			map.put("merchantid", sp.getString("merchant_id", ""));
			map.put("merchant_userid", sp.getString("user_id", ""));
			map.put("type", type);
			return mAccessor.execute(
					Settings.PARK_URL, map, BaseResult.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared loading dialog gets a cancel listener that stops this task only if the
			// dialog was not already showing; otherwise the listener set by the earlier task
			// stays.
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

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
			// the screen was destroyed meanwhile: its timer is cancelled and it shows no dialog
			if (mTimer == null) {
				return;
			}
			if (result != null) {
				if (result.getCode() == 1) {
					// Any type other than 1 is handled as a rejection.
					if (type == 1) {
						mDialogView.successDialog("接单成功");
					} else {
						mDialogView.successDialog("拒接成功");
						// 10分钟后移除已拒绝的订单
						DeleteTimerTask deleteTask = new DeleteTimerTask(
								Long.parseLong(orderId));
						// Each task is kept in the map under its hash code.
						mTimerMap.put(deleteTask.hashCode(), deleteTask);
						// The order is dropped from the local list only after DELAY, even though
						// the list reloads right away.
						mTimer.schedule(deleteTask, DELAY);
					}
					// Starting the refresh state reloads the orders, so the changed status
					// appears.
					mListView.setRefreshing();
				} else {
					Toast.makeText(NoCooperationActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NoCooperationActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * cancel(true) may interrupt the request thread; the accessor is stopped and nulled so
		 * that a second call does nothing.
		 */
		private void stop() {
			cancel(true);
			if (mAccessor != null) {
				mAccessor.stop();
				mAccessor = null;
			}
		}
	}

	/**
	 * Backing list for orderAdapter; homeTask replaces its contents, and removeOrder deletes
	 * single entries.
	 */
	private List<OrderList> mList = new ArrayList<OrderList>();
	private Map<Integer, DeleteTimerTask> mTimerMap = new Hashtable<Integer, NoCooperationActivity.DeleteTimerTask>(); // 移除已拒绝的list

	/**
	 * Runs on the timer's thread and carries only the order id to remove.
	 */
	private class DeleteTimerTask extends TimerTask {
		public long id;

		public DeleteTimerTask(long id) {
			this.id = id;
		}

		@Override
		public void run() {
			// the list belongs to the UI thread, so the removal runs there
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					removeOrder(id);
				}
			});
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its runnables run on the
	 * main looper.
	 */
	private Handler mUIHandler = new Handler();

	/**
	 * Runs on the main thread, posted by the timer. It removes only the first order with a
	 * matching id, and the adapter is told only when something was removed.
	 */
	private void removeOrder(long id) {
		boolean isFind = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getId() == id) {
				mList.remove(i);
				isFind = true;
				break;
			}
		}
		if (isFind) {
			// The notify is posted again rather than called here, so it runs as a separate message
			// after the removal.
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer discards all pending removals; the null tells a statusTask that
		// finishes later to skip its UI work.
		mTimer.cancel();
		mTimer = null;
	}

	/**
	 * Sets the lot availability to 0, 1 or 2, matching the three labels and the parkstate values
	 * read in findViews.
	 */
	private class setParkTask extends AsyncTask<Void, Void, BaseResult> {
		JSONAccessor mAccessor = new JSONAccessor(
				NoCooperationActivity.this, 1);
		private int mType;

		public setParkTask(int type) {
			mType = type;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "setPortType");
			SharedPreferences sp = getSharedPreferences(Constant.PREF_FILE_NAME,
					Context.MODE_PRIVATE);
			map.put("merchantid", sp.getString("merchant_id", ""));
			map.put("merchant_userid", sp.getString("user_id", ""));
			map.put("type", mType);
			return mAccessor.execute(
					Settings.PARK_URL, map, BaseResult.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shares mLoadingDialog with statusTask under the same rule: the cancel listener is
			// set only when the dialog is not already showing.
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								stop();
							}
						});
				mLoadingDialog.show();
			}
		}

		private void stop() {
			cancel(true);
			if (mAccessor != null) {
				mAccessor.stop();
				mAccessor = null;
			}
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			if (result != null) {
				if (result.getCode() == 1) {
					// All three labels are greyed first, so exactly one label is highlighted after
					// a change, in the same colors findViews uses for the starting state.
					mEnough.setTextColor(Color.parseColor("#d4d4d4"));
					mNervy.setTextColor(Color.parseColor("#d4d4d4"));
					mFull.setTextColor(Color.parseColor("#d4d4d4"));
					if (mType == 0) {
						mEnough.setTextColor(Color.parseColor("#3ecb63"));
					} else if (mType == 1) {
						mNervy.setTextColor(Color.parseColor("#ee9934"));
					} else {
						mFull.setTextColor(Color.parseColor("#f41f1f"));
					}

					Toast.makeText(NoCooperationActivity.this, "车位状态修改成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NoCooperationActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(NoCooperationActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
