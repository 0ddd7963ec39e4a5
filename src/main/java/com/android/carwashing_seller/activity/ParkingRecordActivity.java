/*
 * Shows the merchant's parking records in a paged pull-to-refresh list and lets the user change
 * one record's fee or discount remark through a popup. onCreate builds the views and requests page
 * 1. Pull gestures reuse the current ParkRecordTask while its state is PRE_EXECUTE, replace it
 * with a new one once it is AFTER_EXECUTE, and start nothing in any other state.
 * onRefreshParkRecord replaces the contents of mParkRecordList and onLoadParkRecord appends to it;
 * the adapter reads the same list. An edit runs editDialog, checkInput, changeParkRecord and
 * doChangeParkTask in that order, and onUpdateRecord writes a returned record into the list and
 * into its visible row.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.ParkRecord;
import com.android.carwashing_seller.data.param.ChangeParkRecordParam;
import com.android.carwashing_seller.data.param.ParkRecordParam;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.net.task.ChangeParkRecordTask;
import com.android.carwashing_seller.net.task.ParkRecordTask;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshBase.Mode;
import com.fushi.lib.listview.PullToRefreshBase.OnRefreshListener2;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkingRecordActivity extends ParkBaseActivity {

	private static final String TAG = "ParkingRecordActivity";
	private TitleBar mTitle;
	private PullToRefreshListView mListView;
	private RecordAdapter mAdapter;
	/**
	 * Whether more pages are expected. Pull-up requests the next page only while this is true;
	 * otherwise it shows a toast.
	 */
	private boolean mHasMore;
	/**
	 * The last page loaded. A refresh sets it to 1 and each load adds 1, so pull-up asks for
	 * mCurrentPage + 1; after pages 1 and 2 it requests 3.
	 */
	private int mCurrentPage = 0;
	/**
	 * This list object is shared with RecordAdapter. It is cleared and refilled but never
	 * reassigned, so the adapter keeps seeing the current data.
	 */
	private List<ParkRecord> mParkRecordList = null;
	private ParkRecordTask mParkRecordTask = null;
	private ChangeParkRecordTask mChangeParkRecordTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_record_layout);
		mHasMore = true;
		mParkRecordTask = new ParkRecordTask(this);
		mChangeParkRecordTask = new ChangeParkRecordTask(this);
		mParkRecordList = new ArrayList<ParkRecord>();
		mTitle = (TitleBar) findViewById(R.id.title_bar);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-down is enabled at first; the result callbacks switch to BOTH when the server
		// reports more pages.
		mListView.setMode(Mode.PULL_FROM_START);
		mTitle.setTitle("停车记录");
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
		addListener();
		mAdapter = new RecordAdapter();
		// The list must be set before setAdapter, because getCount calls mData.size() directly.
		mAdapter.setData(mParkRecordList);
		mListView.setAdapter(mAdapter);
		loadData();
	}

	/**
	 * Uses the task created in onCreate, which has not run yet, so it can be executed without the
	 * state check the pull handlers make.
	 */
	private void loadData() {
		mParkRecordTask.setType(ParkRecordTask.REFRESH);
		doParkRecordTask(1);
	}

	private void addListener() {
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A task that has not started is reused and a finished one is replaced. In any
				// other state the pull does nothing, so overlapping pulls send no second request.
				int state = mParkRecordTask.getState();
				if (state == BaseAsyncTask.PRE_EXECUTE) {
					mParkRecordTask.setType(ParkRecordTask.REFRESH);
					doParkRecordTask(1);
				} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
					mParkRecordTask = null;
					mParkRecordTask = new ParkRecordTask(ParkingRecordActivity.this);
					mParkRecordTask.setType(ParkRecordTask.REFRESH);
					doParkRecordTask(1);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mHasMore) {
					// mCurrentPage itself advances only when results arrive in onLoadParkRecord,
					// so a load that returns nothing leaves the next request on the same page.
					int page = mCurrentPage + 1;
					int state = mParkRecordTask.getState();
					if (state == BaseAsyncTask.PRE_EXECUTE) {
						mParkRecordTask.setType(ParkRecordTask.LOAD);
						doParkRecordTask(page);
					} else if (state == BaseAsyncTask.AFTER_EXECUTE) {
						mParkRecordTask = null;
						mParkRecordTask = new ParkRecordTask(ParkingRecordActivity.this);
						mParkRecordTask.setType(ParkRecordTask.LOAD);
						doParkRecordTask(page);
					}
				} else {
					Toast.makeText(ParkingRecordActivity.this, "已无更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void doParkRecordTask(int currentPage) {
		ParkRecordParam parkRecordParam = new ParkRecordParam();
		// Merchant and user ids come from the app's saved preferences. A missing key is sent as an
		// empty string.
		SharedPreferences sharedPreferences = getSharedPreferences(Constant.PREF_FILE_NAME,Activity.MODE_PRIVATE);
		String merchant_id = sharedPreferences.getString("merchant_id", "");
		String user_id = sharedPreferences.getString("user_id", "");
		parkRecordParam.setMerchantid(merchant_id);
		parkRecordParam.setMerchant_userid(""+user_id);
		// Page numbers start at 1; a refresh always asks for page 1.
		parkRecordParam.setPageIndex(""+currentPage);
		mParkRecordTask.execute(parkRecordParam);
	}

	private class RecordAdapter extends BaseAdapter {

		private List<ParkRecord> mData;
		

		public void setData(List<ParkRecord> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.parking_record_item, parent, false);
				holder.inTime = (TextView) convertView.findViewById(R.id.in_time);
				holder.outTime = (TextView) convertView.findViewById(R.id.out_time);
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.fees = (TextView) convertView.findViewById(R.id.fees);
				// Fee and remark are single-line so that long values don't make the row taller.
				holder.fees.setSingleLine();
				holder.onsale = (TextView) convertView.findViewById(R.id.onsale);
				holder.onsale.setSingleLine();
				holder.edit = (RelativeLayout) convertView.findViewById(R.id.edit);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ParkRecord parkRecord = mData.get(position);
			// times come as "date hh:mm:ss", only hh:mm is shown
			String[] enterTime = parkRecord.getEnter_time().split(" ")[1].split(":");
			// Each time needs a space followed by h:m text; "x 08:05:30" shows "08:05". Without a
			// space or a colon, indexing the split arrays throws.
			String[] leaveTime = parkRecord.getLeave_time().split(" ")[1].split(":");
			holder.inTime.setText(enterTime[0] + ":" + enterTime[1]);
			holder.outTime.setText(leaveTime[0] + ":" + leaveTime[1]);
			holder.times.setText(parkRecord.getPark_time());
			holder.fees.setText("" + parkRecord.getPark_money());
			// A null, empty or spaces-only remark clears the field. Any other remark is shown
			// trimmed.
			if (parkRecord.getRemark() != null && !"".equals(parkRecord.getRemark().trim())) {
				holder.onsale.setText(parkRecord.getRemark().trim());
			} else {
				holder.onsale.setText("");
			}
			// Listeners are set again on every bind because recycled rows change position, and the
			// captured position decides which record the popup edits.
			holder.edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editDialog(position,0);
				}
			});
			holder.fees.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editDialog(position,1);
				}
			});
			return convertView;
		}

		/**
		 * Cached in the row's tag so that a recycled row skips the findViewById lookups.
		 */
		private class ViewHolder {
			TextView inTime;
			TextView outTime;
			TextView times;
			TextView fees;
			TextView onsale;
			View edit;
		}
		
		// child index is offset by one for the list header
		private void updateOneItem(int position,String kind,int type) {
			// Writes the text straight into the visible row and leaves the list data unchanged;
			// fee mode appends a yuan suffix.
			int firstVisiblePosition = mListView.getRefreshableView().getFirstVisiblePosition();
	        View view = mListView.getRefreshableView().getChildAt(position- firstVisiblePosition + 1);
	        ViewHolder viewHold = (ViewHolder) view.getTag();
	        if (type == 0) {
	        	viewHold.onsale.setText(kind);
			}else {
				viewHold.fees.setText(kind+"元");
			}
		}
		
		private void updateOneItem(int position, ParkRecord parkRecord) {
			int firstVisiblePosition = mListView.getRefreshableView().getFirstVisiblePosition();
	        // The list has one header child, so position 5 with first visible position 3 maps to
	        // child 5 - 3 + 1 = 3.
	        View view = mListView.getRefreshableView().getChildAt(position- firstVisiblePosition + 1);
	        // a row off screen has no view; it shows the updated record when it is bound again
	        if (view == null) {
	        	return;
	        }
	        ViewHolder viewHold = (ViewHolder) view.getTag();
	        // Only fee and remark are redrawn here. The new times are already in the list and
	        // appear on the row's next bind.
	        viewHold.fees.setText(""+parkRecord.getPark_money());
	        viewHold.onsale.setText(parkRecord.getRemark());
		}
	}

	// type 0 edits the discount remark, type 1 edits the parking fee
	private void editDialog(final int position,final int type) {
		View contentView = LayoutInflater.from(ParkingRecordActivity.this).inflate(R.layout.parking_record_dialog, null);
		// A full-screen popup. It is focusable so the EditText can take the keyboard, and the
		// background drawable with outside touch enabled lets a tap outside dismiss it.
		final PopupWindow mMenu = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mMenu.setFocusable(true);
		mMenu.setBackgroundDrawable(new BitmapDrawable());
		mMenu.setOutsideTouchable(true);
		mMenu.showAtLocation(LayoutInflater.from(ParkingRecordActivity.this).inflate(R.layout.parking_record_layout, null),Gravity.CENTER, 0, 0);
		TextView monthCard = (TextView) contentView.findViewById(R.id.month_card);
		TextView VIP = (TextView) contentView.findViewById(R.id.vip);
		TextView other = (TextView) contentView.findViewById(R.id.other);
		// The record is looked up by the position captured when the row was bound.
		final ParkRecord parkRecord = mParkRecordList.get(position);
		final EditText editother = (EditText) contentView.findViewById(R.id.edit_other);
		
		// Remark mode shows the two preset choices and pre-fills any current remark. Fee mode
		// hides them, allows digits only and pre-fills the fee cut to whole units, so 12.8 shows
		// as 12.
		if (type == 0) {
			monthCard.setVisibility(View.VISIBLE);
			VIP.setVisibility(View.VISIBLE);
			other.setText("其他");
			if ((parkRecord.getRemark() != null) && !"".equals(parkRecord.getRemark()) ){
				editother.setText(parkRecord.getRemark());
			}
		}else {
			monthCard.setVisibility(View.GONE);
			VIP.setVisibility(View.GONE);
			other.setText("停车费");
			editother.setInputType(InputType.TYPE_CLASS_NUMBER);
			double parkMoneyD = parkRecord.getPark_money();
			int parkMoneyI = (int) parkMoneyD;
			editother.setText(""+parkMoneyI);
		}
		// The preset choices submit at once without going through checkInput.
		monthCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeParkRecord(position,"月卡",type);
				mMenu.dismiss();
			}
		});
		VIP.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeParkRecord(position,"VIP",type);
				mMenu.dismiss();
			}
		});
		editother.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView tv, int actionID,KeyEvent event) {  
                // Only the Done action submits. The popup closes only when checkInput returns 0;
                // any other result shows a toast and keeps it open. Returning false leaves the
                // editor's default Done handling in place.
                if(actionID == EditorInfo.IME_ACTION_DONE){
                	int result = ParkingRecordActivity.this.checkInput(editother.getText().toString(),type);
                	if (result == 0) {
						changeParkRecord(position,editother.getText().toString(),type);
						mMenu.dismiss();
					}else if ( 1 == result) {
						Toast.makeText(ParkingRecordActivity.this, "请输入优惠类型", Toast.LENGTH_SHORT).show();
					}else if ( 2 == result) {
						Toast.makeText(ParkingRecordActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
					}else if ( 3 == result) {
						Toast.makeText(ParkingRecordActivity.this, "请输入正确金额", Toast.LENGTH_SHORT).show();
					}
                }  
                return false;   
            }  
        });
	}
	
	// 0: valid, 1: empty remark, 2: empty amount, 3: amount not a number
	protected int checkInput(String string, int type) {
		int result = 0;
		if (type == 0) {
			// A remark made only of spaces passes here; doChangeParkTask rejects it later when it
			// trims the remark.
			if (string == null || "".equals(string)) {
				result = 1;
			}
		}else if (1 == type) {
			if (string == null ||"".equals(string)) {
				result = 2;
			}else {
				// matches() must match the whole string, so "15" passes while "15.5" or "-3" gives
				// 3.
				String regEx="\\d+$";
				Pattern pattern = Pattern.compile(regEx);
	            Matcher matcher = pattern.matcher(string);
	            if (!matcher.matches()) {
	            	result = 3;
				}
			}
		}
		return result;
	}

	protected void changeParkRecord(int position, String kind,int type) {
		String id = "";
		String park_money = "";
		String remark = "";
		// The request carries both fields. The edited one takes kind and the other keeps the
		// record's current value, so changing the fee to "20" also sends the existing remark.
		// Because the values are joined into strings, a null remark becomes the text "null", which
		// doChangeParkTask rejects.
		if (type == 0) {
			id+=mParkRecordList.get(position).getId();
			park_money +=mParkRecordList.get(position).getPark_money();
			remark +=kind;
		}else if ( 1 == type) {

			id+=mParkRecordList.get(position).getId();
			park_money +=kind;
			remark +=mParkRecordList.get(position).getRemark();

		}
		// Same reuse rule as the list task: run it if unstarted, replace it if finished, otherwise
		// send nothing.
		int state = mChangeParkRecordTask.getState();
		if (state == BaseAsyncTask.PRE_EXECUTE) {
			doChangeParkTask(id,park_money,remark);
		}else if (state == BaseAsyncTask.AFTER_EXECUTE) {
			mChangeParkRecordTask = null;
			mChangeParkRecordTask = new ChangeParkRecordTask(ParkingRecordActivity.this);
			doChangeParkTask(id,park_money,remark);
		}
	}

	/**
	 * Replaces the whole list with a fresh first page. hasMore 0 turns pull-up off and any other
	 * value turns it on. A null list keeps the current data and page state but still ends the pull
	 * animation.
	 */
	public void onRefreshParkRecord(List<ParkRecord> parkList, int hasMore) {
		mListView.onRefreshComplete();
		if (parkList != null) {
			if (hasMore == 0) {
				mHasMore = false;
				mListView.setMode(Mode.PULL_FROM_START);
			} else {
				mHasMore = true;
				mListView.setMode(Mode.BOTH);
			}
			mCurrentPage = 1;
			mParkRecordList.clear();
			mParkRecordList.addAll(parkList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends a later page and advances mCurrentPage; after page 2 arrives it is 2 and the next
	 * pull-up asks for 3. hasMore 0 stops further pull-up.
	 */
	public void onLoadParkRecord(List<ParkRecord> parkList, int hasMore) {
		mListView.onRefreshComplete();
		if (parkList != null) {
			if (hasMore == 0) {
				mHasMore = false;
				mListView.setMode(Mode.PULL_FROM_START);
			} else {
				mListView.setMode(Mode.BOTH);
			}
			mCurrentPage++;
			mParkRecordList.addAll(parkList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ends the pull animation and leaves the data unchanged.
	 */
	public void onRefreshComplete() {
		mListView.onRefreshComplete();
	}

	/**
	 * Finds the record by id and copies in the returned times, fee and remark. The row is redrawn
	 * only if a record matched; with duplicate ids every match is updated but only the last one is
	 * redrawn.
	 */
	public void onUpdateRecord(ParkRecord parkRecord) {
		int position = -1;
		for (int i = 0;i < mParkRecordList.size(); i++) {
			if (mParkRecordList.get(i).getId() == parkRecord.getId()) {
				position = i;
				mParkRecordList.get(i).setEnter_time(parkRecord.getEnter_time());
				mParkRecordList.get(i).setLeave_time(parkRecord.getLeave_time());
				mParkRecordList.get(i).setPark_money(parkRecord.getPark_money());
				mParkRecordList.get(i).setRemark(parkRecord.getRemark());
			}
		}
		if (-1 != position) {
			mAdapter.updateOneItem(position, parkRecord);
		}
	}
	
	private void doChangeParkTask(String id,String park_money,String remark) {
		ChangeParkRecordParam changeParam = new ChangeParkRecordParam();
		changeParam.setAction("changeParkRecord");
		DSLog.d(TAG, "changeParkRecord");
		DSLog.d(TAG, "id: "+id);
		changeParam.setParkrecordid(id);
		// The fee is parsed as a double and sent as a string, so "20" is sent as "20.0". The
		// request goes out only when the remark is not blank and not the text "null".
		if (park_money == null) {
			Toast.makeText(ParkingRecordActivity.this, "请输入费用", Toast.LENGTH_SHORT).show();
		}else {
			DSLog.d(TAG, ""+Double.parseDouble(park_money));
			changeParam.setPark_money(""+Double.parseDouble(park_money));
			if (remark == null || "".equals(remark.trim()) || "null".equals(remark)) {
				Toast.makeText(ParkingRecordActivity.this, "请输入优惠类型", Toast.LENGTH_SHORT).show();
			}else {
				DSLog.d(TAG, ""+remark);
				changeParam.setRemark(remark.trim());
				mChangeParkRecordTask.execute(changeParam);
			}
		}
	}
}
