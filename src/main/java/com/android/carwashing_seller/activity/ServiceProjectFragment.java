/*
 * Shows a seller's service items as a fixed list of ten rows with four filter tabs above it. Each
 * tab click sets the shared field type and redraws the list. The adapter reads type in getView to
 * pick each row's status label, its colour and whether the modify control shows. The fragment must
 * be attached to a HomeActivity, whose inflater builds the rows, and the tab views must be found
 * before listeners are added.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

public class ServiceProjectFragment extends Fragment{

	/**
	 * Root of the inflated layout; findViews looks up every child from it, so it must be set
	 * before findViews runs.
	 */
	View mView;
	TitleBar mTitle;
	TextView mAll, mWaitOnline, mOnlined, mOffline;
	PullToRefreshListView mListView;
	/**
	 * Selected tab: 0 for mAll, 1 for mWaitOnline, 2 for mOnlined, 3 for mOffline;
	 * ServiceAdapter.getView reads it on each redraw, and any value other than 0 to 2 takes the
	 * mOffline branch.
	 */
	int type = 0;
	ServiceAdapter mAdapter;
	private HomeActivity mHomeActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a HomeActivity; the adapter later
		// inflates rows through this reference.
		mHomeActivity = ((HomeActivity) activity);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Final, so subclasses change view creation only through onInitView.
		return onInitView(inflater, container);
	}

	@SuppressWarnings("deprecation")
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.service_project_layout, container, false);

		// findViews must run first, because addListener registers on the tab fields it fills.
		findViews();
		addListener();
		
		// Starts on the "all" tab, also when the view is made again.
		type = 0;
		mAll.setSelected(true);
		mAdapter = new ServiceAdapter();
		mListView.setAdapter(mAdapter);
		return mView;
	}

	private void findViews() {
		mTitle = (TitleBar)mView.findViewById(R.id.title_bar);
		mAll = (TextView)mView.findViewById(R.id.all_projects);
		mWaitOnline = (TextView)mView.findViewById(R.id.wait_online);
		mOnlined = (TextView)mView.findViewById(R.id.onlined);
		mOffline = (TextView)mView.findViewById(R.id.offlined);
		mListView = (PullToRefreshListView)mView.findViewById(R.id.listview);
		
		mTitle.setTitle("服务项目");
	}
	
	private void addListener(){
		mAll.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// A click on the tab that is already selected does nothing, so the list is not
				// redrawn for nothing.
				if(!mAll.isSelected()){
					type = 0;
					mAll.setSelected(true);
					mWaitOnline.setSelected(false);
					mOnlined.setSelected(false);
					mOffline.setSelected(false);
					// notifyDataSetChanged makes the list call getView again for visible rows, and
					// getView reads the new type.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mWaitOnline.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if(!mWaitOnline.isSelected()){
					type = 1;
					mAll.setSelected(false);
					mWaitOnline.setSelected(true);
					mOnlined.setSelected(false);
					mOffline.setSelected(false);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mOnlined.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if(!mOnlined.isSelected()){
					type = 2;
					mAll.setSelected(false);
					mWaitOnline.setSelected(false);
					mOnlined.setSelected(true);
					mOffline.setSelected(false);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mOffline.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// There is no selected check here, so every click sets type 3 and redraws.
				type = 3;
				mAll.setSelected(false);
				mWaitOnline.setSelected(false);
				mOnlined.setSelected(false);
				mOffline.setSelected(true);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	class ServiceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Always ten rows; no data object backs them, so getItem returns null and the id is
			// just the position.
			return 10;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are reported as not enabled, so the list treats them as not clickable.
			return false;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; its children are stored in
			// a ViewHolder tag so that reuse skips findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mHomeActivity.getLayoutInflater().inflate(R.layout.service_project_item, parent, false);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.money = (TextView)convertView.findViewById(R.id.money);
				holder.modify = (TextView)convertView.findViewById(R.id.modify);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.time1 = (TextView)convertView.findViewById(R.id.time1);
				holder.time2 = (TextView)convertView.findViewById(R.id.time2);
				holder.unuse = (TextView)convertView.findViewById(R.id.setting_unuse);
				holder.delay = (TextView)convertView.findViewById(R.id.project_delay);
				holder.apply = (TextView)convertView.findViewById(R.id.apply_online);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Sized on every call, recycled rows included.
			setImageWidget(holder.image);
			// Recycled rows may have had modify hidden and another status shown, so both are reset
			// before the status rules run; the status takes the title's colour, as a new row has.
			holder.modify.setVisibility(View.VISIBLE);
			holder.status.setText("");
			holder.status.setTextColor(holder.title.getTextColors());
			
			if(type==0){
				// Under type 0, positions 0, 3, 6 and 9 are pending and 2, 5 and 8 are offline.
				// Positions 1, 4 and 7 set no status.
				if(position%3 ==0){
					holder.status.setText("待上线");
					holder.status.setTextColor(getResources().getColor(R.color.service_green));
				}else if(position%3 !=1 ){
					holder.status.setText("已下线");
					holder.modify.setVisibility(View.GONE);
				}
			}else if(type == 1){
				holder.status.setText("待上线");
				// Type 1 shows the label in orange, while type 0's matching rows use green.
				holder.status.setTextColor(getResources().getColor(R.color.service_orange));
			}else if(type == 2){
				holder.status.setText("已上线");
				holder.status.setTextColor(getResources().getColor(R.color.service_green));
			}else{
				holder.status.setText("已下线");
				holder.modify.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			
			ImageView image;
			TextView title,delay,apply,money,status, modify, time1, time2, unuse;
		}
		
		/**
		 * Sets the image to 25% of the display width wide and 21% of it high, truncated to int: on
		 * a 1080-pixel-wide display that gives 270 by 226 (226.8 cut down). The image's layout
		 * params must be RelativeLayout.LayoutParams or the cast throws.
		 */
		public void setImageWidget(ImageView image) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) image
			.getLayoutParams();
			rl.width = (int)(Settings.DISPLAY_WIDTH*0.25);
			rl.height = (int)(Settings.DISPLAY_WIDTH*0.21);
			image.setLayoutParams(rl);
		}
	}
	

}
