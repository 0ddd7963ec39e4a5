package com.android.carwashing_seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.carwashing_seller.activity.LoginActivity;
import com.fushi.lib.listview.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.MediaProvider;
import standin.StandInServer;

/** What the job tests share: the stand-in server, waiting for the app's tasks, logging in, pulling. */
public final class Jobs {

	private Jobs() {
	}

	public static StandInServer server() {
		try {
			return StandInServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** How many requests of the action the server gets while the run goes on and 300 ms after. */
	public static int requests(String endpoint, String action, Runnable run) {
		AtomicInteger count = new AtomicInteger();
		StandInServer.Action[] real = {null};
		real[0] = server().on(endpoint, action, (params, files) -> {
			count.incrementAndGet();
			return real[0].handle(params, files);
		});
		try {
			run.run();
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} finally {
			server().on(endpoint, action, real[0]);
		}
		return count.get();
	}

	/** Runs the main looper until the condition holds; the app's tasks work on real threads. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the phone and password into the login screen and taps the login button. */
	public static LoginActivity submitLogin(String phone, String password) {
		server();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.register).performClick();
		return login;
	}

	/** Logs in through LoginActivity and opens the home screen it starts. */
	public static <T extends Activity> T login(String phone, Class<T> home) {
		LoginActivity login = submitLogin(phone, "123456");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return open(home, shadowOf(login).getNextStartedActivity());
	}

	/** Opens the screen an intent names, as Android would. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(intent.getComponent().getClassName() + " started, not " + screen.getName());
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the activity started last. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(screen, shadowOf(from).getNextStartedActivity());
	}

	/** A finger drag down (pull-down) or up (pull-up) over the list. */
	public static void pull(PullToRefreshBase<ListView> list, boolean down) {
		if (!down) {
			ListView lv = list.getRefreshableView();
			lv.setSelection(lv.getCount() - 1);
			settle();
			lv.scrollListBy(lv.getHeight());
			settle();
		}
		float from = down ? 100 : 400;
		float to = down ? 400 : 100;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/** Whether the list shows its "正在刷新..." header. */
	public static boolean refreshing(PullToRefreshBase<ListView> list) {
		return ((android.view.ViewGroup) list.getRefreshableView().getChildAt(0)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	/** The newest dialog still showing that holds the view. */
	public static Dialog dialogWith(int id) {
		Dialog[] found = {null};
		waitUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
					found[0] = shown.get(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Lets the main looper run what a short while brings (posted and delayed work). */
	public static void settle() {
		for (int i = 0; i < 5; i++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits until the app's tasks have ended and runs what they post. A task answering after the
	 * test would post to the main looper that the next test starts with, for screens that are gone.
	 */
	public static void quiet() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 3; i++) {
			waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			settle();
		}
	}
}
