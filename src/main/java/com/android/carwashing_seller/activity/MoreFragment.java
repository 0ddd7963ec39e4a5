/*
 * Builds the shop overview page shown inside HomeActivity. onAttach keeps the host cast to
 * HomeActivity, and onCreateView delegates to onInitView, which inflates more_layout, binds its
 * views and wires the title bar. The title's left button finishes the host activity, and the shop
 * image is sized from the screen width. Attaching to any other activity type throws a
 * ClassCastException at the cast.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.fushi.lib.view.OnSingleClickListener;

public class MoreFragment extends Fragment {
	private HomeActivity mHomeActivity;
	private TitleBar mTitle;
	private ImageView mImage;
	private TextView mShopName;
	private TextView mRank;
	private TextView mOnline;
	private TextView mGoods;
	private TextView mShopInfo;
	private TextView mShopStatus;
	private TextView mShopNotice;
	private TextView mSetting;
	private TextView mVersion;
	private TextView mAbout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mHomeActivity = (HomeActivity) activity;
	}

	/**
	 * Declared final so the view is always built through onInitView.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onInitView(inflater, container);
	}

	public View onInitView(LayoutInflater inflater, ViewGroup container) {

		View mView = inflater.inflate(R.layout.more_layout, container, false);
		findViews(mView);
		// Runs after findViews because the listeners are set on the views that call looks up.
		addListener();
		return mView;
	}

	private void findViews(View vi) {
		mTitle = (TitleBar) vi.findViewById(R.id.title_bar);
		mImage = (ImageView) vi.findViewById(R.id.shop_img);
		// Placed right after the image lookup because setWidget reads mImage's layout params.
		setWidget();
		mShopName = (TextView) vi.findViewById(R.id.shop_name);
		mRank = (TextView) vi.findViewById(R.id.rank);
		mOnline = (TextView) vi.findViewById(R.id.online_time);
		mGoods = (TextView) vi.findViewById(R.id.goods_rate);
		mShopInfo = (TextView) vi.findViewById(R.id.shop_info);
		mShopStatus = (TextView) vi.findViewById(R.id.shop_statue);
		mShopNotice = (TextView) vi.findViewById(R.id.shop_notice);
		mSetting = (TextView) vi.findViewById(R.id.setting);
		mVersion = (TextView) vi.findViewById(R.id.vserion);
		mAbout = (TextView) vi.findViewById(R.id.about);

	}

	private void addListener() {
		// Sets the title text and a back icon whose single click closes the whole host activity,
		// not just this page.
		mTitle.setTitle("爱义行");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				mHomeActivity.finish();
			}
		});

		mShopInfo.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

			}
		});

		mShopNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Sizes the shop image to a fifth of the screen width with height at 0.84 of that width. For
	 * example, a 1080-pixel-wide display gives a width of 216 and a height of 181, since 181.44 is
	 * truncated by the int cast. The cast requires the image's parent to be a LinearLayout.
	 */
	private void setWidget() {
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mImage.getLayoutParams();
		ll.width = (int) (Settings.DISPLAY_WIDTH * 0.2);
		ll.height = (int) (ll.width * 0.84);
		mImage.setLayoutParams(ll);
	}
}
