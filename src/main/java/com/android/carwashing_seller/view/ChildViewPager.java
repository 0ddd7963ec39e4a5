/*
 * A ViewPager for use inside a scrollable parent. On touch down it stops the parent from
 * intercepting. Once a move is more vertical than horizontal, measured from the down point, it
 * lets the parent intercept again.
 */
package com.android.carwashing_seller.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滑动父容器里的 ViewPager：横向拖动由自己处理，不让父容器拦截；竖向拖动交还父容器。
 */
public class ChildViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 页面切换监听，即 ViewPager.OnPageChangeListener
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Distances are measured from the ACTION_DOWN point, so a drag 30px down and 10px
			// sideways hands control back to the parent.
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
