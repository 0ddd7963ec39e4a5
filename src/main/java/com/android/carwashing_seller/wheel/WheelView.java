package com.android.carwashing_seller.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.android.carwashing_seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Numeric wheel view. It draws the item views of its WheelViewAdapter with the current item
 * in the middle. A vertical drag scrolls it, a fling keeps it moving, and when it stops it
 * settles on the nearest item. A cyclic wheel wraps around, otherwise it stops at the first and
 * the last item.
 */
public class WheelView extends View {

	/** Default count of visible items */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** Delay between two animation steps (ms) */
	private static final int FRAME_DELAY = 10;
	/** Duration of the move onto the nearest item (ms) */
	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private boolean mCyclic = false;
	private int mItemHeight = 0;
	/** Offset of the items from their rest position (px), positive = moved down */
	private int mScrollingOffset = 0;
	private boolean mScrolling = false;
	private boolean mJustifying = false;

	private Drawable mWheelBackground;
	private Drawable mWheelForeground;
	private GradientDrawable mTopShadow;
	private GradientDrawable mBottomShadow;

	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int mLastScrollY;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** Item views kept for reuse, one per drawn row */
	private List<View> mItemCache = new ArrayList<View>();

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mScroller = new Scroller(context);
		mWheelBackground = context.getResources().getDrawable(R.drawable.wheel_bg);
		mWheelForeground = context.getResources().getDrawable(R.drawable.wheel_val);
		setShadowColor(0xEEFFFFFF, 0xAAFFFFFF, 0x00FFFFFF);
	}

	/**
	 * Sets view adapter. Usually new adapters contain different views, so
	 * the current item is kept only while it is still in range.
	 * @param viewAdapter the view adapter
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mAdapter = viewAdapter;
		dataChanged();
	}

	private void dataChanged() {
		mItemHeight = 0;
		mItemCache.clear();
		int count = getItemsCount();
		if (count > 0 && mCurrentItem >= count) {
			changeCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the desired count of visible items.
	 * @param count the desired count for visible items
	 */
	public void setVisibleItems(int count) {
		mVisibleItems = count;
		mItemCache.clear();
		requestLayout();
		invalidate();
	}

	/**
	 * Set wheel cyclic flag
	 * @param isCyclic the flag to set
	 */
	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Gets current value
	 * @return the current value
	 */
	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Sets the current item. An index out of range wraps on a cyclic wheel and is
	 * clamped otherwise. Changing listeners are called when the item changes.
	 * @param index the item index
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			index = wrap(index, count);
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		mScrollingOffset = 0;
		changeCurrentItem(index);
	}

	private void changeCurrentItem(int index) {
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	/**
	 * Adds wheel changing listener
	 * @param listener the listener
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	/**
	 * Adds wheel scrolling listener
	 * @param listener the listener
	 */
	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	/**
	 * Sets the colors of the shadows over the top and bottom items
	 * (from the edge towards the middle).
	 */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	/**
	 * Sets the drawable for the wheel background
	 * @param resource the drawable or color resource
	 */
	public void setWheelBackground(int resource) {
		mWheelBackground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/**
	 * Sets the drawable for the wheel foreground (over the current item)
	 * @param resource the drawable or color resource
	 */
	public void setWheelForeground(int resource) {
		mWheelForeground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		return ((index % count) + count) % count;
	}

	/**
	 * Height of one item, measured from the first item view.
	 */
	private int getItemHeight() {
		if (mItemHeight == 0 && getItemsCount() > 0) {
			View item = mAdapter.getItem(0, null, null);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(unspecified, unspecified);
			mItemHeight = item.getMeasuredHeight();
		}
		return Math.max(mItemHeight, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < getItemsCount(); i++) {
				View item = mAdapter.getItem(i, null, null);
				item.measure(unspecified, unspecified);
				width = Math.max(width, item.getMeasuredWidth());
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getItemsCount() > 0 ? getItemHeight() * mVisibleItems : 0;
		height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (mWheelBackground != null) {
			mWheelBackground.setBounds(0, 0, width, height);
			mWheelBackground.draw(canvas);
		}

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerTop = (height - itemHeight) / 2;
		int itemWidth = width - getPaddingLeft() - getPaddingRight();
		int half = mVisibleItems / 2 + 1;
		int slot = 0;
		for (int i = -half; i <= half; i++, slot++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = getItemView(index, slot);
			item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, itemWidth, itemHeight);
			canvas.save();
			canvas.translate(getPaddingLeft(), centerTop + i * itemHeight + mScrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}

		if (mWheelForeground != null) {
			mWheelForeground.setBounds(0, centerTop, width, centerTop + itemHeight);
			mWheelForeground.draw(canvas);
		}
		mTopShadow.setBounds(0, 0, width, centerTop);
		mTopShadow.draw(canvas);
		mBottomShadow.setBounds(0, centerTop + itemHeight, width, height);
		mBottomShadow.draw(canvas);
	}

	private View getItemView(int index, int slot) {
		while (mItemCache.size() <= slot) {
			mItemCache.add(null);
		}
		View item = mAdapter.getItem(index, mItemCache.get(slot), null);
		mItemCache.set(slot, item);
		return item;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			stopAnimation();
		}
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			mLastScrollY = 0;
			mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			mHandler.post(mAnimation);
			return true;
		}
	};

	/**
	 * Moves the items by delta pixels and changes the current item for each whole item passed.
	 * A non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		mScrollingOffset += delta;
		int passed = mScrollingOffset / itemHeight;
		int offset = mScrollingOffset - passed * itemHeight;
		int index = mCurrentItem - passed;
		if (mCyclic) {
			index = wrap(index, count);
		} else if (index < 0 || (index == 0 && offset > 0)) {
			index = 0;
			offset = 0;
			mScroller.forceFinished(true);
		} else if (index >= count || (index == count - 1 && offset < 0)) {
			index = count - 1;
			offset = 0;
			mScroller.forceFinished(true);
		}
		mScrollingOffset = offset;
		changeCurrentItem(index);
	}

	private Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollY;
			mLastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !mScroller.isFinished()) {
				mHandler.postDelayed(this, FRAME_DELAY);
			} else if (mJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	/**
	 * Moves the items onto the nearest item, then finishes scrolling
	 */
	private void justify() {
		int offset = mScrollingOffset;
		if (offset == 0) {
			finishScrolling();
			return;
		}
		int itemHeight = getItemHeight();
		int target;
		if (Math.abs(offset) > itemHeight / 2) {
			target = offset > 0 ? itemHeight - offset : -itemHeight - offset;
		} else {
			target = -offset;
		}
		mJustifying = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
		mHandler.post(mAnimation);
	}

	private void stopAnimation() {
		mHandler.removeCallbacks(mAnimation);
		mScroller.forceFinished(true);
		mJustifying = false;
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
