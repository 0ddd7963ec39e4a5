/*
 * Tests, as the car-wash merchant, screens opened with the intents the orders tab sends. Each test
 * logs in through Jobs and drives the screens with clicks and with touch events built here for the
 * pager and the wheels. It checks both what rows show and what the server data holds. Rows are
 * read by joining the texts of visible TextViews with "|", skipping each list's first child. The
 * tests share the server object. They hold its lock to keep answers back while they act, and after
 * each test its "history_orders" entry is put back from SEED.
 */
package com.android.carwashing_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.carwashing_seller.activity.HistoryOrderActivity;
import com.android.carwashing_seller.activity.HomeActivity;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.SetOnsaleActivity;
import com.android.carwashing_seller.activity.TimeLimitActivity;
import com.android.carwashing_seller.activity.VCodeActivity;
import com.android.carwashing_seller.activity.VerifyActivity;
import com.android.carwashing_seller.view.ChildViewPager;
import com.android.carwashing_seller.wheel.WheelView;
import com.fushi.lib.listview.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Coupons (VCode, Verify), timed sales (TimeLimit, SetOnsale) and the order history, as the car-wash merchant. */
@RunWith(RobolectricTestRunner.class)
public class CouponsSalesHistoryTest {

	/**
	 * Indexed by digit, so KEYS[c - '0'] maps '7' to bnt7; any other character falls outside the
	 * array.
	 */
	private static final int[] KEYS = {R.id.bnt0, R.id.bnt1, R.id.bnt2, R.id.bnt3, R.id.bnt4, R.id.bnt5, R.id.bnt6,
			R.id.bnt7, R.id.bnt8, R.id.bnt9};

	/**
	 * Snapshot taken when the class loads. Only "history_orders" is restored from it, because one
	 * test changes a history order's status.
	 */
	private static final JsonObject SEED = Jobs.server().data.deepCopy();

	@After
	public void restoreServer() {
		Jobs.quiet();
		// Takes the same lock the tests hold while they keep the server from answering.
		synchronized (Jobs.server()) {
			Jobs.server().data.add("history_orders", SEED.get("history_orders").deepCopy());
		}
	}

