/*
 * Shared base for the app's screens: it registers each screen with the application object, owns a
 * loading dialog and a list of tasks to stop on destroy, and offers helpers for blank-text checks,
 * a single reusable toast, a network check and starting screens.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：onCreate 依次调用 getIntentData、findViews、addListeners、initViews、requestOnCreate，
 * 页面销毁时停止登记过的任务。
 */
public abstract class BaseActivity extends Activity {

	public BaseActivity mBaseActivity;
	public CarwashingApplication mApplication;
	public LoadingDialog mLoadingDialog;
	private List<BaseAsyncTask<?, ?, ?>> mTaskList;
	/**
	 * The toast shown last, kept so the next call can cancel it.
	 */
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list must exist before the hooks run, since requestOnCreate may already call
		// addTask.
		mTaskList = new ArrayList<BaseAsyncTask<?, ?, ?>>();
		mBaseActivity = this;
		mApplication = CarwashingApplication.getInstance();
		mApplication.addCurrentActivity(this);
		mLoadingDialog = new LoadingDialog(this, true);
		getIntentData();
		findViews(savedInstanceState);
		addListeners();
		initViews();
		requestOnCreate();
	}

	protected abstract void getIntentData();

	protected abstract void findViews(Bundle savedInstanceState);

	protected abstract void addListeners();

	protected abstract void initViews();

	protected abstract void requestOnCreate();

	/**
	 * 判断是否无内容
	 */
	public boolean isEmpty(String text) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return text == null || text.trim().length() <= 0;
	}

	/**
	 * 新增任务到taskList用以注销
	 */
	public void addTask(AsyncTask<?, ?, ?> task) {
		// Other AsyncTask types are ignored and keep running after onDestroy.
		if (task instanceof BaseAsyncTask<?, ?, ?>) {
			mTaskList.add((BaseAsyncTask<?, ?, ?>) task);
		}
	}

	/**
	 * 是否联网
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				// Returns true at the first CONNECTED network; otherwise it shows the net_error
				// toast itself, so callers need not.
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		showToast(getString(R.string.net_error));
		return false;
	}

	/**
	 * 显示toast
	 */
	public void showToast(String msg) {
		if (isEmpty(msg)) {
			msg = "";
		}
		// Cancelling first means a burst of calls shows only the latest message instead of
		// queueing them.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * 设置文本，无内容时为空
	 */
	public void setText(TextView textView, String destination) {
		// The text is trimmed, so " abc " shows as "abc", and null shows as "".
		textView.setText(isEmpty(destination) ? "" : destination.trim());
	}

	/**
	 * 转向
	 */
	public void goActivity(Class<?> clazz) {
		startActivity(new Intent(mBaseActivity, clazz));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addCurrentActivity call made in onCreate.
		mApplication.removeCurrentActivity();
		for (BaseAsyncTask<?, ?, ?> task : mTaskList) {
			// Only tasks registered through addTask are stopped here.
			task.stop();
		}
	}

	public static <T> boolean listNull(List<T> list) {
		// True for null as well as for an empty list.
		return list == null || list.size() == 0;
	}
}
