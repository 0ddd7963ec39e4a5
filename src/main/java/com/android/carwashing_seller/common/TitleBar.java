/*
 * A reusable title bar view. Every constructor inflates the title_bar layout into the view itself
 * and caches its child views. Setter methods then switch the left and right areas between icon and
 * text forms, set their click listeners, and hide the parts each form does not use. Setters hide
 * only what they name, so the resulting look depends on the order of calls. dispatchTouchEvent
 * stops passing on a gesture once it drifts horizontally.
 */
package com.android.carwashing_seller.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.fushi.lib.view.OnSingleClickListener;

public class TitleBar extends FrameLayout {
	/**
	 * X position of the last ACTION_DOWN, used to measure horizontal drift.
	 */
	private float mStartX;
	private TextView mText;

	private FrameLayout mLeftButton;
    private LinearLayout mRightButton;

	private TextView mRightTv;
	private ImageView mRightImg;
	
	private ImageView mLeftImg;
	private TextView mLeftTv;
	private ImageView mLeftImg1;

	public TitleBar(Context context) {
		super(context);
		init();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Inflating with this view as the root attaches the layout as a child, so init must run
		// only once for each instance.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.title_bar, this);
		mText = (TextView) view.findViewById(R.id.title);
		mLeftButton = (FrameLayout) view.findViewById(R.id.title_left_btn);
		mRightButton = (LinearLayout) view.findViewById(R.id.title_right_btn);
		
		mRightTv = (TextView) view.findViewById(R.id.title_right_tv);
		mRightImg = (ImageView) view.findViewById(R.id.title_right_img);
		
		mLeftImg = (ImageView) view.findViewById(R.id.title_left_img);
		mLeftTv = (TextView) view.findViewById(R.id.title_left_txt);
		mLeftImg1 = (ImageView) view.findViewById(R.id.title_left_img1);
	}

	public void setTitle(String string) {
		mText.setText(string);
	}
	
	/**
	 * Hides the icon but neither shows the right container nor sets a listener, so after
	 * delRightButton this call alone shows nothing.
	 */
	public void setRightText(String txt,int visibility){
		mRightTv.setText(txt);
		mRightTv.setVisibility(visibility);
		mRightImg.setVisibility(View.GONE);
	}
	
	/**
	 * color is a color value, not a resource id. Like the two-argument right variant, this leaves
	 * the container's visibility unchanged.
	 */
	public void setLeftText(int color,String txt,int visibility){
		mLeftTv.setText(txt);
		mLeftTv.setTextColor(color);
		mLeftTv.setVisibility(visibility);
		mLeftImg.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once a move drifts 5 px or more from the down point, the event is not passed on and
		// false is returned. For example, a down at x=100 passes a move to 104 but drops a move to
		// 105. Later events are still measured against that down point, and events other than down
		// and move always go through.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			if (Math.abs(moveX - mStartX) >= 5) {
				return false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public TextView getTitleView() {
		return mText;
	}
	
	/**
	 * Turns the title into a clickable middle button. color is a color value.
	 */
	public void setMiddleButton(int color,String text, OnSingleClickListener listener) {
		mText.setText(text);
		mText.setTextColor(color);
		mText.setOnClickListener(listener);
	}

	/**
	 * 设置左边图标按钮
	 * @param resId 图标资源Id
	 * @param type 0 使用第一个图标控件，其他使用第二个图标控件
	 * @param listener
	 */
	public void setLeftButton(int resId,int type, OnSingleClickListener listener) {
		if(type==0){
			mLeftImg.setVisibility(View.VISIBLE);
			mLeftImg1.setVisibility(View.GONE);
			// A background drawable is stretched to the view's bounds, unlike an image source.
			mLeftImg.setBackgroundResource(resId);
		}else{
			mLeftImg.setVisibility(View.GONE);
			mLeftImg1.setVisibility(View.VISIBLE);
			mLeftImg1.setBackgroundResource(resId);
		}
		mLeftButton.setVisibility(View.VISIBLE);
		// This form hides the left text. setLeftText(text, listener) does not hide the icons, so
		// both can show.
		mLeftTv.setVisibility(View.GONE);
		mLeftButton.setOnClickListener(listener);
	}
	
	/**
	 * 设置左边文字按钮
	 * @param text 按钮文字
	 * @param listener
	 */
	public void setLeftText(String text, OnSingleClickListener listener) {
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftTv.setVisibility(View.VISIBLE);
		mLeftTv.setText(text);
		mLeftButton.setOnClickListener(listener);
	}

	/**
	 * 设置右边文字按钮
	 * @param text 按钮文字
	 * @param listener
	 */
	public void setRightText(String text,int visibility, OnSingleClickListener listener) {
		mRightButton.setVisibility(View.VISIBLE);
		// The icon's drawable is not set here; it keeps whatever setRightButton or the layout gave
		// it.
		mRightTv.setVisibility(View.VISIBLE);
		// visibility is the icon's: View.VISIBLE, View.INVISIBLE or View.GONE.
		mRightImg.setVisibility(visibility);
		mRightTv.setText(text);
		mRightButton.setOnClickListener(listener);
	}
	
	/**
	 * 获取右边按钮
	 * @return 该按钮
	 */
	public LinearLayout getRightButton() {
		// Returns the live container, so callers can change it directly.
		return mRightButton;
	}

	/**
	 * 设置右边图标按钮
	 * @param resId 图标资源Id
	 * @param listener
	 */
	public void setRightButton(int resId, OnSingleClickListener listener) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightTv.setVisibility(View.GONE);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setBackgroundResource(resId);
		mRightButton.setOnClickListener(listener);
	}
	
	/**
	 * 隐藏右边按钮
	 */
	public void delRightButton(){
		// Hides the container and both of its children. Only setRightButton or setRightText with a
		// listener show it again.
		mRightButton.setVisibility(View.GONE);
		mRightTv.setVisibility(View.GONE);
		mRightImg.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏左边按钮
	 */
	public void delLeftButton(){
		// mLeftImg1 is not touched here; the left container is hidden.
		mLeftButton.setVisibility(View.GONE);
		mLeftImg.setVisibility(View.GONE);
		mLeftTv.setVisibility(View.GONE);
	}
}
