/*
 * Runs a parking merchant's home screen: a pull-to-refresh list of orders fetched from the server,
 * a selector that reports how full the car park is, and a button that accepts or rejects new
 * orders. Each server call is an AsyncTask with its own JSONAccessor that posts an action name and
 * the merchant ids kept in shared preferences to Settings.PARK_URL, then updates mList, the
 * adapter or the park-state colours on the UI thread. Accepting or rejecting goes from a row's
 * button through mDialogView to statusTask. A successful rejection schedules a DeleteTimerTask on
 * mTimer, which hands the removal back to the UI thread through mUIHandler. onDestroy cancels and
 * clears mTimer, and statusTask checks for that before it schedules anything.
 */
package com.android.carwashing_seller.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.android.carwashing_seller.view.LoadingDialog;
import com.android.carwashing_seller.view.ParkStateView;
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

public class LetMeGoActivity extends ParkBaseActivity
{
	/**
	 * Backs orderAdapter and is changed only on the UI thread: homeTask replaces its contents and
	 * removeOrder drops one entry.
	 */
	private List<OrderList> mList = new ArrayList<OrderList>();
	private TitleBar mTitle;
	private TextView mScan;
	private TextView mOrder;
	private TextView mRemaned;
	private TextView mRemanedPlace;
	private orderAdapter mAdapter;
	private PullToRefreshListView mListView;
	private ParkStateView mParkStateView;
	private LinearLayout mParkLayout;
	private LinearLayout mTopLayout;
	private LoadingDialog mLoadingDialog;
	private CheckUpdateTask mUpdateTask;
	private Timer mTimer;//删除的计时器
	/**
	 * Hashtable is synchronized; each pending deletion is stored under the task's hashCode when a
	 * rejection succeeds.
	 */
	private Map<Integer, DeleteTimerTask> mTimerMap = new Hashtable<Integer, DeleteTimerTask>();
	/**
	 * 10 × 60 × 1000 = 600,000 milliseconds, the delay passed to Timer.schedule for each rejected
	 * order.
	 */
	private final static int DELAY = 10 * 60 * 1000;//拒接的订单10分钟后自动消失

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letmego_layout);
		PushManager.getInstance().initialize(this.getApplicationContext());
		mLoadingDialog = new LoadingDialog(this, true);
		// true makes the timer thread a daemon, so it does not keep the process alive; it exists
		// before any statusTask can schedule on it.
		mTimer = new Timer(true);
		// findViews must run before addListener, which registers a listener on the mParkStateView
		// that findViews creates and would otherwise hit a null field.
		findViews();
		addListener();
		mAdapter = new orderAdapter();
		mListView.setAdapter(mAdapter);
		mUpdateTask = new CheckUpdateTask(mParkBaseActivity);
		mUpdateTask.execute();
	}
	
	@Override
	public void onBackPressed()
	{
		// Opens the home screen instead of calling super, so this activity is left in the
		// background rather than finished.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	};

	private void findViews()
	{
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mScan = (TextView) findViewById(R.id.scan_code);
		mOrder = (TextView) findViewById(R.id.order_manage);
		mRemaned = (TextView) findViewById(R.id.remaned_chewei);
		mRemanedPlace = (TextView) findViewById(R.id.new_remaned_chewei);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setRefreshing();

		mParkLayout = (LinearLayout) findViewById(R.id.park_state_layout);
		mTopLayout = (LinearLayout) findViewById(R.id.let_top_layout);
		mParkStateView = new ParkStateView(this);
		mParkLayout.addView(mParkStateView.getView());
		// The "parkstate" extra picks which state label is coloured at start: 0 or a missing extra
		// colours mEnough green, 1 colours mNervy orange, and any other value colours mFull red.
		if (getIntent().getIntExtra("parkstate", 0) == 0)
		{
			mParkStateView.mEnough.setTextColor(Color.parseColor("#3ecb63"));
		}
		else if (getIntent().getIntExtra("parkstate", 0) == 1)
		{
			mParkStateView.mNervy.setTextColor(Color.parseColor("#ee9934"));
		}
		else
		{
			mParkStateView.mFull.setTextColor(Color.parseColor("#f41f1f"));
		}
	}

	private void addListener()
	{
		mTitle.setTitle("任我行");
		mTitle.setLeftButton(R.drawable.new_user_icon, 1, new OnSingleClickListener()
		{

			public void doOnClick(View v)
			{
				startActivity(new Intent(LetMeGoActivity.this, SelfSettingActivity.class));
			}
		});
		// The right icon and the right text both open ParkingRecordActivity.
		mTitle.setRightButton(R.drawable.new_park_record, new OnSingleClickListener()
		{
			public void doOnClick(View v)
			{
				startActivity(new Intent(LetMeGoActivity.this, ParkingRecordActivity.class));
			}
		});
		mTitle.setRightText("停车记录", 1, new OnSingleClickListener()
		{

			@Override
			public void doOnClick(View v)
			{
				startActivity(new Intent(LetMeGoActivity.this, ParkingRecordActivity.class));
			}
		});
		mScan.setOnClickListener(new OnSingleClickListener()
		{

			public void doOnClick(View v)
			{
				startActivity(new Intent(LetMeGoActivity.this, CaptureActivity.class));
			}
		});

		mOrder.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(LetMeGoActivity.this, OrderManageActivity.class));
			}
		});
		mRemaned.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(LetMeGoActivity.this, OrderHistoryActivity.class));
			}
		});
		mRemanedPlace.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// 重新设置车位状态
				mParkLayout.setVisibility(View.VISIBLE);
				// Swaps the top bar for the state selector; onParkStateChanged swaps them back.
				mTopLayout.setVisibility(View.GONE);
			}
		});
		// PULL_FROM_START enables only pull-down, so the pull-up callback stays empty; each
		// pull-down starts a new homeTask.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// 刷新订单列表
				new homeTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}
		});

		mParkStateView.setOnParkViewClickListener(new ParkStateView.OnParkViewClickListener()
		{
			@Override
			public void onParkStateChanged(int id)
			{
				// 重新设置车位状态
				mParkLayout.setVisibility(View.GONE);
				// The tapped label maps to mEnough → 0, mNervy → 1, mFull → 2, the same numbers
				// findViews reads from "parkstate"; an id matching none sends no request, but the
				// layouts still swap back.
				if (id == mParkStateView.mEnough.getId())
				{
					new setParkTask(0).execute();
				}
				else if (id == mParkStateView.mNervy.getId())
				{
					new setParkTask(1).execute();
				}
				else if (id == mParkStateView.mFull.getId())
				{
					new setParkTask(2).execute();
				}
				mTopLayout.setVisibility(View.VISIBLE);

			}
		});

		// 为ParkBaseActivity中的监听器赋值
		setRefershListener(new ParkBaseActivity.RefershListener()
		{

			@Override
			public void onReferListview()
			{
				mListView.setRefreshing();
			}
		});
	}

	private class orderAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return mList.size();
		}

		public OrderList getItem(int position)
		{
			return mList.get(position);
		}

		public long getItemId(int position)
		{
			// The id is the row position, not the order id, so ids shift when removeOrder drops a
			// row.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when convertView is null, and the
			// ViewHolder in its tag keeps the looked-up children so later binds skip findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.order_record_item, parent, false);
				holder.bigLayout = (LinearLayout) convertView.findViewById(R.id.big_layout);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.carNumber = (TextView) convertView.findViewById(R.id.car_number);
				holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
				holder.operate = (TextView) convertView.findViewById(R.id.operate1);
				holder.line = convertView.findViewById(R.id.bottom_view);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderList ol = getItem(position);

			// Odd positions get the shaded background and even ones none, so rows 1, 3, 5 are
			// shaded; the else branch clears shading left on a recycled view.
			if (position % 2 == 1)
			{
				holder.bigLayout.setBackgroundResource(R.drawable.order_item_bg_shape);
			}
			else
			{
				holder.bigLayout.setBackgroundDrawable(null);
			}

			if (ol.getTime() != null)
			{
				// Takes characters 11 to 15 of the stored time, five characters; a string shorter
				// than 16 characters throws StringIndexOutOfBoundsException.
				holder.time.setText(ol.getTime().substring(11, 16));
				holder.time.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the column's space, so the row layout does not
				// shift.
				holder.time.setVisibility(View.INVISIBLE);
			}

			if (ol.getCar_num() != null)
			{
				holder.carNumber.setText(ol.getCar_num());
				holder.carNumber.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.carNumber.setVisibility(View.INVISIBLE);
			}
			if (ol.getOrder_time() != null)
			{
				holder.orderTime.setText(ol.getOrder_time().substring(11, 16));
				holder.orderTime.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.orderTime.setVisibility(View.INVISIBLE);
			}

			// 如果是最后一条显示余下部分的分隔线
			if (getCount() % 2 == 1 && getCount() == position + 1)
			{
				// With 5 orders only position 4 shows the separator; with 4 orders the count is
				// even and no row shows it.
				holder.line.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.line.setVisibility(View.GONE);
			}

			// 清除上次添加的角标
			ViewParent viewParent = holder.operate.getParent();
			// The removal runs on every bind, before the type check, so a recycled row that
			// carried a type 0 badge loses it and a type 0 row then gets a fresh one; a
			// FrameLayout with a single child is left alone.
			if ((viewParent instanceof FrameLayout))
			{
				FrameLayout parentLayout = (FrameLayout) viewParent;
				if (parentLayout.getChildCount() >= 2)
				{
					parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
				}
			}
			// park_type sets the label: 0 is unaccepted and gets a red "新" badge; 1, 2, 3 and 5
			// all show paid in green; 4 is cancelled, 6 rejected and 7 accepted.
			if (ol.getPark_type() == 0)
			{
				holder.operate.setText("未接单");
				holder.operate.setTextColor(Color.BLACK);
				holder.operate.setBackgroundColor(Color.parseColor("#E1E1E1"));
				BadgeView badgeView = new BadgeView(LetMeGoActivity.this);
				badgeView.setTargetView(holder.operate);
				badgeView.setText("新");
				badgeView.setBackgroundColor(Color.RED);
			}
			else if (ol.getPark_type() == 1)
			{
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			}
			else if (ol.getPark_type() == 2)
			{
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			}
			else if (ol.getPark_type() == 3)
			{
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			}
			else if (ol.getPark_type() == 4)
			{
				holder.operate.setText("已取消");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#404040"));
			}
			else if (ol.getPark_type() == 5)
			{
				holder.operate.setText("已付款");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#00CC00"));
			}
			else if (ol.getPark_type() == 6)
			{
				holder.operate.setText("已拒接");
				holder.operate.setTextColor(Color.BLACK);
				holder.operate.setBackgroundColor(Color.parseColor("#BFBFBF"));
			}
			else if (ol.getPark_type() == 7)
			{
				holder.operate.setText("已接单");
				holder.operate.setTextColor(Color.WHITE);
				holder.operate.setBackgroundColor(Color.parseColor("#FF9900"));
			}
			// The listener needs a final reference; at click time it reads the order time and car
			// number shown in this row's views for the dialog.
			final ViewHolder clickHolder = holder;
			holder.operate.setOnClickListener(new OnSingleClickListener()
			{

				@Override
				public void doOnClick(View v)
				{
					// The confirm listener is replaced on every click, so only the order whose
					// button was tapped last gets the statusTask.
					mDialogView.orderDialog(position, clickHolder.orderTime.getText().toString(), clickHolder.carNumber.getText().toString());
					// 提交接单
					mDialogView.setOnComfirmClickListener(new DialogView.OnComfirmClickListener()
					{

						@Override
						public void onComfirmBtnClick(int type)
						{
							// The order id goes as text; statusTask parses it back with
							// Long.parseLong when a rejection must be scheduled.
							new statusTask(ol.getId() + "", type).execute();
						}
					});
				}
			});

			// The listener is set on every row and then cleared for every type but 0, so only
			// unaccepted orders open the dialog; clearing also drops a listener left on a recycled
			// view.
			if (ol.getPark_type() != 0)
			{
				holder.operate.setOnClickListener(null);
			}

			return convertView;
		}

		private class ViewHolder
		{
			LinearLayout bigLayout;
			TextView time;
			TextView carNumber;
			TextView orderTime;
			TextView operate;
			View line;
		}
	}

	private class homeTask extends AsyncTask<Void, Void, HomeResult>
	{
		/**
		 * Each task builds its own accessor, so tasks running at once never share one.
		 */
		JSONAccessor mAccessor = new JSONAccessor(LetMeGoActivity.this, 1);

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mAccessor.enableJsonLog(true);
		}

		@Override
		protected void onPostExecute(HomeResult result)
		{
			super.onPostExecute(result);
			// The spinner stops first, whether the call succeeded, the server refused or the
			// network failed.
			mListView.onRefreshComplete();
			if (result != null)
			{
				if (result.getCode() == 1)
				{
					// On code 1 the list is replaced, not appended; a null or empty orderlist
					// leaves it empty, and the adapter redraws an empty list.
					mList.clear();
					if (result.getOrderlist() != null && result.getOrderlist().size() > 0)
					{
						mList.addAll(result.getOrderlist());
					}
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(LetMeGoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// A null result is treated as a network failure and shown with R.string.net_error;
				// any code other than 1 shows the server's message.
				Toast.makeText(LetMeGoActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected HomeResult doInBackground(Void... params)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "homeinfo");
			// The merchant id comes from shared preferences and defaults to an empty string when
			// absent.
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
			return mAccessor.execute(Settings.PARK_URL, map, HomeResult.class);
		}

	}

	// 提交设置车位状态任务
	private class setParkTask extends AsyncTask<Void, Void, BaseResult>
	{
		JSONAccessor mAccessor = new JSONAccessor(LetMeGoActivity.this, 1);
		private int mType;

		/**
		 * type is the state number sent as "type": 0, 1 or 2, as chosen in onParkStateChanged.
		 */
		public setParkTask(int type)
		{
			mType = type;
		}

		@Override
		protected BaseResult doInBackground(Void... params)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "setPortType");
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
			map.put("type", mType);
			return mAccessor.execute(Settings.PARK_URL, map, BaseResult.class);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is shown, and given this task's cancel listener, only when it is not
			// already showing; otherwise the listener of the task that opened it stays in place.
			if (!mLoadingDialog.isShowing())
			{
				mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialog)
					{
						stop();
					}
				});
				mLoadingDialog.show();
			}
		}

		/**
		 * Cancelling the dialog calls this: cancel(true) interrupts doInBackground and makes
		 * AsyncTask call onCancelled instead of onPostExecute, so no result is applied; the
		 * accessor is also stopped and dropped.
		 */
		private void stop()
		{
			cancel(true);
			if (mAccessor != null)
			{
				mAccessor.stop();
				mAccessor = null;
			}
		}

		@Override
		protected void onPostExecute(BaseResult result)
		{
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			if (result != null)
			{
				if (result.getCode() == 1)
				{
					// All three labels are greyed first so that exactly one is coloured
					// afterwards: mType 0 gives green mEnough, 1 orange mNervy, and any other
					// value red mFull.
					mParkStateView.mEnough.setTextColor(Color.parseColor("#d4d4d4"));
					mParkStateView.mNervy.setTextColor(Color.parseColor("#d4d4d4"));
					mParkStateView.mFull.setTextColor(Color.parseColor("#d4d4d4"));
					// 重新设置顶部的车位状态
					if (mType == 0)
					{
						mParkStateView.mEnough.setTextColor(Color.parseColor("#3ecb63"));
					}
					else if (mType == 1)
					{
						mParkStateView.mNervy.setTextColor(Color.parseColor("#ee9934"));
					}
					else
					{
						mParkStateView.mFull.setTextColor(Color.parseColor("#f41f1f"));
					}
					Toast.makeText(LetMeGoActivity.this, "车位状态修改成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(LetMeGoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(LetMeGoActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 订单状态改变任务
	private class statusTask extends AsyncTask<Void, Void, BaseResult>
	{
		JSONAccessor mAccessor = new JSONAccessor(LetMeGoActivity.this, 1);
		private String orderId;
		private int type;

		/**
		 * oid is the order id as text and type the choice from the dialog; onPostExecute treats
		 * type 1 as accept and every other value as reject.
		 */
		public statusTask(String oid, int type)
		{
			orderId = oid;
			this.type = type;
		}

		@Override
		protected BaseResult doInBackground(Void... params)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "setParkOrder");
			map.put("orderid", orderId);
			map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
			map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
			map.put("type", type);
			return mAccessor.execute(Settings.PARK_URL, map, BaseResult.class);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (!mLoadingDialog.isShowing())
			{
				mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface dialog)
					{
						stop();
					}
				});
				mLoadingDialog.show();
			}
		}

		@Override
		protected void onPostExecute(BaseResult result)
		{
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// the screen was destroyed meanwhile: its timer is cancelled and it shows no dialog
			if (mTimer == null)
			{
				return;
			}
			if (result != null)
			{
				if (result.getCode() == 1)
				{
					if (type == 1)
					{
						mDialogView.successDialog("接单成功");
					}
					else
					{
						mDialogView.successDialog("拒接成功");
						// On rejection the order stays listed for DELAY, 600,000 ms, after which
						// DeleteTimerTask drops it from the local list.
						DeleteTimerTask deleteTask = new DeleteTimerTask(Long.parseLong(orderId));
						mTimerMap.put(deleteTask.hashCode(), deleteTask);
						mTimer.schedule(deleteTask, DELAY);
					}
					// Sets the list back to its refreshing state so the changed status is fetched
					// again.
					mListView.setRefreshing();
				}
				else
				{
					Toast.makeText(LetMeGoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(LetMeGoActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

		private void stop()
		{
			cancel(true);
			if (mAccessor != null)
			{
				mAccessor.stop();
				mAccessor = null;
			}
		}
	}

	/**
	 * A one-shot task for one rejected order: it keeps only the order id and looks the row up
	 * again when it fires, so positions that shifted in the meantime do not matter.
	 */
	private class DeleteTimerTask extends TimerTask
	{

		public long id;

		public DeleteTimerTask(long orderId)
		{
			id = orderId;
		}

		@Override
		public void run()
		{
			// the list belongs to the UI thread, so the removal runs there
			mUIHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					removeOrder(id);
				}
			});
		}

	}

	// 删除订单
	private void removeOrder(long orderId)
	{
		// Removes only the first row whose id matches; if a refresh has already dropped the order,
		// nothing is removed and the adapter is not notified.
		boolean isRemove = false;
		for (int i = 0; i < mList.size(); i++)
		{
			if (mList.get(i).getId() == orderId)
			{
				mList.remove(i);
				isRemove = true;
				break;
			}
		}
		if (isRemove)
		{
			// mUIHandler is built while the activity is constructed on the main thread, so its
			// posts run there; removeOrder already runs on that thread through DeleteTimerTask, so
			// this post only defers notifyDataSetChanged to a later pass of the main loop.
			mUIHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * UI线程的Handler
	 */
	private Handler mUIHandler = new Handler();

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling discards every deletion still waiting; a cancelled Timer throws
		// IllegalStateException on schedule, which is why statusTask checks for null first.
		mTimer.cancel();
		mTimer = null;
	}
}
