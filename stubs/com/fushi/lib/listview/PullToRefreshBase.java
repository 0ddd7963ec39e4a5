// Stand-in for com.fushi.lib.listview.PullToRefreshBase (fushi pull-to-refresh library, served by
// no registry): a small working replacement written from the app's calls.
package com.fushi.lib.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a refreshable view and turns a vertical drag into a refresh: a drag of at least 60 dp
 * downwards while the view is at its start calls onPullDownToRefresh (modes PULL_FROM_START and
 * BOTH), a drag upwards while it is at its end calls onPullUpToRefresh (modes PULL_FROM_END and
 * BOTH). The listener is called when the finger is lifted. While a refresh runs, until
 * onRefreshComplete(), no new pull starts. A header (placed by the subclass) shows "下拉刷新" while
 * pulling down and "正在刷新..." while refreshing from the start.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE_DP = 60;
	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final FrameLayout mHeaderLayout;
	private final TextView mHeaderText;

	private final int mTouchSlop;
	private final float mPullDistance;
	private float mInitialX;
	private float mInitialY;
	private int mPull = PULL_NONE;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

		mHeaderLayout = new FrameLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mHeaderText.setPadding(0, padding, 0, padding);
		mHeaderText.setVisibility(View.GONE);
		mHeaderLayout.addView(mHeaderText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Makes the view this class wraps; called once from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its first content at the top.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * True when the refreshable view shows its last content at the bottom.
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * The header the subclass places at the start of its refreshable view. It has no height while
	 * idle.
	 */
	protected View getHeaderLayout() {
		return mHeaderLayout;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows the refreshing header and, after the current message, calls onPullDownToRefresh of the
	 * listener set by then, whatever the mode. Does nothing while a refresh runs.
	 */
	public final void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		setRefreshingState(true, true);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	/**
	 * Ends the refresh: hides the header and lets the next pull start.
	 */
	public final void onRefreshComplete() {
		setRefreshingState(false, false);
	}

	private void setRefreshingState(boolean refreshing, boolean fromStart) {
		mRefreshing = refreshing;
		if (refreshing && fromStart) {
			mHeaderText.setText("正在刷新...");
			mHeaderText.setVisibility(View.VISIBLE);
		} else {
			mHeaderText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mPull = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPull == PULL_NONE) {
					mPull = checkPullStart(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPull = PULL_NONE;
				break;
		}
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch: keep the gesture if a pull may start.
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mPull = PULL_NONE;
				return !mRefreshing && (mMode.permitsPullFromStart() || mMode.permitsPullFromEnd());
			case MotionEvent.ACTION_MOVE:
				if (mPull == PULL_NONE) {
					mPull = checkPullStart(ev);
				}
				if (mPull == PULL_START) {
					mHeaderText.setText("下拉刷新");
					mHeaderText.setVisibility(View.VISIBLE);
				}
				return true;
			case MotionEvent.ACTION_UP:
				int pull = mPull;
				mPull = PULL_NONE;
				float travel = Math.abs(ev.getY() - mInitialY);
				if (pull != PULL_NONE && travel >= mPullDistance) {
					setRefreshingState(true, pull == PULL_START);
					if (mOnRefreshListener != null) {
						if (pull == PULL_START) {
							mOnRefreshListener.onPullDownToRefresh(this);
						} else {
							mOnRefreshListener.onPullUpToRefresh(this);
						}
					}
				} else if (!mRefreshing) {
					mHeaderText.setVisibility(View.GONE);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mPull = PULL_NONE;
				if (!mRefreshing) {
					mHeaderText.setVisibility(View.GONE);
				}
				return true;
		}
		return false;
	}

	/**
	 * Which pull a move starts: past the touch slop, mostly vertical, in a direction the mode allows
	 * and with the view at that edge.
	 */
	private int checkPullStart(MotionEvent ev) {
		if (mRefreshing) {
			return PULL_NONE;
		}
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return PULL_NONE;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			return PULL_START;
		}
		if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			return PULL_END;
		}
		return PULL_NONE;
	}
}
