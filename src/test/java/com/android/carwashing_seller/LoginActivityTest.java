/*
 * Tests the login screen under Robolectric against the test server that Jobs starts. The tests
 * cover the screen's first state, which home screen and saved preferences each merchant type gets,
 * the two refusals (a wrong password and an empty field), refilling the fields from a saved login,
 * and the application's default uncaught-exception handler. The app's requests run on real
 * threads, so results are polled with Jobs.waitUntil, and each test ends with Jobs.quiet.
 */
package com.android.carwashing_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.android.carwashing_seller.activity.HomeActivity;
import com.android.carwashing_seller.activity.LetMeGoActivity;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.NoCooperationActivity;
import com.android.carwashing_seller.activity.valetPark.ValetParkHomeActivity;
import com.android.carwashing_seller.common.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void quiet() {
		Jobs.quiet();
	}

	@Test
	public void startShowsTheLoginScreen() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Only starting the login screen comes before these checks, so the picture directory must
		// exist and the application's helper must be open by then.
		assertTrue(new File(Settings.PIC_PATH).isDirectory());
		assertTrue(CarwashingApplication.getInstance().getmHelper().isOpen());
		assertEquals("商户登录", Jobs.text(login, R.id.title));
		assertEquals(View.VISIBLE, login.findViewById(R.id.username).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
		assertEquals("登录", Jobs.text(login, R.id.register));
	}

	@Test
	public void eachMerchantTypeOpensItsHome() {
		// Each row holds a phone, the home class that login must start, and the merchant type the
		// server reports for it. The type digit also builds the expected ids: type 4 gives user_id
		// "104" and merchant_id "14".
		Object[][] merchants = {
				{"13800000001", LetMeGoActivity.class, 1}, {"13800000002", NoCooperationActivity.class, 2},
				{"13800000004", HomeActivity.class, 4}, {"13800000005", ValetParkHomeActivity.class, 5}};
		for (Object[] m : merchants) {
			LoginActivity login = Jobs.submitLogin((String) m[0], "123456");
			// The screen finishing itself marks a successful login; only then are the started
			// intent and the saved preferences read.
			Jobs.waitUntil(login::isFinishing);
			Intent home = shadowOf(login).getNextStartedActivity();
			assertEquals(((Class<?>) m[1]).getName(), home.getComponent().getClassName());
			SharedPreferences prefs = login.getSharedPreferences("CAR_WASHING_SELLER", Context.MODE_PRIVATE);
			assertEquals(m[2], prefs.getInt("type", -1));
			assertEquals(m[0], prefs.getString("phone", ""));
			assertEquals("123456", prefs.getString("password", ""));
			assertEquals("10" + m[2], prefs.getString("user_id", ""));
			assertEquals("1" + m[2], prefs.getString("merchant_id", ""));
			assertTrue(prefs.getString("portrait", "").endsWith("/carwashing/files/merchant.png"));
			assertEquals(m[0], CarwashingApplication.getInstance().getMerchantUser().getPhone());
			// Only types 1 and 2 are checked for the parkstate extra, and here it equals the type:
			// phone 13800000001 gives parkstate 1.
			if ((Integer) m[2] <= 2) {
				assertEquals(m[2], home.getIntExtra("parkstate", 0));
			}
		}
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		LoginActivity login = Jobs.submitLogin("13800000004", "wrong");
		// The text comes from the server's answer, which arrives on a worker thread, so the test
		// polls for it instead of reading it right after the tap.
		Jobs.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.getLoadingDialog().isShowing());
	}

	@Test
	public void anEmptyFieldIsRefusedWithoutARequest() {
		// No waitUntil follows the tap, so the refusal happens on the click itself, before any
		// request. The empty saved phone shows that nothing was stored.
		LoginActivity login = Jobs.submitLogin("13800000004", "");
		assertEquals("请输入手机号或密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.getLoadingDialog().isShowing());
		assertEquals("", login.getSharedPreferences("CAR_WASHING_SELLER", Context.MODE_PRIVATE).getString("phone", ""));
	}

	@Test
	public void theSavedPhoneAndPasswordFillTheFields() {
		LoginActivity first = Jobs.submitLogin("13800000005", "123456");
		Jobs.waitUntil(first::isFinishing);
		// A second login screen reads the phone and password that the first, successful login
		// stored.
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000005", ((EditText) next.findViewById(R.id.username)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void anUncaughtExceptionWithNoActivityGoesToTheHandlerInstalledBefore() throws Exception {
		// The previous default handler is kept and put back in finally, so later tests run with
		// the handler they started with.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		AtomicReference<Throwable> reported = new AtomicReference<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> reported.set(e));
		try {
			// onCreate runs again after the test's handler is set, so the application's handler is
			// installed on top of it. Clearing the activity list gives that handler no activity to
			// act on.
			RuntimeEnvironment.getApplication().onCreate();
			CarwashingApplication.mActivityList.clear();
			RuntimeException crash = new RuntimeException("crash");
			// The exception is thrown on its own thread so the default handler receives it. join()
			// makes sure it was reported before the assertion reads it.
			Thread worker = new Thread(() -> {
				throw crash;
			});
			worker.start();
			worker.join();
			assertSame(crash, reported.get());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
