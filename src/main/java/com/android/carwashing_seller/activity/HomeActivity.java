/*
 * Hosts the seller's four bottom tabs, each shown as a fragment inside R.id.fragment_layout. A tab
 * tap calls switchModule, which detaches the fragment named by mCurrentfragmentTag and attaches
 * the target one. On first use the target is created through makeFragment and tagged "fragment"
 * plus the tab id, so each tab's fragment stays in the manager afterwards. setSelecteModule then
 * marks only that tab's icon and label as selected. At creation the push SDK is initialised and an
 * update check starts, and the current tag is kept across recreation.
 */
package com.android.carwashing_seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.net.task.CheckUpdateTask;
import com.fushi.lib.view.OnSingleClickListener;
import com.igexin.sdk.PushManager;

public class HomeActivity extends FragmentActivity {

	private LinearLayout mCommentLayout;
	private LinearLayout mOrderLayout;
	private LinearLayout mCountLayout;
	private LinearLayout mMoreLayout;
	private ImageView mOrderImage;
	private ImageView mCommentImage;
	private ImageView mCountImage;
	private ImageView mMoreImage;
	private TextView mOrderText;
	private TextView mCommentText;
	private TextView mCountText;
	private TextView mMoreText;
	/**
	 * Id of the tab last shown; the click handlers pass it on as the previous module.
	 */
	private int mSelectedModule;
	/**
	 * Tag of the attached fragment; while it is empty, the first switch finds nothing to detach.
	 */
	private String mCurrentfragmentTag = "";
	private FragmentManager mFragmentManager;
	private CheckUpdateTask mUpdateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		mFragmentManager = getSupportFragmentManager();
		PushManager.getInstance().initialize(this.getApplicationContext());
		findViews();
		initViews();
		// Fragments restored with the activity: the one shown before is detached by the switch.
		if (savedInstanceState != null) {
			mCurrentfragmentTag = savedInstanceState.getString("fragment_tag", "");
		}
		// The order tab is shown on every creation, and 0 stands for no previous tab.
		switchModule(R.id.module_order_layout, 0);
		// The update check gets this activity: its update dialog needs an activity window.
		mUpdateTask = new CheckUpdateTask(this);
		mUpdateTask.execute();
	}
	
	
	private void findViews(){
		mCommentLayout = (LinearLayout) findViewById(R.id.module_comment);
		mOrderLayout = (LinearLayout) findViewById(R.id.module_order_layout);
		mCountLayout = (LinearLayout) findViewById(R.id.module_count);
		mMoreLayout = (LinearLayout) findViewById(R.id.module_more);
		mOrderImage = (ImageView) findViewById(R.id.order);
		mCommentImage = (ImageView) findViewById(R.id.comment);
		mCountImage = (ImageView) findViewById(R.id.count);
		mMoreImage = (ImageView) findViewById(R.id.more);
		mOrderText = (TextView) findViewById(R.id.order_text);
		mCommentText = (TextView) findViewById(R.id.comment_text);
		mCountText = (TextView) findViewById(R.id.count_text);
		mMoreText = (TextView) findViewById(R.id.more_text);
	}
	
	private void initViews() {
		mOrderLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				switchModule(R.id.module_order_layout, mSelectedModule);
			}
		});
		mCommentLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				switchModule(R.id.module_comment, mSelectedModule);
			}
		});
		
		mCountLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				switchModule(R.id.module_count, mSelectedModule);
			}
		});
		
		mMoreLayout.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				switchModule(R.id.module_more, mSelectedModule);
			}
		});
	
	}
	
	/**
	 * 切换显示模块
	 * 
	 * @param moudleId 模块Id
	 */
	public void switchModule(int moudleId, int preMoudleId) {
		// The tag comes from the tab's view id, so each tab maps to one fragment that later
		// switches find again by this tag.
		String frontTag = "fragment" + moudleId;

		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		
		Fragment currentFragment = mFragmentManager
				.findFragmentByTag(mCurrentfragmentTag);
		// Detach tears down the fragment's view but keeps the instance in the manager, so a later
		// attach restores it without creating a new one.
		if (currentFragment != null) {
			transaction.detach(currentFragment);
		}
		Fragment frontFragment = mFragmentManager.findFragmentByTag(frontTag);
		if (frontFragment != null) {
			transaction.attach(frontFragment);
		} else {
			frontFragment = makeFragment(moudleId);
			transaction.add(R.id.fragment_layout, frontFragment, frontTag);
		}

		// Recorded as the current tag so the next switch detaches this fragment.
		mCurrentfragmentTag = frontTag;
		transaction.commit();
		setSelecteModule(moudleId);
	}

	/**
	 * 根据模块Id生成相应的Fragment
	 */
	private Fragment makeFragment(int moudleId) {
		Fragment fragment = null;
		// Maps the tab ids to their fragment classes; an id outside the four tabs leaves the
		// result null.
		switch (moudleId) {
		case R.id.module_order_layout:
			fragment = new OrderFragment();
			break;
		case R.id.module_comment:
			fragment = new CommentsFragment();
			break;
		case R.id.module_count:
			fragment = new ServiceProjectFragment();
			break;
		case R.id.module_more:
			fragment = new ChatFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * 设置相应模块的状态
	 */
	private void setSelecteModule(int moudleId){
		mSelectedModule = moudleId;
		// All four tabs are cleared first, so exactly one is selected for a known id and none for
		// any other.
		setOrderModuletate(false);
		setCommentModuletate(false);
		setCountModuletate(false);
		setMoreModuletate(false);
		switch (moudleId) {
		case R.id.module_order_layout:
			setOrderModuletate(true);
			break;
		case R.id.module_comment:
			setCommentModuletate(true);
			break;
		case R.id.module_count:
			setCountModuletate(true);
			break;
		case R.id.module_more:
			setMoreModuletate(true);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Icon and label share one selected flag so the two change together.
	 */
	private void setOrderModuletate(boolean state) {
		mOrderImage.setSelected(state);
		mOrderText.setSelected(state);
	}
    private void setCommentModuletate(boolean state) {
    	mCommentImage.setSelected(state);
    	mCommentText.setSelected(state);
    	
	}
    private void setCountModuletate(boolean state) {
    	mCountImage.setSelected(state);
    	mCountText.setSelected(state);
	}
    
    private void setMoreModuletate(boolean state) {
    	mMoreImage.setSelected(state);
    	mMoreText.setSelected(state);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same key, so a recreated activity can detach the
		// restored fragment.
		outState.putString("fragment_tag", mCurrentfragmentTag);
	}

	@Override
	public void onBackPressed() {
		// Opens the home screen instead of calling super. Back therefore moves the app to the
		// background, and this activity is not finished.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
	   startActivity(intent);
		
	}
}