	@Test
	public void aCouponIsVerifiedUsedAndThenRefused() {
		VCodeActivity vcode = fromOrders(VCodeActivity.class);
		// With no code the verify tap only toasts and starts no screen.
		vcode.findViewById(R.id.bntv).performClick();
		assertEquals("请输入券码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(vcode).getNextStartedActivity());

		VerifyActivity canUse = verify(vcode, "88001001");
		assertEquals("验证成功,可以使用!", Jobs.text(canUse, R.id.verfy_result_layout));
		assertEquals("普通洗车券 30元", Jobs.text(canUse, R.id.verfy_result_content_layout));
		assertEquals("2030-12-31", Jobs.text(canUse, R.id.not_validity));
		assertEquals("09:00-21:00", Jobs.text(canUse, R.id.limite_time));

		// Using the coupon finishes this screen and opens a new VerifyActivity that shows the use.
		canUse.findViewById(R.id.ok_button).performClick();
		Jobs.waitUntil(canUse::isFinishing);
		VerifyActivity used = Jobs.next(canUse, VerifyActivity.class);
		JsonObject coupon = Jobs.server().find("verify_coupons", "coupon_id", "88001001");
		assertEquals("使用成功!", Jobs.text(used, R.id.verfy_result_layout));
		assertEquals("使用时间: " + coupon.get("usetime").getAsString(), Jobs.text(used, R.id.validity));
		assertEquals("工单号: GD88001001", Jobs.text(used, R.id.not_validity));
		assertEquals(View.GONE, used.findViewById(R.id.bottom_layout).getVisibility());

		// No digits are typed, so the code still in the field is checked again and is now refused
		// with its use time.
		VerifyActivity again = verify(vcode, "");
		assertEquals("已验证,不可使用!", Jobs.text(again, R.id.verfy_result_layout));
		assertEquals("该券已于" + coupon.get("usetime").getAsString() + "使用", Jobs.text(again, R.id.verfy_result_content_layout));
		assertEquals(View.GONE, again.findViewById(R.id.validity).getVisibility());
	}

	@Test
	public void usingACouponAlreadyUsedAtAnotherScreenShowsTheFailure() {
		VCodeActivity vcode = fromOrders(VCodeActivity.class);
		// Both result screens are opened before either use, so each shows the coupon as usable.
		VerifyActivity first = verify(vcode, "88001002");
		VerifyActivity second = verify(vcode, "");
		first.findViewById(R.id.ok_button).performClick();
		Jobs.waitUntil(first::isFinishing);
		// The screen after a successful use is started with activityType 3.
		assertEquals(3, shadowOf(first).getNextStartedActivity().getIntExtra("activityType", 0));
		second.findViewById(R.id.ok_button).performClick();
		Jobs.waitUntil(second::isFinishing);
		VerifyActivity failed = Jobs.next(second, VerifyActivity.class);
		assertEquals("使用失败，该券已使用", Jobs.text(failed, R.id.verfy_result_layout));
		assertEquals(View.GONE, failed.findViewById(R.id.validity).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.not_validity).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.bottom_layout).getVisibility());
	}

	@Test
	public void theSaleAndServiceListsSwitchAndASalesPriceIsChangedOrItIsDeleted() {
		TimeLimitActivity limit = fromOrders(TimeLimitActivity.class);
		ChildViewPager pager = (ChildViewPager) limit.findViewById(R.id.view_Pager);
		// Each pager child is a list of its own. rows() skips the first child, so the sales page
		// needs at least two rows of data.
		Jobs.waitUntil(() -> pager.getChildCount() == 2 && rows(list(pager, 0)).size() >= 2);
		PullToRefreshListView sales = list(pager, 0);
		PullToRefreshListView services = list(pager, 1);
		assertEquals("[普通洗车 轿车|12-31 20:00:00|25.0元|30.0元|修改, 精洗 SUV|06-30 20:00:00|50.0元|60.0元|修改]",
				rows(sales).subList(0, 2).toString());

		// While the lock holds back the server, switching to the services page shows it laid out
		// but empty; after the lock is released its 3 services arrive.
		synchronized (Jobs.server()) {
			limit.findViewById(R.id.activity_layout).performClick();
			Jobs.waitUntil(() -> services.getRefreshableView().getChildAt(0).getHeight() > 0);
			assertEquals("[]", rows(services).toString());
		}
		Jobs.waitUntil(() -> rows(services).size() == 3);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(limit.findViewById(R.id.activity_txt).isSelected());
		assertEquals("[普通洗车 轿车|30.0元|设置优惠, 精洗 SUV|60.0元|设置优惠, 打蜡 全车|120.0元|设置优惠]",
				rows(services).toString());

		// Swiping right goes back to page 0. The wait also requires the sales tab to be selected
		// and its refresh to have ended.
		swipe(pager, true);
		Jobs.waitUntil(() -> pager.getCurrentItem() == 0 && limit.findViewById(R.id.mobile_txt).isSelected() && !Jobs.refreshing(sales));
		assertEquals("普通洗车 轿车|12-31 20:00:00|25.0元|30.0元|修改", rows(sales).get(0));
		int count = rows(sales).size();

		PopupWindow modify = operate(sales, 0);
		modify.getContentView().findViewById(R.id.sure_price).performClick();
		// An empty price is refused with a toast and the popup stays open.
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) modify.getContentView().findViewById(R.id.price)).setText("22");
		modify.getContentView().findViewById(R.id.sure_price).performClick();
		Jobs.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && rows(sales).get(0).contains("|22.0元|"));
		assertFalse(modify.isShowing());
		assertEquals(22.0, Jobs.server().find("timed_sales", "id", "401").get("price").getAsDouble(), 0);

		// Row 1's cancel deletes sale 402 on the server, and the list loses exactly one row.
		operate(sales, 1).getContentView().findViewById(R.id.cancle_sale).performClick();
		Jobs.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(sales).size() == count - 1);
		assertFalse(rows(sales).toString().contains("精洗 SUV"));
		assertNull(Jobs.server().find("timed_sales", "id", "402"));
	}

	@Test
	public void aSaleIsSetOnAServiceThroughTheWheels() {
		TimeLimitActivity limit = fromOrders(TimeLimitActivity.class);
		ChildViewPager pager = (ChildViewPager) limit.findViewById(R.id.view_Pager);
		limit.findViewById(R.id.activity_layout).performClick();
		Jobs.waitUntil(() -> pager.getChildCount() == 2 && rows(list(pager, 1)).size() == 3);
		// Child 3 is the third service row after the first child, the one with server_id 303.
		list(pager, 1).getRefreshableView().getChildAt(3).findViewById(R.id.operate).performClick();
		Intent started = shadowOf(limit).getNextStartedActivityForResult().intent;
		assertEquals(303, started.getLongExtra("server_id", 0));

		SetOnsaleActivity set = Jobs.open(SetOnsaleActivity.class, started);
		assertEquals("设置优惠", Jobs.text(set, R.id.title_left_txt));
		assertTrue(set.findViewById(R.id.title_left_txt).isShown());
		WheelView toDay = (WheelView) set.findViewById(R.id.to_wv_day);
		WheelView toHour = (WheelView) set.findViewById(R.id.to_wv_hour);
		WheelView toMinute = (WheelView) set.findViewById(R.id.to_wv_minute);
		Jobs.waitUntil(() -> toMinute.getHeight() > 0);
		// "明" (tomorrow) 23:00 as the end: the hour and minute labels run from 23 and 59 down to 00
		pick(toDay, 1, 300);
		pick(toHour, 0, 300);
		// A 40 ms drag is lifted while still moving, so the minute wheel flings on to index 59,
		// which shows 00; the end is thus 23:00.
		pick(toMinute, 59, 40);
		((EditText) set.findViewById(R.id.set_price)).setText("99");
		set.findViewById(R.id.finish).performClick();
		Jobs.waitUntil(set::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		JsonObject sale = Jobs.server().find("timed_sales", "server_id", "303");
		assertEquals(99.0, sale.get("price").getAsDouble(), 0);
		assertEquals(day(1) + " 23:00:00", sale.get("endtime").getAsString());
		// The start time is today at the minute of saving, with seconds always 00.
		assertTrue(sale.get("starttime").getAsString().matches(day(0) + " \\d\\d:\\d\\d:00"));

		// Hands the RESULT_OK back to the sale list, whose sales page then shows the new sale
		// last.
		shadowOf(limit).receiveResult(started, Activity.RESULT_OK, null);
		limit.findViewById(R.id.mobile_layout).performClick();
		PullToRefreshListView sales = list(pager, 0);
		Jobs.waitUntil(() -> !Jobs.refreshing(sales) && rows(sales).toString().contains("打蜡"));
		// substring(5) drops "yyyy-" from day(1), leaving the "MM-dd" the row shows.
		assertEquals("打蜡 全车|" + day(1).substring(5) + " 23:00:00|99.0元|120.0元|修改", rows(sales).get(rows(sales).size() - 1));
	}

	@Test
	public void theHistoryPagesAndShowsThePickedDay() {
		HistoryOrderActivity history = fromOrders(HistoryOrderActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.listview);
		assertEquals(day(0), Jobs.text(history, R.id.today));
		Jobs.waitUntil(() -> count(list) == 10);
		assertEquals("普通洗车|已入账|服务时间:" + day(0).substring(5).replace('-', '/') + " 19:40:00|消费金额:¥30.0",
				rows(list).get(0));
		// Pulling from the bottom loads the next page: 10 orders grow to 12.
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> count(list) == 12);
		// Scrolls to the end so the last order gets a row view to read.
		list.getRefreshableView().setSelection(12);
		Jobs.waitUntil(() -> rows(list).get(rows(list).size() - 1).contains(" 08:35:00"));
		assertEquals("打蜡|待入账|服务时间:" + day(0).substring(5).replace('-', '/') + " 08:35:00|消费金额:¥120.0",
				rows(list).get(rows(list).size() - 1));

		history.findViewById(R.id.choose_date).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Jobs.waitUntil(() -> dialog.findViewById(R.id.date_pick_day).getHeight() > 0);
		Calendar then = Calendar.getInstance();
		then.add(Calendar.DATE, -3);
		WheelView year = (WheelView) dialog.findViewById(R.id.date_pick_year);
		WheelView month = (WheelView) dialog.findViewById(R.id.date_pick_month);
		WheelView day = (WheelView) dialog.findViewById(R.id.date_pick_day);
		// The year wheel starts at 2010, so the current year sits at index year - 2010.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2010, year.getCurrentItem());
		pick(year, then.get(Calendar.YEAR) - 2010, 300);
		// The month index is Calendar's zero-based month, and the day index is the date minus 1.
		pick(month, then.get(Calendar.MONTH), 300);
		pick(day, then.get(Calendar.DATE) - 1, 300);
		dialog.findViewById(R.id.date_pick_layout_finish).performClick();
		assertEquals(day(-3), Jobs.text(history, R.id.today));
		Jobs.waitUntil(() -> count(list) == 2);
		assertEquals("精洗 周末|已入账|服务时间:" + day(-3).substring(5).replace('-', '/') + " 16:00:00|消费金额:¥58.0",
				rows(list).get(0));
	}

	@Test
	public void aPullDuringTheFirstHistoryLoadIsDropped() {
		LoginActivity login = loggedIn();
		// Counts the history requests the block makes. One request means the pull made during the
		// first load sent nothing.
		assertEquals(1, Jobs.requests("merchantpost", "history", () -> {
			PullToRefreshListView list;
			synchronized (Jobs.server()) {
				// the server answers nothing until the pull is done
				HistoryOrderActivity history = Jobs.open(HistoryOrderActivity.class, new Intent(login, HistoryOrderActivity.class));
				list = (PullToRefreshListView) history.findViewById(R.id.listview);
				// The pull happens while the lock still holds back the first answer.
				Jobs.pull(list, true);
			}
			Jobs.waitUntil(() -> count(list) == 10);
		}));
	}

	@Test
	public void aReloadedRowWhoseStatusIsNoneOfTheShownOnesShowsNoStatus() {
		HistoryOrderActivity history = fromOrders(HistoryOrderActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.listview);
		Jobs.waitUntil(() -> count(list) == 10);
		assertEquals("已入账", Jobs.text(list.getRefreshableView().getChildAt(1), R.id.statues));
		synchronized (Jobs.server()) {
			// Order 601 is given status 1, a value the row has no text for; after the reload its
			// status view is blank.
			Jobs.server().find("history_orders", "id", "601").addProperty("status", 1);
		}
		Jobs.pull(list, true);
		Jobs.waitUntil(() -> !Jobs.refreshing(list));
		assertEquals("", Jobs.text(list.getRefreshableView().getChildAt(1), R.id.statues));
	}

	/** Logs in as the car-wash merchant (its home screen is left unopened). */
	private static LoginActivity loggedIn() {
		LoginActivity login = Jobs.submitLogin("13800000004", "123456");
		Jobs.waitUntil(login::isFinishing);
		// The login must lead to HomeActivity, whose intent is taken but never opened.
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		return login;
	}

	/** Opens a screen with the intent the orders tab (OrderFragment) sends. */
	private static <T extends Activity> T fromOrders(Class<T> screen) {
		return Jobs.open(screen, new Intent(loggedIn(), screen));
	}

	/** Types the code on the keypad (after what is there), taps verify and opens the result. */
	private static VerifyActivity verify(VCodeActivity vcode, String code) {
		// Lets 600 ms pass before the first key is tapped.
		SystemClock.sleep(600);
		for (char c : code.toCharArray()) {
			vcode.findViewById(KEYS[c - '0']).performClick();
		}
		vcode.findViewById(R.id.bntv).performClick();
		// peek leaves the started intent in place for Jobs.next to open.
		Jobs.waitUntil(() -> shadowOf(vcode).peekNextStartedActivity() != null);
		return Jobs.next(vcode, VerifyActivity.class);
	}

	private static PullToRefreshListView list(ChildViewPager pager, int page) {
		return (PullToRefreshListView) pager.getChildAt(page);
	}

	private static int count(PullToRefreshListView list) {
		// The adapter holds one more entry than the loaded orders, so 1 is subtracted.
		return list.getRefreshableView().getAdapter().getCount() - 1;
	}

	/** The visible texts of each row on screen, joined by "|". */
	private static List<String> rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		List<String> rows = new ArrayList<>();
		// Child 0 is skipped; every row must show at least one text, or substring(1) below would
		// fail.
		for (int i = 1; i < lv.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(lv.getChildAt(i), row);
			rows.add(row.substring(1));
		}
		return rows;
	}

	private static void texts(View v, StringBuilder out) {
		// Hidden and gone views are skipped, along with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.append('|').append(((TextView) v).getText());
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps a sale row's "修改" and gives the popup it opens. */
	private static PopupWindow operate(PullToRefreshListView list, int row) {
		list.getRefreshableView().getChildAt(row + 1).findViewById(R.id.operate).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger swipe across the pager: to the right shows the page before, to the left the page after. */
	private static void swipe(View pager, boolean right) {
		// The finger stays 20 px inside each edge, moving over 5 steps of 10 ms, then holds 80 ms.
		float from = right ? 20 : pager.getWidth() - 20;
		float to = right ? pager.getWidth() - 20 : 20;
		touch(pager, from, to, 0, 5, 10, 80);
	}

	/**
	 * Drags a wheel (five items shown) with a finger until the item comes to the middle, and waits
	 * until it settles there. A drag shorter than 100 ms is lifted moving, so the wheel flings on.
	 */
	private static void pick(WheelView wheel, int index, long ms) {
		// Each wheel item takes a fifth of its height. From item 0 to index 1, items is -1, so the
		// finger moves up by height / 5 and pulls the next item into the middle.
		float items = wheel.getCurrentItem() - index;
		float middle = wheel.getHeight() / 2f;
		// The drag takes ms in 10 steps. From 100 ms on, a 200 ms hold at the end lets the wheel
		// stop before the lift instead of flinging.
		touch(wheel, middle, middle + items * wheel.getHeight() / 5f, 1, 10, ms / 10, ms < 100 ? 0 : 200);
		Jobs.waitUntil(() -> wheel.getCurrentItem() == index);
	}

	/**
	 * axis 0 moves along x and 1 along y, with the other coordinate at the view's centre. All
	 * events share down time t, and times run on from it.
	 */
	private static void touch(View v, float from, float to, int axis, int steps, long stepMs, long holdMs) {
		long t = SystemClock.uptimeMillis();
		float x = axis == 0 ? from : v.getWidth() / 2f;
		float y = axis == 1 ? from : v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		long at = t;
		for (int i = 1; i <= steps; i++) {
			at = t + i * stepMs;
			float p = from + (to - from) * i / steps;
			v.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_MOVE, axis == 0 ? p : x, axis == 1 ? p : y, 0));
		}
		if (holdMs > 0) {
			at += holdMs;
			// A last move at the end point after the hold shows no motion before the finger lifts.
			v.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_MOVE, axis == 0 ? to : x, axis == 1 ? to : y, 0));
		}
		// The lift comes 10 ms after the last event.
		v.dispatchTouchEvent(MotionEvent.obtain(t, at + 10, MotionEvent.ACTION_UP, axis == 0 ? to : x, axis == 1 ? to : y, 0));
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		// Formats the local date offset by the given days as yyyy-MM-dd, the form the screens and
		// server use.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
