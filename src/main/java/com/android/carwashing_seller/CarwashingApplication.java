/*
 * Sets up the whole process at start-up: a crash handler, screen sizes and storage paths stored in
 * Settings, and the ORMLite database helper. onCreate stores the instance for getInstance,
 * installs the handler, then runs init. Activities register themselves through addCurrentActivity
 * and removeCurrentActivity in the static mActivityList. The crash handler reads that list to
 * choose between its own dialog and the system handler, and finish uses it to close every activity
 * before ending the process.
 */
package com.android.carwashing_seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.MerchantUser;
import com.android.carwashing_seller.util.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CarwashingApplication extends Application {
	public static CarwashingApplication mCarwashingApplication;
	private MerchantUser mMerchantUser;
	public MerchantUser getMerchantUser() {
		return mMerchantUser;
	}

	public void setMerchantUser(MerchantUser mMerchantUser) {
		this.mMerchantUser = mMerchantUser;
	}
	/**
	 * Filled once by init through OpenHelperManager and returned by getmHelper.
	 */
	private volatile DatabaseHelper mHelper;
	/**
	 * Shared, static registry of live activities; entries are added at the end.
	 */
	public static List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mCarwashingApplication = this;

		// UncaughtExceptionHandler
		final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, final Throwable throwable) {
				throwable.printStackTrace();
				// With no activity to show the dialog, the system's handler reports the crash and
				// ends the process.
				if (mActivityList.size() == 0 && systemHandler != null) {
					systemHandler.uncaughtException(thread, throwable);
					return;
				}

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				throwable.printStackTrace(pw);
				final String stackTrace = sw.toString();

				// The dialog needs a Looper on the thread that builds it, so this thread prepares
				// one and then blocks in Looper.loop while the dialog is up.
				new Thread(new Runnable() {
					public void run() {
						if (mActivityList.size() > 0) {
							Looper.prepare();
							AlertDialog dia = new AlertDialog.Builder(getCurrentActivity()).create();
							dia.setTitle(R.string.app_name);
							dia.setMessage(Log.getStackTraceString(throwable));
							dia.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Confirming closes every registered activity and exits the
									// process.
									finish();
								}
							});
							dia.show();
							Looper.loop();
						}
					}
				}).start();
				Log.e("aaaaaaaaaaaaaa", stackTrace, throwable);
			}
		});
		init();
	}

	public DatabaseHelper getmHelper() {
		return mHelper;
	}
	/**
	 * Returns the oldest registered activity (index 0), not the newest; null when the list is
	 * empty.
	 */
	public Activity getCurrentActivity() {
		if (mActivityList.size() > 0) {
			return mActivityList.get(0);
		}
		return null;
	}
	// 获取状态栏高度
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Must run before any code reads the Settings sizes or paths.
	 */
	private void init() {
		Settings.DISPLAY_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		Settings.DISPLAY_WIDTH = getResources().getDisplayMetrics().widthPixels;
		Settings.STATUS_BAR_HEIGHT = getStatusBarHeight(); // 状态栏高度
		// 文件目录
		String path = "";
		// Uses external storage when it is mounted, else the data directory; e.g. external root
		// plus "/com.android.carwashing_seller/pic" for PIC_PATH.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName();
		} else {
			path = Environment.getDataDirectory().getPath() + "/data/" + getPackageName();
		}
		Settings.TEMP_PATH = path + "/tmp";
		Settings.PIC_PATH = path + "/pic";
		Settings.PHOTO_PATH = path + "/photo";
		Settings.APK_PATH = path + "/apk";
		Settings.APK_SAVE = Settings.APK_PATH;
		Settings.VIDEO_PATH = path + "/video";
		// Creates each directory, with any missing parents, if it does not already exist.
		new File(Settings.TEMP_PATH).mkdirs();
		new File(Settings.PIC_PATH).mkdirs();
		new File(Settings.PHOTO_PATH).mkdirs();
		new File(Settings.APK_PATH).mkdirs();
		new File(Settings.VIDEO_PATH).mkdirs();
		// DatabaseHelper
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
	}

	/**
	 * System.exit follows directly, so code after a call to this method does not run.
	 */
	public void finish() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
		System.exit(0);
	}

	/**
	 * Returns -1 when no value has been stored under "patientid".
	 */
	public int getPatientId() {
		SharedPreferences sp = getSharedPreferences("patientid", Activity.MODE_PRIVATE);
		return sp.getInt("patientid", -1);
	}

	public void removeCurrentActivity() {
		if(mActivityList == null || mActivityList.size() < 1){
			return;
		}
		// Finishes the most recently added activity and drops its entry from the list.
		mActivityList.remove(mActivityList.size() - 1).finish();
	}

	/**
	 * Null activities are ignored.
	 */
	public void addCurrentActivity(Activity activity) {
		if((activity == null) || mActivityList == null){
			return;
		}
		mActivityList.add(activity);
	}
	
	public static CarwashingApplication getInstance(){
		return mCarwashingApplication;
	}
}
