/*
 * Drives the valet-parking screens of merchant 105 against the order and merchant records held by
 * Jobs.server(). Before each test, reset puts the seeded orders back and sets the merchant idle,
 * so tests may change them freely. home() logs in and builds the screen the login started. rows,
 * at, row and openRow find an order's row by car number and expand it, and step walks one order
 * through its dialog. Pushes are sent as broadcasts to the home, history and settings screens, and
 * Jobs.requests counts the server calls they cause.
 */
package com.android.carwashing_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.SelfSettingActivity;
import com.android.carwashing_seller.activity.valetPark.ValetParkHistoryActivity;
import com.android.carwashing_seller.activity.valetPark.ValetParkHomeActivity;
import com.android.carwashing_seller.data.OrderList;
import com.fushi.lib.listview.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ValetParkTest {

	@After
	public void quiet() {
		Jobs.quiet();
	}

	/** The valet orders and the merchant's state as seeded, whatever an earlier test changed. */
	@Before
	public void reset() {
		StandInServer s = Jobs.server();
		// Reads seed.json afresh from the server's resources, so the orders come back exactly as
		// seeded even if an earlier test added or changed some.
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		// Both writes happen while holding the server's lock, so code that also locks the server
		// sees either neither change or both.
		synchronized (s) {
			s.data.add("valet_orders", seed.get("valet_orders"));
			// Idle is 0; the busy-idle test expects the idle label at the start.
			s.find("merchants", "id", "105").addProperty("userstate", 0);
		}
	}

	private static ActivityController<ValetParkHomeActivity> home() {
		LoginActivity login = Jobs.submitLogin("13800000005", "123456");
		// Login starts the next screen only after its request returns. The test therefore waits
		// for a started intent, then checks that it targets the valet home.
		Jobs.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(ValetParkHomeActivity.class.getName(), intent.getComponent().getClassName());
		// The home is built from login's own intent, so any extras login put in reach it. The
		// controller is returned so tests can pause and stop the screen.
		return Robolectric.buildActivity(ValetParkHomeActivity.class, intent).setup();
	}

	private static ListAdapter rows(Activity screen, int listId) {
		ListView lv = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter with header views. Unwrapping gives positions
		// that match the order items, so position 0 is the first order.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The position of the home row showing the car. */
	private static int at(ValetParkHomeActivity home, String car) {
		ListAdapter a = rows(home, R.id.listview_valet_park_home);
		// Returns the first row whose car number matches; a missing car fails the test.
		for (int i = 0; i < a.getCount(); i++) {
			if (car.equals(((OrderList) a.getItem(i)).getCar_num())) {
				return i;
			}
		}
		throw new AssertionError("no row " + car);
	}

	/** The home row showing the car, bound afresh. */
	private static View row(ValetParkHomeActivity home, String car) {
		// getView with no view to reuse binds a new row from the adapter's current state, so it
		// reflects taps made on earlier row views.
		return rows(home, R.id.listview_valet_park_home).getView(at(home, car), null, null);
	}

	private static View openRow(ValetParkHomeActivity home, String car) {
		// The click goes to a row view that is then thrown away. The expanded state is kept by the
		// adapter, so a freshly bound row shows it.
		row(home, car).findViewById(R.id.ll_top).performClick();
		View row = row(home, car);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_below).getVisibility());
		return row;
	}

	private static int valetType(int orderId) {
		// Reads the order's current valetpark_type from the server, the value each dialog step
		// changes.
		return Jobs.server().find("valet_orders", "id", "" + orderId).get("valetpark_type").getAsInt();
	}

	@Test
	public void orderListLoadsOnOpenAndPullDownAndARowExpands() {
		ValetParkHomeActivity home = home().get();
		ListAdapter a = rows(home, R.id.listview_valet_park_home);
		Jobs.waitUntil(() -> a.getCount() == 8); // the finished (status 6) and other merchants' orders stay out
		View top = a.getView(0, null, null);
		// Rows are numbered from the bottom: with 8 orders the top row reads 8号, and after a
		// ninth, newer order is added it reads 9号.
		assertEquals("8号", Jobs.text(top, R.id.tv_top_number));
		assertEquals("等待您处理", Jobs.text(top, R.id.tv_top_order_status));
		assertEquals("预约时间  03-01 14:30", Jobs.text(top, R.id.tv_top_time_middle));
		assertEquals("10:50", Jobs.text(top, R.id.tv_top_time_right));
		// Rows start collapsed, with the appointment time in the middle and the order time on the
		// right.
		assertEquals(View.GONE, top.findViewById(R.id.ll_below).getVisibility());
		assertEquals("预约已处理", Jobs.text(a.getView(2, null, null), R.id.tv_top_order_status));

		View open = openRow(home, "京A12345");
		// When expanded, the middle shows the full order time and the right-hand time is hidden.
		assertEquals("下单时间：2016-03-01 10:50", Jobs.text(open, R.id.tv_top_time_middle));
		assertEquals(View.GONE, open.findViewById(R.id.tv_top_time_right).getVisibility());
		assertEquals("预约时间  03-01 14:30", Jobs.text(open, R.id.tv_below_duty_time));
		assertEquals("车辆：京A12345  奥迪  黑色", Jobs.text(open, R.id.tv_below_car_info));
		assertEquals("电话：13900000001", Jobs.text(open, R.id.tv_below_phone));
		// The E55555 line has no brand part, only the number and the colour.
		assertEquals("车辆：京E55555  银色", Jobs.text(openRow(home, "京E55555"), R.id.tv_below_car_info));

		// The new order copies order 501, so it has the same merchant and status, with its own id,
		// car and a later time. deepCopy leaves 501 itself unchanged.
		JsonObject added = Jobs.server().find("valet_orders", "id", "501").deepCopy();
		added.addProperty("id", 509);
		added.addProperty("car_num", "京J99999");
		added.addProperty("time", "2016-03-02 08:00:00");
		Jobs.server().list("valet_orders").add(added);
		// Pull-down reloads the list, and the later order then sorts first.
		Jobs.pull((PullToRefreshListView) home.findViewById(R.id.listview_valet_park_home), true);
		Jobs.waitUntil(() -> a.getCount() == 9);
		assertEquals("京J99999", ((OrderList) a.getItem(0)).getCar_num());
		assertEquals("9号", Jobs.text(a.getView(0, null, null), R.id.tv_top_number));
	}

	@Test
	public void busyIdleTapsAreSavedAndTheLabelShowsTheServersState() {
		ValetParkHomeActivity home = home().get();
		assertEquals("闲", Jobs.text(home, R.id.tv_valet_park_home_merchant_status));
		JsonObject merchant = Jobs.server().find("merchants", "id", "105");
		home.findViewById(R.id.ll_valet_park_home_merchant_status).performClick();
		// Each tap goes to the server, and the label changes only once the reply arrives. The
		// stored userstate is 1 for busy and 0 for idle.
		Jobs.waitUntil(() -> "忙".equals(Jobs.text(home, R.id.tv_valet_park_home_merchant_status)));
		assertEquals(1, merchant.get("userstate").getAsInt());
		home.findViewById(R.id.ll_valet_park_home_merchant_status).performClick();
		Jobs.waitUntil(() -> "闲".equals(Jobs.text(home, R.id.tv_valet_park_home_merchant_status)));
		assertEquals(0, merchant.get("userstate").getAsInt());
	}

	/** Opens the car's row, taps its left button and the dialog's button, waits for the server. */
	private static View step(ValetParkHomeActivity home, String car, String left, String right, boolean tapRight,
			int orderId, int next, String toast) {
		// left and right are the dialog's expected labels, and tapRight picks which one to tap.
		// next is the valetpark_type the order must have afterwards, and toast is the message
		// shown on success.
		View row = openRow(home, car);
		// The left button must be enabled. After an accept it turns disabled, so a second step on
		// the same order would fail here.
		assertTrue(row.findViewById(R.id.btn_below_left).isEnabled());
		row.findViewById(R.id.btn_below_left).performClick();
		// Finds the shown dialog that has a btn_right.
		Dialog d = Jobs.dialogWith(R.id.btn_right);
		assertEquals(left, Jobs.text(d.getWindow().getDecorView(), R.id.btn_left));
		assertEquals(right, Jobs.text(d.getWindow().getDecorView(), R.id.btn_right));
		d.findViewById(tapRight ? R.id.btn_right : R.id.btn_left).performClick();
		// The toast marks the end of the round trip; only then is the stored type compared.
		Jobs.waitUntil(() -> ShadowToast.showedToast(toast));
		assertEquals(next, valetType(orderId));
		return row(home, car);
	}

	@Test
	public void orderStepsAreSavedAndTheRowShowsTheNextState() {
		ValetParkHomeActivity home = home().get();
		Jobs.waitUntil(() -> rows(home, R.id.listview_valet_park_home).getCount() == 8);

		// Starting from the seeded states, accepting gives 2, refusing 3, picked up 4 and not
		// picked up 5, each decided by the button tapped in step.
		View accepted = step(home, "京B22222", "拒绝", "接单", true, 502, 2, "接单成功");
		assertEquals("已接单", Jobs.text(accepted, R.id.tv_below_status));
		assertEquals("预约已处理", Jobs.text(accepted, R.id.tv_top_order_status));
		assertEquals("处理", Jobs.text(accepted, R.id.btn_below_left));
		assertFalse(accepted.findViewById(R.id.btn_below_left).isEnabled());

		// Refusing hides the action button and shows the centred call button instead.
		View refused = step(home, "京A12345", "拒绝", "接单", false, 501, 3, "拒接成功");
		assertEquals("已拒绝", Jobs.text(refused, R.id.tv_below_status));
		assertEquals(View.GONE, refused.findViewById(R.id.btn_below_left).getVisibility());
		assertEquals(View.VISIBLE, refused.findViewById(R.id.tv_below_call_middle).getVisibility());

		assertEquals("已接车", Jobs.text(step(home, "京D44444", "未接到车", "已接到车", true, 504, 4, "已接到车"),
				R.id.tv_below_status));
		assertEquals("未接到车", Jobs.text(step(home, "京E55555", "未接到车", "已接到车", false, 505, 5, "未接到车"),
				R.id.tv_below_status));
	}

	@Test
	public void aCallButtonDialsThePhoneAndARowWithoutOneSaysSo() {
		ValetParkHomeActivity home = home().get();
		Jobs.waitUntil(() -> rows(home, R.id.listview_valet_park_home).getCount() == 8);
		// The right button starts a dial intent carrying the phone number.
		openRow(home, "京D44444").findViewById(R.id.btn_below_right).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000004", dial.getDataString());

		// A tap anywhere on the button strip dials as well.
		openRow(home, "京H88888").findViewById(R.id.ll_below_cantain_btns).performClick();
		assertEquals("tel:13900000008", shadowOf(home).getNextStartedActivity().getDataString());

		View noPhone = openRow(home, "京G77777");
		assertEquals("电话：", Jobs.text(noPhone, R.id.tv_below_phone));
		noPhone.findViewById(R.id.ll_below_cantain_btns).performClick();
		assertTrue(ShadowToast.showedToast("号码暂无"));
		// getNextStartedActivity removes what it returns, so null here means the no-phone tap
		// started nothing new.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	private static ActivityController<ValetParkHistoryActivity> history(ActivityController<ValetParkHomeActivity> home) {
		home.get().findViewById(R.id.ll_valet_park_home_history).performClick();
		// Android pauses and stops a screen once another covers it. The test does the same to home
		// before building history from the intent.
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop();
		assertEquals(ValetParkHistoryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ValetParkHistoryActivity.class, intent).setup();
	}

	@Test
	public void historyLoadsAndPagesWithPullUp() {
		ValetParkHistoryActivity history = history(home()).get();
		assertEquals("订单历史", Jobs.text(history, R.id.title));
		PullToRefreshListView list = history.findViewById(R.id.valet_parking_history_listview);
		ListAdapter a = rows(history, R.id.valet_parking_history_listview);
		// The first page holds 10 orders.
		Jobs.waitUntil(() -> a.getCount() == 10);
		View first = a.getView(0, null, null);
		assertEquals("02-28 18:00", Jobs.text(first, R.id.tv_valet_parking_history_order_time));
		assertEquals("京K10001", Jobs.text(first, R.id.tv_valet_parking_history_num));
		assertEquals("02-28 19:00", Jobs.text(first, R.id.tv_valet_parking_history_duty_time));
		// The first order has an empty description; the second shows colour and brand joined by a
		// dash.
		assertEquals("", Jobs.text(first, R.id.tv_valet_parking_history_desc));
		assertEquals("¥20.0", Jobs.text(first, R.id.tv_valet_parking_history_money));
		assertEquals("黑色-奔驰", Jobs.text(a.getView(1, null, null), R.id.tv_valet_parking_history_desc));

		// Pull-up fetches the next page, here the last 2 orders, for 12 rows in all.
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> a.getCount() == 12);
		assertEquals("京K10012", ((OrderList) a.getItem(11)).getCar_num());
		// the last page switches pull-up off
		assertEquals(0, Jobs.requests("merchantvaletpark", "history", () -> Jobs.pull(list, false)));

		ListView lv = list.getRefreshableView();
		lv.setSelection(0); // back to the top
		// Pull-down is only picked up at the top of the list, so the test waits until the first
		// row is in view and not scrolled off.
		Jobs.waitUntil(() -> lv.getFirstVisiblePosition() <= 1 && lv.getChildAt(0).getTop() >= 0);
		// Pull-down replaces the list with the first page again, bringing it back to 10 rows.
		Jobs.pull(list, true);
		Jobs.waitUntil(() -> a.getCount() == 10);
		assertEquals("京K10001", ((OrderList) a.getItem(0)).getCar_num());
	}

	/** NEW_VALET_SYS_MSG: the first new order's dialog; accepting (or refusing) it changes it on the server. */
	private static void newOrderPush(Activity screen, boolean accept) {
		// The broadcast makes the screen show the first new order; with the seeded data that is
		// order 502.
		screen.sendBroadcast(new Intent("INTENT_ACTION_NEW_VALET_SYS_MSG"));
		Dialog d = Jobs.dialogWith(R.id.jiedan);
		View v = d.getWindow().getDecorView();
		assertEquals("京B22222", Jobs.text(v, R.id.dialog_car_number));
		assertEquals("2016-03-01 10:40:00", Jobs.text(v, R.id.dialog_time));
		assertEquals("白色-大众", Jobs.text(v, R.id.dialog_car_kind));
		// the car picture the stand-in serves takes the placeholder's place
		ImageView car = d.findViewById(R.id.car_img);
		// Comparing the centre pixel of the served picture with the dialog's tells the served
		// image apart from the placeholder without comparing whole bitmaps.
		int served = centre(BitmapFactory.decodeStream(StandInServer.class.getResourceAsStream("files/car.png")));
		Jobs.waitUntil(() -> car.getDrawable() instanceof BitmapDrawable
				&& centre(((BitmapDrawable) car.getDrawable()).getBitmap()) == served);
		if (accept) {
			d.findViewById(R.id.jiedan).performClick();
		} else {
			// Refusing asks for confirmation in a second dialog.
			d.findViewById(R.id.jujie).performClick();
			Dialog sure = Jobs.dialogWith(R.id.sure);
			assertEquals("你确定无法接单吗？", Jobs.text(sure.getWindow().getDecorView(), R.id.intro));
			sure.findViewById(R.id.sure).performClick();
		}
		// The result appears in a new dialog. texts joins all its labels, so the message is found
		// wherever it sits.
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(accept ? "接单成功" : "拒接成功"));
		assertEquals(accept ? 2 : 3, valetType(502));
	}

	private static int centre(Bitmap bitmap) {
		// Integer division picks the middle pixel; for a 101×60 bitmap that is (50, 30).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static String texts(View v) {
		StringBuilder all = new StringBuilder();
		if (v instanceof android.widget.TextView) {
			// Each label ends with a bar so that neighbouring texts don't run together, and the
			// depth-first order follows the view tree.
			all.append(((android.widget.TextView) v).getText()).append('|');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				all.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** VALET_PAY_MSG: the pay dialog with the car number and the time ("明天" for a later day). */
	private static void payPush(Activity screen) {
		// Tomorrow is now plus 24 hours, formatted as a date with the time 14:30:00 appended.
		Date tomorrow = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
		Intent pay = new Intent("INTENT_ACTION_VALET_PAY_MSG").putExtra("car_num", "京A12345")
				.putExtra("order_time", new SimpleDateFormat("yyyy-MM-dd").format(tomorrow) + " 14:30:00");
		screen.sendBroadcast(pay);
		Dialog d = Jobs.dialogWith(R.id.valetpark_pay_num);
		assertEquals("京A12345", Jobs.text(d.getWindow().getDecorView(), R.id.valetpark_pay_num));
		// A later day is shown as 明天 before the time, while an order for today shows the time
		// alone.
		assertEquals("预约时间：明天14:30订单", Jobs.text(d.getWindow().getDecorView(), R.id.valetpark_pay_date));
		d.findViewById(R.id.valetpark_pay_btn).performClick();
		assertFalse(d.isShowing());
		// putExtra replaces order_time on the same intent, so the second push carries today's
		// date.
		screen.sendBroadcast(pay.putExtra("order_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:05:00"));
		Dialog today = Jobs.dialogWith(R.id.valetpark_pay_num);
		assertEquals("预约时间：09:05订单", Jobs.text(today.getWindow().getDecorView(), R.id.valetpark_pay_date));
	}

	@Test
	public void pushesOnTheHomeShowTheNewOrderAndPayDialogs() {
		ValetParkHomeActivity home = home().get();
		Jobs.waitUntil(() -> rows(home, R.id.listview_valet_park_home).getCount() == 8);
		newOrderPush(home, true);
		ListAdapter a = rows(home, R.id.listview_valet_park_home);
		// Accepting makes the home reload, so the test waits until the reloaded item for B22222
		// has type 2.
		Jobs.waitUntil(() -> ((OrderList) a.getItem(at(home, "京B22222"))).getValetpark_type() == 2); // reloaded
		assertEquals("已接单", Jobs.text(openRow(home, "京B22222"), R.id.tv_below_status));
		payPush(home);
	}

	@Test
	public void pushesOnTheHistoryShowTheNewOrderAndPayDialogs() {
		ValetParkHistoryActivity history = history(home()).get();
		// On the history screen the refuse path is the one checked.
		newOrderPush(history, false);
		payPush(history);
	}

	@Test
	public void pushesOnTheSettingsScreenShowTheNewOrderAndPayDialogs() {
		ActivityController<ValetParkHomeActivity> home = home();
		// The title's left button starts the settings screen, and home is paused and stopped as it
		// would be beneath it.
		home.get().findViewById(R.id.title_left_btn).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop();
		SelfSettingActivity settings = Jobs.open(SelfSettingActivity.class, intent);
		newOrderPush(settings, true);
		payPush(settings);
	}

	/** getFirstOrder requests one new-order push brings after the screen was paused and resumed without a stop. */
	private static int firstOrderRequestsAfterPauseAndResume(ActivityController<? extends Activity> screen) {
		// The screen is only paused and resumed, never stopped, before the single push.
		screen.pause().resume();
		return Jobs.requests("merchantvaletpark", "getFirstOrder", () -> {
			screen.get().sendBroadcast(new Intent("INTENT_ACTION_NEW_VALET_SYS_MSG"));
			// The dialog is dismissed so it is not left showing.
			Jobs.dialogWith(R.id.jiedan).dismiss();
		});
	}

	@Test
	public void aScreenPausedAndResumedWithoutAStopAsksForANewOrderOncePerPush() {
		ActivityController<ValetParkHomeActivity> home = home();
		home.get().findViewById(R.id.title_left_btn).performClick();
		Intent settings = shadowOf(home.get()).getNextStartedActivity();
		// Home has only been paused and resumed here, and one request is expected for the push.
		assertEquals(1, firstOrderRequestsAfterPauseAndResume(home));
		ActivityController<ValetParkHistoryActivity> history = history(home);
		// history() has stopped home first, and with history in front a single request is
		// expected.
		assertEquals(1, firstOrderRequestsAfterPauseAndResume(history));
		history.pause().stop();
		// History is stopped before the settings screen is built from the intent home started
		// earlier; again one request is expected.
		assertEquals(1, firstOrderRequestsAfterPauseAndResume(Robolectric.buildActivity(SelfSettingActivity.class, settings).setup()));
	}
}
