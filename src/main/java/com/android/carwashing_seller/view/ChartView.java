/*
 * Draws a simple line chart: a title, a vertical and a horizontal axis, one label per x slot, and
 * points joined by line segments. SetInfo stores the data and calls invalidate so onDraw repaints.
 * The y values are raw pixel coordinates, not data values, so the caller does any scaling. The
 * width is split into labels + 1 equal steps, and point i sits at x = step * (i + 1).
 */
package com.android.carwashing_seller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 简单折线图：横轴画在 yBottom 处，各点的纵坐标直接给像素值（越小越高）。
 * 标签和数值个数不同时，只画两者都有的点。
 */
public class ChartView extends View {

	/**
	 * Empty defaults let onDraw run before SetInfo without null checks.
	 */
	private String[] mXLabels = new String[0];
	private int mYBottom;
	private int[] mYValues = new int[0];
	private String mTitle = "";

	private Paint mAxisPaint;
	private Paint mLinePaint;
	private Paint mTextPaint;
	private float mDensity;

	public ChartView(Context context) {
		super(context);
		mDensity = getResources().getDisplayMetrics().density;

		mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAxisPaint.setColor(Color.parseColor("#999999"));
		mAxisPaint.setStrokeWidth(mDensity);

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.parseColor("#31baaa"));
		mLinePaint.setStrokeWidth(2 * mDensity);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.parseColor("#585858"));
		mTextPaint.setTextSize(12 * mDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置图表数据并重画
	 * 
	 * @param xLabels
	 *            横轴标签
	 * @param yBottom
	 *            横轴的 y 坐标（像素）
	 * @param yValues
	 *            各点的 y 坐标（像素）
	 * @param title
	 *            标题
	 */
	public void SetInfo(String[] xLabels, int yBottom, int[] yValues,
			String title) {
		mXLabels = xLabels;
		mYBottom = yBottom;
		mYValues = yValues;
		mTitle = title;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = mTextPaint.getTextSize();
		// With 4 labels on a 500px-wide view, step is 100, labels and points sit at x = 100 to
		// 400, and the axes run from x = 50.
		float step = getWidth() / (float) (mXLabels.length + 1);
		float left = step / 2;

		// 标题
		canvas.drawText(mTitle, getWidth() / 2f, textSize * 1.5f, mTextPaint);

		// 坐标轴
		canvas.drawLine(left, textSize * 2.5f, left, mYBottom, mAxisPaint);
		canvas.drawLine(left, mYBottom, getWidth() - left, mYBottom, mAxisPaint);

		// 横轴标签
		for (int i = 0; i < mXLabels.length; i++) {
			canvas.drawText(mXLabels[i], step * (i + 1), mYBottom + textSize
					* 1.5f, mTextPaint);
		}

		// 折线和点
		int count = Math.min(mXLabels.length, mYValues.length);
		for (int i = 0; i < count; i++) {
			float x = step * (i + 1);
			if (i > 0) {
				// Each segment joins the previous point at step * i to the current one at step *
				// (i + 1).
				canvas.drawLine(step * i, mYValues[i - 1], x, mYValues[i],
						mLinePaint);
			}
			canvas.drawCircle(x, mYValues[i], 3 * mDensity, mLinePaint);
		}
	}
}
