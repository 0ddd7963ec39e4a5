/*
 * Lists a merchant's order history for one day, with the day shown as yyyy-MM-dd in the mToday
 * text, in a pull-to-refresh list. Picking a date in the wheel dialog writes the new text and
 * reloads page 1. Pulling down reloads page 1, and pulling up asks for the next page.
 * doHistoryTask builds each request from the logged-in merchant user and the mToday text.
 * onRefresh takes each returned page, replacing mHistoryList for type 0 or appending for type 1,
 * and historyAdapter draws rows straight from that same shared list.
 */
package com.android.carwashing_seller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.HistoryOrder;
import com.android.carwashing_seller.data.param.HistoryOrderParam;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.net.task.HistoryOrderTask;
import com.android.carwashing_seller.view.LoadingDialog;
import com.android.carwashing_seller.wheel.WheelDateDialog;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryOrderActivity extends Activity {
	private static final String TAG = "HistoryOrderActivity";
	private TitleBar mTitle;
	private TextView mToday;
	private TextView mChooeseDate;
	private DatePickerDialog mdateDialog;
	private WheelDateDialog  mWheelDateDialog;
	private PullToRefreshListView mListView;
	private historyAdapter mAdapter;
	/**
	 * Page last requested: set to 1 on any reload and raised by one on each pull-up.
	 */
	private int mPageIndex;
	private HistoryOrderTask mHistoryOrderTask;
	private LoadingDialog         mLoadingDialog;
	/**
	 * Backing list for historyAdapter; only onRefresh changes it, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<HistoryOrder> mHistoryList = new ArrayList<HistoryOrder>();
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_order_layout);
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mToday = (TextView) findViewById(R.id.today);
		mChooeseDate = (TextView) findViewById(R.id.choose_date);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Starts with pull-down only; onRefresh turns on pull-up once a response reports more
		// pages.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter = new historyAdapter();
		mListView.setAdapter(mAdapter);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// This yyyy-MM-dd text is what doHistoryTask sends as order_time, so the first load asks
		// for the current day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mToday.setText(dateFormat.format(cal.getTime()));
		mHistoryOrderTask = new HistoryOrderTask(this);
		mLoadingDialog = new LoadingDialog(this);
		mdateDialog = new DatePickerDialog(this, R.style.MyDateDialogStyle,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						updateDate(year, month, day); // 滑动了这个DatePickerDialog之后，set up 文本框日期
					}
				}, year, month, day);
		mWheelDateDialog = new WheelDateDialog(this);
		mWheelDateDialog.show();
		mWheelDateDialog.dismiss();
		addListener();
		loadData();
	}

	private void loadData() {
          mPageIndex = 1;
		  doHistoryTask(mPageIndex, 0);
	}

	/**
	 * Calendar months are zero-based, as DatePickerDialog reports them, so month 0 prints as 01.
	 * Only the text changes here; no request is made.
	 */
	protected void updateDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mToday.setText(dateFormat.format(cal.getTime()));
	}

	private void addListener() {
		mTitle.setTitle("订单历史");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();

			}
		});
		mTitle.setRightText("日/周/月", View.GONE, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

			}
		});
		mChooeseDate.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mWheelDateDialog.show();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Type 0 makes onRefresh replace the whole list with the first page.
				mPageIndex = 1;
				doHistoryTask(mPageIndex, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Type 1 makes onRefresh append the returned page after the rows already shown.
				mPageIndex = mPageIndex+1;
				doHistoryTask(mPageIndex, 1);
			}
		});
		mWheelDateDialog.setOnDateSetListener(new WheelDateDialog.OnDateSetListener() {

			@Override
			public void onDateSet(String date) {
				// The list is loaded again from its first page for the new date.
				mToday.setText(date);
				loadData();
			}
		});
	}

	/**
	 * A task runs once. PRE_EXECUTE runs the existing task and AFTER_EXECUTE builds a fresh one.
	 * Any other state makes this call do nothing, so a request made while one is running is dropped.
	 */
	protected void doHistoryTask(int pageIndex, int type) {
		int state = mHistoryOrderTask.getState();
		if (state == BaseAsyncTask.PRE_EXECUTE) {
			HistoryOrderParam historyParam = new HistoryOrderParam();
			historyParam.setAction("history");
			historyParam.setMerchantid(CarwashingApplication.getInstance().getMerchantUser().getMerchant_id());
			historyParam.setMerchant_userid(""+CarwashingApplication.getInstance().getMerchantUser().getId());
			historyParam.setPageIndex(""+pageIndex);
			// The request date is read back from the displayed text, so it uses whatever date is
			// on screen at call time.
			historyParam.setOrder_time(mToday.getText().toString());
			DSLog.d(TAG, historyParam.getOrder_time());
			mHistoryOrderTask.setType(type);
			mHistoryOrderTask.execute(historyParam);
		} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
			mHistoryOrderTask = null;
			mHistoryOrderTask = new HistoryOrderTask(this);
			HistoryOrderParam historyParam = new HistoryOrderParam();
			historyParam.setAction("history");
			historyParam.setMerchantid(CarwashingApplication.getInstance().getMerchantUser().getMerchant_id());
			historyParam.setMerchant_userid(""+CarwashingApplication.getInstance().getMerchantUser().getId());
			historyParam.setPageIndex(""+pageIndex);
			historyParam.setOrder_time(mToday.getText().toString());
			mHistoryOrderTask.setType(type);
			mHistoryOrderTask.execute(historyParam);
		}
	}

	/**
	 * Ends the list's refresh indicator; the same call serves both pull directions.
	 */
	public void onRefreshComplete() {
		mListView.onRefreshComplete();
	}

	/**
	 * haveMore 0 leaves only pull-down, and any other value enables pull-up too. Type 0 replaces
	 * mHistoryList and any other type appends. A null list changes neither the mode nor the data.
	 */
	public void onRefresh(List<HistoryOrder> list, int haveMore, int type) {
		if(list != null ){
			if(haveMore == 0){
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if(type == 0){
				mHistoryList.clear();
				mHistoryList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}else{
				mHistoryList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Caches the four text views of one row so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView onSale;
		public TextView service;
		public TextView fees;
		public TextView status;
	}
	
	private class historyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mHistoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHistoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so the same order can get a different id after a reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only a new row inflates the layout and stores its holder as the view tag; a recycled
			// row reuses that holder.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.history_order_item, parent ,false);
				viewHolder.onSale = (TextView) convertView.findViewById(R.id.on_sale);
				viewHolder.status = (TextView) convertView.findViewById(R.id.statues);
				viewHolder.service = (TextView) convertView.findViewById(R.id.service_time);
				viewHolder.fees = (TextView) convertView.findViewById(R.id.fees);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HistoryOrder historyOrder = mHistoryList.get(position);
            viewHolder.onSale.setText(historyOrder.getDetail());
            // Statuses 2 and 3 show 待入账 and 5 shows 已入账; any other status shows no text.
            int status = historyOrder.getStatus();
            // Cleared first because a recycled row may still carry the previous order's status
            // text.
            viewHolder.status.setText("");
            if(2 == status || 3 == status){
            	viewHolder.status.setText("待入账");
            }
            if(5 == status){
            	viewHolder.status.setText("已入账");
            }
            // Expects order_time as a date and a time separated by a space, with the date as three
            // dash-separated parts. For example, a value like yyyy-MM-dd HH:mm shows as 服务时间:MM/dd
            // HH:mm. A value with no space, or with fewer than two dashes, makes the array
            // indexing throw.
            String [] timens = historyOrder.getOrder_time().split(" ");
            String[] fir_str = timens[0].split("-");
            viewHolder.service.setText("服务时间:"+fir_str[1]+"/"+fir_str[2]+" "+ timens[1]);
            viewHolder.fees.setText("消费金额:¥"+historyOrder.getMoney());
			return convertView;
		}
		
	}

}
