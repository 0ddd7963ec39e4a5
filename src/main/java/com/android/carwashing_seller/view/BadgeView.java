/*
 * A small red label with white 10sp text that sits on the top-right corner of a target view. The
 * constructor styles it, and setTargetView adds it to the target's parent, which must be a
 * FrameLayout, so the badge draws over the target.
 */
package com.android.carwashing_seller.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标 View 右上角的小字（如列表里的“新”）。
 * 角标总是目标所在 FrameLayout 的最后一个子 View，列表复用行时删掉最后一个子 View 即可去掉旧角标。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setGravity(Gravity.CENTER);
		// Horizontal padding is 4dp converted to pixels with the screen density, e.g. 8px at
		// density 2.0.
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
	}

	/**
	 * 把角标挂到 target 右上角；target 的父容器是 FrameLayout。
	 * 
	 * @param target
	 */
	public void setTargetView(View target) {
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		((FrameLayout) target.getParent()).addView(this, badgeParams);
	}
}
