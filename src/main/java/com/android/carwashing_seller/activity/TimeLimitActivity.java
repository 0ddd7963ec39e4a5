/*
 * Shows a seller's two offer lists as a two-page pager with matching tab headers, loads each list
 * from the server on pull-down, and lets the seller edit or remove entries. Tab clicks, page
 * swipes and post-edit reloads all end in setRefreshing on one of the two pull-to-refresh lists,
 * whose listener starts onlineTask or serviceTask. Each task fills mList or mList1 and notifies
 * the adapter built for that index. Page 0 rows open a price popup that runs changeServer, which
 * then reloads page 0. Page 1 rows open SetOnsaleActivity, whose OK result reloads page 1.
 */
package com.android.carwashing_seller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.EventList;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.data.result.ServiceListResult;
import com.android.carwashing_seller.view.ChildViewPager;
import com.android.carwashing_seller.view.ChildViewPager.OnPageChangeListener;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.Mode;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 限时惠界面
 * 
 */
public class TimeLimitActivity extends ParkBaseActivity {

	// 标题栏
	private TitleBar mTitle;
	// 线上限时惠
	private LinearLayout mMobileLayout;
	// 第二个标签
	private LinearLayout mActivityLayout;
	// 线上限时惠图标
	private ImageView mMobileImg;
	// 第二个标签图标
	private ImageView mActivityImg;
	// 线上限时惠文字
	private TextView mMobileTxt;
	// 第二个标签文字
	private TextView mActivityTxt;
	// 线上限时惠行下划线
	private View mMobileLine;
	// 第二个标签下划线
	private View mActivityLine;
	// 滑动
	private ChildViewPager mViewPager;
	/**
	 * Holds the two inflated list pages in pager order: index 0 is the online list page and index
	 * 1 the service list page, matching the tab and adapter indices.
	 */
	private List<View> v_list = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_limit_layout);

		// Order matters: addListener uses the views found here. The click and page listeners call
		// setRefreshing on listview1/listview2, which only initView assigns, so initView must run
		// before any of those listeners can fire.
		findView();
		addListener();
		initView();
		mViewPager.setCurrentItem(0);
	}

	// 初始化findviewById
	private void findView() {
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mMobileLayout = (LinearLayout) findViewById(R.id.mobile_layout);
		mActivityLayout = (LinearLayout) findViewById(R.id.activity_layout);
		mMobileImg = (ImageView) findViewById(R.id.mobile_icon);
		mActivityImg = (ImageView) findViewById(R.id.activity_icon);
		mMobileTxt = (TextView) findViewById(R.id.mobile_txt);
		mActivityTxt = (TextView) findViewById(R.id.activity_txt);
		mMobileLine = findViewById(R.id.mobile_view);
		mActivityLine = findViewById(R.id.activity_view);
		mViewPager = (ChildViewPager) findViewById(R.id.view_Pager);

		// 默认选择线上限时汇
		mMobileImg.setSelected(true);
		mMobileTxt.setSelected(true);

	}

	// 添加监听
	private void addListener() {
		mTitle.setTitle("限时惠");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				TimeLimitActivity.this.finish();
			}
		});

		mMobileLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isSelected guard makes a click on the tab that is already active do nothing,
				// so it neither moves the pager nor starts another refresh.
				if (!mMobileImg.isSelected()) {
					mMobileImg.setSelected(true);
					mActivityImg.setSelected(false);
					mMobileTxt.setSelected(true);
					mActivityTxt.setSelected(false);

					mMobileLine.setVisibility(View.VISIBLE);
					mActivityLine.setVisibility(View.INVISIBLE);

					mViewPager.setCurrentItem(0);
					listview1.setRefreshing();
				}
			}
		});
		mActivityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mActivityImg.isSelected()) {
					mMobileImg.setSelected(false);
					mActivityImg.setSelected(true);
					mMobileTxt.setSelected(false);
					mActivityTxt.setSelected(true);

					mMobileLine.setVisibility(View.INVISIBLE);
					mActivityLine.setVisibility(View.VISIBLE);

					mViewPager.setCurrentItem(1);
					listview2.setRefreshing();
				}
			}
		});

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Reads the pager's current item rather than the position argument. Any index
				// other than 0 is handled as the second page; the adapter built in initView holds
				// two pages.
				if (mViewPager.getCurrentItem() == 0) {
					mMobileImg.setSelected(true);
					mActivityImg.setSelected(false);
					mMobileTxt.setSelected(true);
					mActivityTxt.setSelected(false);

					mMobileLine.setVisibility(View.VISIBLE);
					mActivityLine.setVisibility(View.INVISIBLE);
					// Each arrival on a page reloads its list from the server, so swiping back and
					// forth issues a new request every time.
					listview1.setRefreshing();
				} else {
					mMobileImg.setSelected(false);
					mActivityImg.setSelected(true);
					mMobileTxt.setSelected(false);
					mActivityTxt.setSelected(true);

					mMobileLine.setVisibility(View.INVISIBLE);
					mActivityLine.setVisibility(View.VISIBLE);

					listview2.setRefreshing();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * mAdapter/mList back page 0 and mAdapter1/mList1 back page 1. The tasks replace a list's
	 * contents and then notify the matching adapter.
	 */
	private limitAdapter mAdapter, mAdapter1;
	private List<EventList> mList = new ArrayList<EventList>(), mList1 = new ArrayList<EventList>();
	private PullToRefreshListView listview1, listview2;

	@SuppressLint("InflateParams")
	private void initView() {
		// Both pages inflate the same layout without a parent. Each page therefore gets its own
		// PullToRefreshListView instance, found by the same id.
		View v1 = getLayoutInflater().inflate(R.layout.limited_list_layout, null);
		View v2 = getLayoutInflater().inflate(R.layout.limited_list_layout, null);
		getLayoutInflater().inflate(R.layout.limited_list_layout, null);

		listview1 = (PullToRefreshListView) v1.findViewById(R.id.listview);
		listview2 = (PullToRefreshListView) v2.findViewById(R.id.listview);

		// Only pull-down is enabled, so the empty onPullUpToRefresh handlers have no work to do.
		listview1.setMode(Mode.PULL_FROM_START);
		listview2.setMode(Mode.PULL_FROM_START);

		// The constructor argument chooses which list the adapter reads and how its rows are
		// drawn: 0 reads mList, 1 reads mList1.
		listview1.setAdapter(mAdapter = new limitAdapter(0));
		listview2.setAdapter(mAdapter1 = new limitAdapter(1));

		listview2.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A new task is created for each pull because an AsyncTask instance can be
				// executed only once.
				new serviceTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listview1.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new onlineTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Placed after setOnRefreshListener so the initial refresh of page 0 is handled by the
		// listener above, which runs onlineTask.
		listview1.setRefreshing();

		v_list.clear();
		v_list.add(v1);
		v_list.add(v2);
		// Clears any children the pager already has before the adapter adds the two pages.
		mViewPager.removeAllViews();
		mViewPager.setAdapter(new ViewPagerAdapter(v_list));
	}

	// 下拉刷新线上限时惠
	private class onlineTask extends AsyncTask<Void, Void, ServiceListResult> {

		JSONAccessor mAccessor = new JSONAccessor(TimeLimitActivity.this, 1);

		@Override
		protected ServiceListResult doInBackground(Void... params) {
			HashMap<String, Object> mInput = new HashMap<String, Object>();
			mInput.put("action", "getOnlineList");
			// The merchant id is read from the app's private preferences; when the key is missing,
			// an empty string is sent.
			mInput.put("merchant_id",
					getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));
			return mAccessor.execute(Settings.POST_URL, mInput, ServiceListResult.class);
		}

		@Override
		protected void onPostExecute(ServiceListResult result) {
			super.onPostExecute(result);
			// Ends the pull spinner first, so it stops whether the request succeeded, failed or
			// returned null.
			listview1.onRefreshComplete();
			if (result != null) {
				// Code 1 counts as success. Any other code shows the server's message and leaves
				// the current rows in place.
				if (result.getCode() == 1) {
					// Cleared even when the response has no items, so a null or empty eventlist
					// empties the page.
					mList.clear();
					if (result.getEventlist() != null && result.getEventlist().size() > 0) {
						mList.addAll(result.getEventlist());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(TimeLimitActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(TimeLimitActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 下拉刷新服务优惠
	private class serviceTask extends AsyncTask<Void, Void, ServiceListResult> {

		JSONAccessor mAccessor = new JSONAccessor(TimeLimitActivity.this, 1);

		@Override
		protected ServiceListResult doInBackground(Void... params) {
			HashMap<String, Object> mInput = new HashMap<String, Object>();
			mInput.put("action", "getServerList");
			mInput.put("merchant_id",
					getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));
			return mAccessor.execute(Settings.POST_URL, mInput, ServiceListResult.class);
		}

		@Override
		protected void onPostExecute(ServiceListResult result) {
			super.onPostExecute(result);
			listview2.onRefreshComplete();
			if (result != null) {
				if (result.getCode() == 1) {
					mList1.clear();
					// Reads getServerlist instead of getEventlist. Otherwise it follows
					// onlineTask, but for mList1, mAdapter1 and listview2.
					if (result.getServerlist() != null && result.getServerlist().size() > 0) {
						mList1.addAll(result.getServerlist());
					}
					mAdapter1.notifyDataSetChanged();
				} else {
					Toast.makeText(TimeLimitActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(TimeLimitActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class limitAdapter extends BaseAdapter {

		/**
		 * 0 selects mList and the editable-price row style; any other value selects mList1 and the
		 * set-discount row style.
		 */
		private int type;

		public limitAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return (type == 0 ? mList : mList1).size();
		}

		@Override
		public EventList getItem(int position) {
			return (type == 0 ? mList : mList1).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.online_limit_item, parent, false);

				holder.carKind = (TextView) convertView.findViewById(R.id.car_kind);
				holder.nowPrice = (TextView) convertView.findViewById(R.id.now_price);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
				holder.oldLayout = (RelativeLayout) convertView.findViewById(R.id.old_layout);
				holder.operate = (TextView) convertView.findViewById(R.id.operate);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Final because the click listener below captures it. Each bind installs a new
			// listener, so a recycled row acts on its current item.
			final EventList el = getItem(position);

			// Joins name and detail with a space when both exist, otherwise shows whichever one
			// exists. It sets empty text when both are null, so a recycled row shows no stale
			// value.
			if (el.getName() != null && el.getDetail() != null) {
				holder.carKind.setText(el.getName() + " " + el.getDetail());
			} else if (el.getName() != null && el.getDetail() == null) {
				holder.carKind.setText(el.getName());
			} else if (el.getName() == null && el.getDetail() != null) {
				holder.carKind.setText(el.getDetail());
			} else {
				holder.carKind.setText("");
			}

			if (type == 0) {
				holder.nowPrice.setTextColor(Color.parseColor("#32b9aa"));
				holder.nowPrice.setText(el.getPrice() + "元");
				holder.oldPrice.setText(el.getOrigin_price() + "元");
				if (el.getValidity() != null) {
					// Shows the validity string without its first five characters; for example,
					// "abcdefgh" is shown as "fgh".
					holder.time.setText(el.getValidity().substring(5));
				} else {
					holder.time.setText("");
				}
			} else {
				holder.nowPrice.setTextColor(Color.parseColor("#626262"));
				// Page 1 rows show the original price in the current-price slot; the time and
				// old-price fields are hidden further down.
				holder.nowPrice.setText(el.getOrigin_price() + "元");
			}

			// Visibility and button text are set in both branches, so every bind fully defines a
			// recycled row.
			if (type == 0) {
				holder.time.setVisibility(View.VISIBLE);
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldLayout.setVisibility(View.VISIBLE);
				holder.operate.setText("修改");
			} else {
				holder.time.setVisibility(View.GONE);
				holder.oldPrice.setVisibility(View.GONE);
				holder.oldLayout.setVisibility(View.GONE);
				holder.operate.setText("设置优惠");
			}

			holder.operate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 0) {
						modifyDialog(el.getId());
					} else if (type == 1) {
						// Opens the discount setup screen for this item with request code 10006,
						// which onActivityResult checks before reloading page 1.
						startActivityForResult(new Intent(TimeLimitActivity.this, SetOnsaleActivity.class).putExtra(
								"server_id", el.getId()), 10006);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView carKind, nowPrice, time, oldPrice, operate;
			RelativeLayout oldLayout;
		}

	}
	
	/**
	 * Shows a full-screen popup for one page 0 entry. Confirm needs non-blank text and sends it as
	 * the new price. The cancel button sends a removal request with no price. Both actions dismiss
	 * the popup, while a blank price keeps it open with a prompt.
	 */
	private void modifyDialog(final long id){
		View v = LayoutInflater.from(this).inflate(R.layout.modify_onsale, null);
		final PopupWindow mMenu = new PopupWindow(v, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mMenu.setFocusable(true);
		mMenu.setBackgroundDrawable(new BitmapDrawable());
		mMenu.setOutsideTouchable(false);
		mMenu.showAtLocation(LayoutInflater.from(this).inflate(R.layout.time_limit_layout, null), Gravity.CENTER, 0, 0);
		
		TextView sure = (TextView) v.findViewById(R.id.sure_price);
		TextView cancle = (TextView) v.findViewById(R.id.cancle_sale);
		final EditText price = (EditText) v.findViewById(R.id.price);
		
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input is trimmed before the check, so text of only spaces counts as empty. The
				// trimmed text is sent as the price string as typed.
				if(price.getText().toString().trim().length() > 0){
					new changeServer(1, id, price.getText().toString().trim()).execute();
					mMenu.dismiss();
				}else{
					Toast.makeText(TimeLimitActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 2 takes the delServer branch of changeServer, where the empty price is
				// never sent.
				new changeServer(2, id, "").execute();
				mMenu.dismiss();
			}
		});
	}
	
	/**
	 * Sends a price change (type 1) or a removal (any other type) for one event id. It shows the
	 * shared loading dialog while the request runs and reloads page 0 on success.
	 */
	private class changeServer extends AsyncTask<Void, Void, BaseResult>{
		JSONAccessor mAccessor = new JSONAccessor(TimeLimitActivity.this, 1);
		// 1表示修改，2表示下线
		private int type;
		private long id;
		private String price;
		public changeServer(int type, long id, String price){
			this.type = type;
			this.id = id;
			this.price = price;
		}
		@Override
		protected BaseResult doInBackground(Void... params) {
			HashMap<String,Object> map = new HashMap<String,Object>();
			// Only type 1 sends a price, and every other type maps to delServer. event_id is sent
			// in both cases.
			if(type == 1){
				map.put("action", "changeServer");
				map.put("price", price);
			}else{
				map.put("action", "delServer");
			}
			map.put("event_id", id);
			return mAccessor.execute(Settings.POST_URL, map, BaseResult.class);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the dialog is already showing, the cancel listener set by that earlier task is
			// kept, so cancelling the dialog stops the earlier task rather than this one.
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
		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so the dialog closes on success, server
			// error and null alike.
			mLoadingDialog.dismiss();
			if(result != null){
				if(result.getCode() == 1){
					if(type == 1){
						Toast.makeText(TimeLimitActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(TimeLimitActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					}
					// Reloads page 0 because both change and removal come from page 0 rows; the
					// updated row then comes back from the server.
					listview1.setRefreshing();
				}else{
					Toast.makeText(TimeLimitActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(TimeLimitActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Cancels the task with interruption, stops the accessor's request and clears the
		 * reference, so a second call skips the accessor step.
		 */
		private void stop(){
			cancel(true);
			if (mAccessor != null) {
				mAccessor.stop();
				mAccessor = null;
			}
		}
	}
	
	/**
	 * Serves the pre-built page views. Pages are added to and removed from the container but never
	 * re-inflated, so each list keeps its rows and adapter.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private List<View> listViews;

		public ViewPagerAdapter(List<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inserts the view at its page index and returns the view itself as the page key,
			// which isViewFromObject compares by identity.
			container.addView(listViews.get(position), position);
			return listViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(listViews.get(position));
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 only when the screen started with 10006 returns RESULT_OK. Any other
		// result leaves the list unchanged.
		if(requestCode == 10006 && resultCode == Activity.RESULT_OK){
			listview2.setRefreshing();
		}
	}

}
