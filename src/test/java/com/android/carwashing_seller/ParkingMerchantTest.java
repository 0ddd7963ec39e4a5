/*
 * Drives the parking merchants' screens through the test server's JSON data. Merchant 11 logs in
 * with phone 13800000001 and gets LetMeGoActivity; merchant 12 logs in with 13800000002 and gets
 * NoCooperationActivity. Expected values are computed from the server's lists through the helpers
 * at the end, which deep-copy entries under the server's lock. Several tests hold that same lock
 * to keep a request waiting while the screen changes, then poll for the outcome. After each test,
 * restoreServer drains the app's tasks and puts back the order and record lists taken at class
 * load. Row helpers skip the list's header view.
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
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.carwashing_seller.activity.CaptureActivity;
import com.android.carwashing_seller.activity.LetMeGoActivity;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.NoCooperationActivity;
import com.android.carwashing_seller.activity.OrderHistoryActivity;
import com.android.carwashing_seller.activity.OrderManageActivity;
import com.android.carwashing_seller.activity.ParkBaseActivity;
import com.android.carwashing_seller.activity.ParkingRecordActivity;
import com.android.carwashing_seller.activity.SelfSettingActivity;
import com.android.carwashing_seller.data.ParkRecord;
import com.fushi.lib.listview.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.StandInServer;

/** Issue 8: the parking merchants' homes, records, bookings, complaints and push dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ParkingMerchantTest {

	/**
	 * Indexed by park_type to give a row's expected state text: park_type 6 gives "已拒接" and 7
	 * gives "已接单". Entry 0 is unused because a waiting booking (park_type 0) shows "未接单" instead.
	 */
	private static final String[] STATES = {"", "已付款", "已付款", "已付款", "已取消", "已付款", "已拒接", "已接单"};

	/**
	 * Copied once, when the class loads, before any test changes the data. Only its "park_orders"
	 * and "park_records" entries are put back after each test.
	 */
	private static final JsonObject SEED = Jobs.server().data.deepCopy();

	@After
	public void restoreServer() {
		// Tasks are drained first, so no answer is still writing to the lists being replaced. The
		// lock keeps the server from reading them half restored.
		Jobs.quiet();
		synchronized (Jobs.server()) {
			for (String key : new String[] {"park_orders", "park_records"}) {
				Jobs.server().data.add(key, SEED.get(key).deepCopy());
			}
		}
	}

	@Test
	public void homeListLoadsOnOpenAndOnPullDownWithNewBookingsMarked() {
		// Each row holds the phone, the home class, the merchant id whose orders fill the list,
		// and the id for the booking added in the middle of the test.
		Object[][] homes = {{"13800000001", LetMeGoActivity.class, 11, 1150}, {"13800000002", NoCooperationActivity.class, 12, 1250}};
		for (Object[] h : homes) {
			Activity home = Jobs.login((String) h[0], (Class<? extends Activity>) h[1]);
			PullToRefreshListView list = home.findViewById(R.id.listview);
			// Newest first, which is the order the home list shows its rows in.
			List<JsonObject> orders = orders((Integer) h[2], o -> true);
			Jobs.waitUntil(() -> rows(list) == orders.size());
			for (int i = 0; i < 6; i++) {
				JsonObject o = orders.get(i);
				// substring(11, 16) takes the hour and minute from a "yyyy-MM-dd HH:mm:ss" value:
				// "2016-03-09 18:45:00" gives "18:45". Only a waiting order (park_type 0) carries
				// the badge.
				assertEquals(str(o, "time").substring(11, 16), Jobs.text(row(list, i), R.id.time));
				assertEquals(str(o, "car_num"), Jobs.text(row(list, i), R.id.car_number));
				assertEquals(str(o, "order_time").substring(11, 16), Jobs.text(row(list, i), R.id.order_time));
				int parkType = o.get("park_type").getAsInt();
				assertEquals(parkType == 0 ? "未接单" : STATES[parkType], Jobs.text(row(list, i), R.id.operate1));
				assertEquals(parkType == 0, badge(row(list, i)) != null);
			}

			// a car owner books meanwhile: the pull-down shows the new booking first, marked new
			JsonObject booking = orders.get(0).deepCopy();
			// The booking is a copy of the newest order, so changing it leaves the server's order
			// as it was. It is added under the lock so the server never lists a half-built entry.
			booking.addProperty("id", (Integer) h[3]);
			booking.addProperty("car_num", "京Z" + h[3]);
			booking.addProperty("time", "2016-03-09 18:45:00");
			booking.addProperty("park_type", 0);
			synchronized (Jobs.server()) {
				Jobs.server().list("park_orders").add(booking);
			}
			Jobs.pull(list, true);
			// The pull-down reloads the list, which now has one more row, with the new booking at
			// row 0.
			Jobs.waitUntil(() -> rows(list) == orders.size() + 1);
			assertEquals("京Z" + h[3], Jobs.text(row(list, 0), R.id.car_number));
			assertEquals("18:45", Jobs.text(row(list, 0), R.id.time));
			assertEquals("新", badge(row(list, 0)).getText().toString());
		}
	}

	@Test
	public void theChosenParkingSpaceStateIsSavedAndMarked() {
		LetMeGoActivity letMeGo = Jobs.login("13800000001", LetMeGoActivity.class);
		// The LetMeGo merchant starts with the nervy option marked in its colour and the other two
		// in grey.
		assertMarked(letMeGo, R.id.nervy, "#ee9934");
		// The state options sit in a panel that this button shows in place of the top layout.
		// Choosing an option hides the panel again.
		letMeGo.findViewById(R.id.new_remaned_chewei).performClick();
		assertEquals(View.VISIBLE, letMeGo.findViewById(R.id.park_state_layout).getVisibility());
		assertEquals(View.GONE, letMeGo.findViewById(R.id.let_top_layout).getVisibility());
		// choose taps the option and waits until the merchant entry "101" holds parkstate 2 on the
		// server and the option shows its colour.
		choose(letMeGo, R.id.full, "101", 2, "#f41f1f");
		assertTrue(ShadowToast.showedToast("车位状态修改成功"));
		assertEquals(View.GONE, letMeGo.findViewById(R.id.park_state_layout).getVisibility());
		assertEquals(View.VISIBLE, letMeGo.findViewById(R.id.let_top_layout).getVisibility());
		letMeGo.findViewById(R.id.new_remaned_chewei).performClick();
		choose(letMeGo, R.id.nervy, "101", 1, "#ee9934");

		// On this home the options are tapped directly, with no panel to open first, and the
		// server entry is "102".
		NoCooperationActivity noCoop = Jobs.login("13800000002", NoCooperationActivity.class);
		assertMarked(noCoop, R.id.full, "#f41f1f");
		choose(noCoop, R.id.enough, "102", 0, "#3ecb63");
		choose(noCoop, R.id.full, "102", 2, "#f41f1f");
	}

	@Test
	public void aNewBookingIsAcceptedOrRefusedFromItsRow() {
		LetMeGoActivity letMeGo = Jobs.login("13800000001", LetMeGoActivity.class);
		PullToRefreshListView list = letMeGo.findViewById(R.id.listview);
		Jobs.waitUntil(() -> rows(list) == orders(11, o -> true).size());
		// The newest waiting booking, and its index among all orders, which is also its row on the
		// home list.
		JsonObject accepted = orders(11, o -> o.get("park_type").getAsInt() == 0).get(0);
		int at = orders(11, o -> true).indexOf(accepted);
		row(list, at).findViewById(R.id.operate1).performClick();
		Dialog dialog = Jobs.dialogWith(R.id.jiedan);
		assertEquals(str(accepted, "car_num"), text(dialog, R.id.dialog_car_number));
		// Accepting sets park_type to 7 on the server; the success dialog, the row text and the
		// loss of the badge follow.
		dialog.findViewById(R.id.jiedan).performClick();
		Jobs.waitUntil(() -> order(accepted).get("park_type").getAsInt() == 7);
		Jobs.waitUntil(() -> dialogShows("接单成功"));
		Jobs.waitUntil(() -> "已接单".equals(Jobs.text(row(list, at), R.id.operate1)));
		assertNull(badge(row(list, at)));

		NoCooperationActivity noCoop = Jobs.login("13800000002", NoCooperationActivity.class);
		PullToRefreshListView list2 = noCoop.findViewById(R.id.listview);
		Jobs.waitUntil(() -> rows(list2) == orders(12, o -> true).size());
		JsonObject refused = orders(12, o -> o.get("park_type").getAsInt() == 0).get(0);
		int at2 = orders(12, o -> true).indexOf(refused);
		row(list2, at2).findViewById(R.id.operate1).performClick();
		// Refusing takes two dialogs, the jujie button and then a confirmation, and sets park_type
		// to 6.
		Jobs.dialogWith(R.id.jujie).findViewById(R.id.jujie).performClick();
		Dialog sure = Jobs.dialogWith(R.id.sure);
		assertEquals("你确定无法接单吗？", text(sure, R.id.intro));
		sure.findViewById(R.id.sure).performClick();
		Jobs.waitUntil(() -> order(refused).get("park_type").getAsInt() == 6);
		Jobs.waitUntil(() -> dialogShows("拒接成功"));
		Jobs.waitUntil(() -> "已拒接".equals(Jobs.text(row(list2, at2), R.id.operate1)));
	}

	@Test
	public void parkingRecordsPageAndTakeRemarksAndFees() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		home.findViewById(R.id.title_right_btn).performClick();
		ParkingRecordActivity records = Jobs.next(home, ParkingRecordActivity.class);
		PullToRefreshListView list = records.findViewById(R.id.listview);
		// Records load in pages of five. Two pull-ups reach 10 and then 12 rows, so the last page
		// holds two.
		Jobs.waitUntil(() -> rows(list) == 5);
		JsonObject first = record(501);
		assertEquals(str(first, "enter_time").substring(11, 16), Jobs.text(row(list, 0), R.id.in_time));
		assertEquals(str(first, "leave_time").substring(11, 16), Jobs.text(row(list, 0), R.id.out_time));
		assertEquals(str(first, "park_time"), Jobs.text(row(list, 0), R.id.times));
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> rows(list) == 10);
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> rows(list) == 12);
		// the last page switches pull-up off: a further pull asks nothing and tells nothing
		assertEquals(0, Jobs.requests("merchantpark", "parkRecord", () -> Jobs.pull(list, false)));
		assertFalse(ShadowToast.showedToast("已无更多数据"));
		assertEquals(12, rows(list));

		// The pull-down is done with the list back at its top, and it resets the list to the first
		// page of five.
		top(list);
		Jobs.pull(list, true);
		Jobs.waitUntil(() -> rows(list) == 5);
		// The month card and VIP buttons each save a remark at once. A typed remark is saved by
		// done(), which presses Done on the popup's field. Each one reaches the server's record
		// and the row's onsale text.
		row(list, 0).findViewById(R.id.edit).performClick();
		popup().findViewById(R.id.month_card).performClick();
		Jobs.waitUntil(() -> "月卡".equals(str(record(501), "remark")));
		Jobs.waitUntil(() -> "月卡".equals(Jobs.text(row(list, 0), R.id.onsale)));
		row(list, 1).findViewById(R.id.edit).performClick();
		popup().findViewById(R.id.vip).performClick();
		Jobs.waitUntil(() -> "VIP".equals(Jobs.text(row(list, 1), R.id.onsale)));
		assertEquals("VIP", str(record(502), "remark"));
		row(list, 2).findViewById(R.id.edit).performClick();
		done(popup(), "常客");
		Jobs.waitUntil(() -> "常客".equals(Jobs.text(row(list, 2), R.id.onsale)));
		assertEquals("常客", str(record(503), "remark"));

		// record 505 has no remark: the discount type comes before the fee, so the fee is refused
		row(list, 4).findViewById(R.id.fees).performClick();
		View fee = popup();
		assertEquals("停车费", Jobs.text(fee, R.id.other));
		// The fee field is filled with the whole-number part of park_money: a value of 18.5 would
		// show "18".
		double fee505 = record(505).get("park_money").getAsDouble();
		assertEquals((int) fee505 + "", Jobs.text(fee, R.id.edit_other));
		// The refusal happens before any request, so changeParkRecord is called zero times and the
		// stored fee is unchanged.
		assertEquals(0, Jobs.requests("merchantpark", "changeParkRecord", () -> done(fee, "25")));
		assertTrue(ShadowToast.showedToast("请输入优惠类型"));
		assertEquals(fee505, record(505).get("park_money").getAsDouble(), 0);

		row(list, 3).findViewById(R.id.fees).performClick();
		// The window is kept so the test can check that the popup stays open after "12.5" is
		// refused, with the server's fee unchanged.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		double before = record(504).get("park_money").getAsDouble();
		done(window.getContentView(), "12.5");
		assertTrue(ShadowToast.showedToast("请输入正确金额"));
		assertTrue(window.isShowing());
		assertEquals(before, record(504).get("park_money").getAsDouble(), 0);
	}

	@Test
	public void aPullDuringTheFirstRecordLoadStartsNoSecondRequest() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		assertEquals(1, Jobs.requests("merchantpark", "parkRecord", () -> {
			PullToRefreshListView list;
			// the server holds the first request until the pull is done
			synchronized (Jobs.server()) {
				home.findViewById(R.id.title_right_btn).performClick();
				list = Jobs.next(home, ParkingRecordActivity.class).findViewById(R.id.listview);
				Jobs.pull(list, true);
			}
			Jobs.waitUntil(() -> rows(list) == 5);
		}));
	}

	@Test
	public void bookingsLoadAndPageByTabAndAreAcceptedRefusedOrCancelled() {
		NoCooperationActivity home = Jobs.login("13800000002", NoCooperationActivity.class);
		home.findViewById(R.id.title_right_btn).performClick();
		OrderManageActivity manage = Jobs.next(home, OrderManageActivity.class);
		PullToRefreshListView list = manage.findViewById(R.id.listview);
		// The waiting tab is selected when the screen opens. Its list pages by five, and min(10,
		// n) covers a merchant with fewer than ten waiting bookings.
		assertTrue(manage.findViewById(R.id.waiting).isSelected());
		Predicate<JsonObject> waiting = o -> o.get("park_type").getAsInt() == 0;
		int n = orders(12, waiting).size();
		Jobs.waitUntil(() -> rows(list) == 5);
		assertEquals(str(orders(12, waiting).get(0), "car_num"), Jobs.text(row(list, 0), R.id.car_number));
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> rows(list) == Math.min(10, n));

		JsonObject accepted = orders(12, waiting).get(0);
		top(list);
		row(list, 0).findViewById(R.id.operate).performClick();
		Jobs.dialogWith(R.id.jiedan).findViewById(R.id.jiedan).performClick();
		Jobs.waitUntil(() -> order(accepted).get("park_type").getAsInt() == 7);
		Jobs.waitUntil(() -> dialogShows("接单成功"));
		// After the accept the tab reloads its first page, so row 0 must show a different car than
		// the accepted booking.
		Jobs.waitUntil(() -> rows(list) == 5 && !str(accepted, "car_num").equals(Jobs.text(row(list, 0), R.id.car_number)));
		JsonObject refused = orders(12, waiting).get(0);
		top(list);
		row(list, 0).findViewById(R.id.operate).performClick();
		Jobs.dialogWith(R.id.jujie).findViewById(R.id.jujie).performClick();
		Jobs.dialogWith(R.id.sure).findViewById(R.id.sure).performClick();
		Jobs.waitUntil(() -> order(refused).get("park_type").getAsInt() == 6);
		Jobs.waitUntil(() -> dialogShows("拒接成功"));
		// After the refusal, the newest booking still waiting must be at row 0.
		Jobs.waitUntil(() -> str(orders(12, waiting).get(0), "car_num").equals(Jobs.text(row(list, 0), R.id.car_number)));

		manage.findViewById(R.id.no_plan).performClick();
		assertTrue(manage.findViewById(R.id.no_plan).isSelected());
		assertFalse(manage.findViewById(R.id.waiting).isSelected());
		// The no_plan tab lists bookings that are either waiting or accepted (park_type 0 or 7),
		// newest first.
		Predicate<JsonObject> notCome = o -> o.get("park_type").getAsInt() == 0 || o.get("park_type").getAsInt() == 7;
		int n2 = orders(12, notCome).size();
		Jobs.waitUntil(() -> rows(list) == 5 && str(orders(12, notCome).get(0), "car_num").equals(Jobs.text(row(list, 0), R.id.car_number)));
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> rows(list) == Math.min(10, n2));
		// The newest waiting booking is found by its index in the no_plan list, so that index is
		// also its row. Cancelling it needs one confirmation and sets park_type to 4.
		JsonObject cancelled = orders(12, waiting).get(0);
		int at = orders(12, notCome).indexOf(cancelled);
		top(list);
		assertEquals("未接单", Jobs.text(row(list, at), R.id.operate));
		row(list, at).findViewById(R.id.operate).performClick();
		Dialog sure = Jobs.dialogWith(R.id.sure);
		assertEquals("你确定要取消该订单吗？", text(sure, R.id.intro));
		sure.findViewById(R.id.sure).performClick();
		Jobs.waitUntil(() -> order(cancelled).get("park_type").getAsInt() == 4);
		Jobs.waitUntil(() -> dialogShows("单子已取消"));
		Jobs.waitUntil(() -> !str(cancelled, "car_num").equals(Jobs.text(row(list, at), R.id.car_number)));
	}

	@Test
	public void complaintsAndHistoryLoadAndPageAndAComplaintShowsItsDetail() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		home.findViewById(R.id.remaned_chewei).performClick();
		OrderHistoryActivity history = Jobs.next(home, OrderHistoryActivity.class);
		PullToRefreshListView list = history.findViewById(R.id.listview);
		// Merchant 11's orders that have an entry in "park_complaints" whose orderid matches; the
		// first tab lists these.
		List<JsonObject> complained = orders(11, o -> Jobs.server().find("park_complaints", "orderid", str(o, "id")) != null);
		Jobs.waitUntil(() -> rows(list) == 5);
		JsonObject o = complained.get(0);
		JsonObject c = copy("park_complaints", "orderid", str(o, "id"));
		assertEquals(str(o, "car_num"), Jobs.text(row(list, 0), R.id.car_number));
		assertEquals("问题详情", Jobs.text(row(list, 0), R.id.operate));
		int status = c.get("complaint_status").getAsInt();
		// Complaint status 1 shows the dai view and status 2 shows the fa view. Any other status
		// hides both.
		assertEquals(status == 1 ? View.VISIBLE : View.GONE, row(list, 0).findViewById(R.id.dai).getVisibility());
		assertEquals(status == 2 ? View.VISIBLE : View.GONE, row(list, 0).findViewById(R.id.fa).getVisibility());

		row(list, 0).findViewById(R.id.operate).performClick();
		Dialog detail = Jobs.dialogWith(R.id.question_detail_dialog_complaint);
		String added = str(c, "add_time");
		// The complaint is followed by its add time as "(HH:mm)". The order line reads hour and
		// minute, then month/day: "2016-03-09 18:45:00" gives "下单时间: 18:45   03/09".
		assertEquals(str(c, "complaint") + "(" + added.substring(11, 16) + ")",
				text(detail, R.id.question_detail_dialog_complaint));
		String t = str(o, "time");
		assertEquals("下单时间: " + t.substring(11, 16) + "   " + t.substring(5, 7) + "/" + t.substring(8, 10),
				text(detail, R.id.xiadan_time));
		detail.dismiss();
		Jobs.pull(list, false);
		// The pull-up brings in the rest of the complained orders.
		Jobs.waitUntil(() -> rows(list) == complained.size());

		history.findViewById(R.id.history).performClick();
		// The history tab lists every order that is no longer waiting, newest first.
		List<JsonObject> done = orders(11, x -> x.get("park_type").getAsInt() != 0);
		Jobs.waitUntil(() -> rows(list) == 5);
		top(list);
		assertEquals(str(done.get(0), "car_num"), Jobs.text(row(list, 0), R.id.car_number));
		// The money is printed as a double followed by "元": 20 gives "20.0元".
		assertEquals(done.get(0).get("money").getAsDouble() + "元", Jobs.text(row(list, 0), R.id.yuan));
		for (int i = 0; i < 5; i++) {
			int s = done.get(i).get("status").getAsInt();
			// Status 5 shows "已入账", any other status of 2 or more shows "待入账", and anything below
			// 2 shows "未支付".
			assertEquals(s == 5 ? "已入账" : s >= 2 ? "待入账" : "未支付", Jobs.text(row(list, i), R.id.operate));
		}
		Jobs.pull(list, false);
		// Each pull-up adds a page of five, capped by the number of finished orders.
		Jobs.waitUntil(() -> rows(list) == Math.min(10, done.size()));
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> rows(list) == Math.min(15, done.size()));
	}

	@Test
	public void pushesShowTheNewBookingAndThePayDialogs() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		JsonObject first = orders(11, o -> o.get("park_type").getAsInt() == 0).get(0);
		// The new-message broadcast makes the home show the jiedan dialog for the newest waiting
		// booking, with its full time string.
		home.sendBroadcast(new Intent("INTENT_ACTION_NEW_SYS_MSG"));
		Dialog dialog = Jobs.dialogWith(R.id.jiedan);
		assertEquals(str(first, "car_num"), text(dialog, R.id.dialog_car_number));
		assertEquals(str(first, "time"), text(dialog, R.id.dialog_time));
		dialog.findViewById(R.id.jiedan).performClick();
		Jobs.waitUntil(() -> order(first).get("park_type").getAsInt() == 7);
		Jobs.waitUntil(() -> dialogShows("接单成功"));

		JsonObject paid = orders(11, o -> o.get("park_type").getAsInt() == 1).get(0);
		// The pay broadcast names one order by its id, and the pay dialog shows that order's car
		// and time.
		home.sendBroadcast(new Intent("INTENT_ACTION_PAY_MSG").putExtra("orderid", paid.get("id").getAsLong()));
		Dialog pay = Jobs.dialogWith(R.id.pay_car_number);
		assertEquals(str(paid, "car_num"), text(pay, R.id.pay_car_number));
		assertEquals(str(paid, "time"), text(pay, R.id.pay_time));
	}

	@Test
	public void theTitleAndTopButtonsOpenTheirScreens() {
		LetMeGoActivity letMeGo = Jobs.login("13800000001", LetMeGoActivity.class);
		Object[][] buttons = {{R.id.title_left_btn, SelfSettingActivity.class}, {R.id.title_right_btn, ParkingRecordActivity.class},
				{R.id.scan_code, CaptureActivity.class}, {R.id.order_manage, OrderManageActivity.class},
				{R.id.remaned_chewei, OrderHistoryActivity.class}};
		for (Object[] b : buttons) {
			letMeGo.findViewById((Integer) b[0]).performClick();
			// getNextStartedActivity also removes the intent it returns, so each button's check
			// sees only the start its own click caused.
			assertEquals(((Class<?>) b[1]).getName(), shadowOf(letMeGo).getNextStartedActivity().getComponent().getClassName());
		}
		NoCooperationActivity noCoop = Jobs.login("13800000002", NoCooperationActivity.class);
		noCoop.findViewById(R.id.title_left_btn).performClick();
		assertEquals(SelfSettingActivity.class.getName(), shadowOf(noCoop).getNextStartedActivity().getComponent().getClassName());
		noCoop.findViewById(R.id.title_right_btn).performClick();
		assertEquals(OrderManageActivity.class.getName(), shadowOf(noCoop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFeeAnsweredWhileItsRowIsOffScreenShowsWhenTheRowComesBack() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		home.findViewById(R.id.title_right_btn).performClick();
		PullToRefreshListView list = Jobs.next(home, ParkingRecordActivity.class).findViewById(R.id.listview);
		// Two pages are loaded, so row 1 can later be scrolled out of sight.
		Jobs.waitUntil(() -> rows(list) == 5);
		Jobs.pull(list, false);
		Jobs.waitUntil(() -> rows(list) == 10);
		top(list);
		row(list, 1).findViewById(R.id.fees).performClick();
		// the server holds the change until the row is off screen
		synchronized (Jobs.server()) {
			done(popup(), "30");
			list.getRefreshableView().setSelection(rows(list));
			Jobs.settle();
			assertTrue(list.getRefreshableView().getFirstVisiblePosition() > 2);
		}
		// Adapter position 2 is row 1, because position 0 is the header. The new fee lands in that
		// item while its row is not shown.
		Jobs.waitUntil(() -> ((ParkRecord) list.getRefreshableView().getItemAtPosition(2)).getPark_money() == 30);
		top(list);
		// The row shown again carries the fee as a double: 30 gives "30.0".
		assertEquals("30.0", Jobs.text(row(list, 1), R.id.fees));
	}

	@Test
	public void aHomePausedAndResumedHandlesANewBookingPushOnce() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		// A pause and resume come before the push, and the push must still lead to exactly one
		// getFirstOrder request.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		assertEquals(1, Jobs.requests("merchantpark", "getFirstOrder", () -> {
			home.sendBroadcast(new Intent("INTENT_ACTION_NEW_SYS_MSG"));
			// The broadcast reaches the home's receiver on the main looper, so the looper is run
			// inside the counted window.
			shadowOf(Looper.getMainLooper()).idle();
		}));
	}

	@Test
	public void aBookingRowHiddenForAMissingCarNumberShowsTheNumberItGetsLater() {
		NoCooperationActivity home = Jobs.login("13800000002", NoCooperationActivity.class);
		PullToRefreshListView list = home.findViewById(R.id.listview);
		JsonObject first = orders(12, o -> true).get(0);
		JsonObject booking = Jobs.server().find("park_orders", "id", str(first, "id"));
		Jobs.waitUntil(() -> rows(list) > 0);
		synchronized (Jobs.server()) {
			// With car_num removed from the newest booking, the reloaded row keeps its number view
			// invisible. The next step checks that a later reload shows the number and makes the
			// view visible again.
			booking.remove("car_num");
		}
		Jobs.pull(list, true);
		Jobs.waitUntil(() -> row(list, 0).findViewById(R.id.car_number).getVisibility() == View.INVISIBLE);
		synchronized (Jobs.server()) {
			booking.addProperty("car_num", "京Z1900");
		}
		Jobs.pull(list, true);
		Jobs.waitUntil(() -> "京Z1900".equals(Jobs.text(row(list, 0), R.id.car_number)));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.car_number).getVisibility());
	}

	@Test
	public void aRefusalAnsweredAfterTheHomeIsDestroyedThrowsNothing() {
		Object[][] homes = {{"13800000001", LetMeGoActivity.class, 11}, {"13800000002", NoCooperationActivity.class, 12}};
		for (Object[] h : homes) {
			LoginActivity login = Jobs.submitLogin((String) h[0], "123456");
			Jobs.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
			// Built through a controller so the test can destroy the home while a refusal is still
			// waiting on the server.
			ActivityController<? extends ParkBaseActivity> home = Robolectric.buildActivity(
					(Class<? extends ParkBaseActivity>) h[1], shadowOf(login).getNextStartedActivity()).setup();
			PullToRefreshListView list = home.get().findViewById(R.id.listview);
			List<JsonObject> orders = orders((Integer) h[2], o -> true);
			JsonObject refused = orders((Integer) h[2], o -> o.get("park_type").getAsInt() == 0).get(0);
			Jobs.waitUntil(() -> rows(list) == orders.size());
			// The lock holds the refusal's request until the home is paused, stopped and
			// destroyed. After release the server still records the refusal and the loading dialog
			// ends hidden.
			synchronized (Jobs.server()) {
				row(list, orders.indexOf(refused)).findViewById(R.id.operate1).performClick();
				Jobs.dialogWith(R.id.jujie).findViewById(R.id.jujie).performClick();
				Jobs.dialogWith(R.id.sure).findViewById(R.id.sure).performClick();
				home.pause().stop().destroy();
			}
			Jobs.waitUntil(() -> order(refused).get("park_type").getAsInt() == 6);
			Jobs.waitUntil(() -> !home.get().mLoadingDialog.isShowing());
		}
	}

	@Test
	public void aClosedSettingsScreenLeavesTheActivityList() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		home.findViewById(R.id.title_left_btn).performClick();
		ActivityController<SelfSettingActivity> settings = Robolectric.buildActivity(SelfSettingActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// A started settings screen joins the application's activity list; destroying it must take
		// it out.
		assertTrue(CarwashingApplication.mActivityList.contains(settings.get()));
		settings.get().findViewById(R.id.title_left_btn).performClick();
		settings.pause().stop().destroy();
		assertFalse(CarwashingApplication.mActivityList.contains(settings.get()));
	}

	@Test
	public void aPullUpThatBringsAnEmptyPageKeepsTheBookingsShown() {
		// Six extra waiting bookings for merchant 11, so its waiting tab has more than one page.
		for (int id = 1181; id <= 1186; id++) {
			book(id);
		}
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		home.findViewById(R.id.order_manage).performClick();
		PullToRefreshListView list = Jobs.next(home, OrderManageActivity.class).findViewById(R.id.listview);
		Jobs.waitUntil(() -> rows(list) == 5);
		List<JsonObject> waiting = orders(11, o -> o.get("park_type").getAsInt() == 0);
		synchronized (Jobs.server()) {
			// Every waiting booking past the first five is removed, so the next page the server
			// returns is empty. The pull-up must send one orderList request and leave the five
			// rows in place.
			for (JsonObject o : waiting.subList(5, waiting.size())) {
				Jobs.server().list("park_orders").remove(Jobs.server().find("park_orders", "id", str(o, "id")));
			}
		}
		assertEquals(1, Jobs.requests("merchantpark", "orderList", () -> Jobs.pull(list, false)));
		Jobs.settle();
		assertEquals(5, rows(list));
	}

	@Test
	public void aBookingConfirmedAfterARefreshIsTheOneTapped() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		// Each step holds the tab, the dialog button, the park_type the tapped booking must get,
		// and the id of a booking pushed while the dialog is open: the waiting tab accepts (7) and
		// the no_plan tab cancels (4).
		int[][] steps = {{R.id.waiting, R.id.jiedan, 7, 1191}, {R.id.no_plan, R.id.sure, 4, 1192}};
		for (int[] step : steps) {
			home.findViewById(R.id.order_manage).performClick();
			OrderManageActivity manage = Jobs.next(home, OrderManageActivity.class);
			PullToRefreshListView list = manage.findViewById(R.id.listview);
			manage.findViewById(step[0]).performClick();
			JsonObject tapped = orders(11, o -> o.get("park_type").getAsInt() == 0).get(0);
			// the tab's own load has ended, so the push below starts a refresh of its own
			Jobs.waitUntil(() -> rows(list) > 0 && !Jobs.refreshing(list)
					&& str(tapped, "car_num").equals(Jobs.text(row(list, 0), R.id.car_number)));
			row(list, 0).findViewById(R.id.operate).performClick();
			Dialog dialog = Jobs.dialogWith(step[1]);
			// While the dialog is open, a new booking is added and pushed, and the refresh puts it
			// at row 0. Confirming must still change the booking that was tapped, while the new
			// one stays waiting.
			JsonObject booked = book(step[3]);
			manage.sendBroadcast(new Intent("INTENT_ACTION_NEW_SYS_MSG"));
			Jobs.waitUntil(() -> str(booked, "car_num").equals(Jobs.text(row(list, 0), R.id.car_number)));
			dialog.findViewById(step[1]).performClick();
			Jobs.waitUntil(() -> order(tapped).get("park_type").getAsInt() != 0 || order(booked).get("park_type").getAsInt() != 0);
			assertEquals(step[2], order(tapped).get("park_type").getAsInt());
			assertEquals(0, order(booked).get("park_type").getAsInt());
		}
	}

	@Test
	public void aFailedPullUpOfTheComplaintsAsksItsPageAgain() {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		home.findViewById(R.id.remaned_chewei).performClick();
		PullToRefreshListView list = Jobs.next(home, OrderHistoryActivity.class).findViewById(R.id.listview);
		Jobs.waitUntil(() -> rows(list) == 5);
		List<String> asked = new CopyOnWriteArrayList<>();
		StandInServer.Action[] real = {null};
		// The first complaintOrder call answers with a failure. Later calls go to the server's own
		// action, which is put back in finally.
		real[0] = Jobs.server().on("merchantpark", "complaintOrder", (p, f) -> {
			asked.add(p.get("pageIndex"));
			return asked.size() == 1 ? StandInServer.fail(0, "系统繁忙") : real[0].handle(p, f);
		});
		try {
			Jobs.pull(list, false);
			Jobs.waitUntil(() -> ShadowToast.showedToast("系统繁忙"));
			Jobs.pull(list, false);
			Jobs.waitUntil(() -> asked.size() == 2);
		} finally {
			Jobs.server().on("merchantpark", "complaintOrder", real[0]);
		}
		// Both calls asked for page 2, so the failed page is asked again rather than skipped. Five
		// rows plus the last two gives 7.
		assertEquals("[2, 2]", asked.toString());
		Jobs.waitUntil(() -> rows(list) == 7);
	}

	/** A new booking of merchant 11, waiting to be accepted, put on the server. */
	private static JsonObject book(int id) {
		synchronized (Jobs.server()) {
			// Order 1111 is the template. The copy returned is separate from the one added, so
			// later changes in a test do not touch the server's entry.
			JsonObject o = Jobs.server().find("park_orders", "id", "1111").deepCopy();
			o.addProperty("id", id);
			o.addProperty("car_num", "京Z" + id);
			o.addProperty("park_type", 0);
			Jobs.server().list("park_orders").add(o);
			return o.deepCopy();
		}
	}

	// ---- helpers

	/** The merchant's orders, newest first, copied under the server's lock. */
	private static List<JsonObject> orders(int merchant, Predicate<JsonObject> filter) {
		List<JsonObject> rows = new ArrayList<>();
		synchronized (Jobs.server()) {
			for (JsonElement e : Jobs.server().list("park_orders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("merchant_id").getAsInt() == merchant && filter.test(o)) {
					rows.add(o.deepCopy());
				}
			}
		}
		// Sorted by id, largest first, so ids 1150, 1111 and 1105 come out in that order. The
		// entries are deep copies, so later server changes leave these expectations as they were.
		rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
		return rows;
	}

	private static JsonObject order(JsonObject o) {
		return copy("park_orders", "id", str(o, "id"));
	}

	private static JsonObject record(int id) {
		return copy("park_records", "id", "" + id);
	}

	private static JsonObject merchant(String id) {
		return copy("merchants", "id", id);
	}

	private static JsonObject copy(String list, String field, String value) {
		synchronized (Jobs.server()) {
			return Jobs.server().find(list, field, value).deepCopy();
		}
	}

	private static String str(JsonObject o, String field) {
		// Gives null for a field that is missing or JSON null; a booking without car_num yields
		// null.
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
	}

	private static int rows(PullToRefreshListView list) {
		// The list's count includes one header, which is not a data row.
		return list.getRefreshableView().getCount() - 1;
	}

	/** Row i on screen (after the list's header). */
	private static View row(PullToRefreshListView list, int i) {
		// Row i is adapter position i + 1, and the child index counts from the first visible
		// position: with position 3 first visible, row 5 is child 3.
		return list.getRefreshableView().getChildAt(i + 1 - list.getRefreshableView().getFirstVisiblePosition());
	}

	private static void top(PullToRefreshListView list) {
		list.getRefreshableView().setSelection(0);
		// Position 0 is the header, so the first row is on screen once the first visible position
		// is 0 or 1.
		Jobs.waitUntil(() -> list.getRefreshableView().getFirstVisiblePosition() <= 1);
	}

	/** The "新" badge beside a row's state, or null. */
	private static TextView badge(View row) {
		ViewGroup frame = (ViewGroup) row.findViewById(R.id.operate1).getParent();
		// A new booking's state text sits in a FrameLayout with the badge as its second child. Any
		// other layout, or a lone child, means no badge.
		return frame instanceof FrameLayout && frame.getChildCount() > 1 ? (TextView) frame.getChildAt(1) : null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static int color(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getCurrentTextColor();
	}

	private static void choose(Activity home, int id, String user, int state, String colour) {
		home.findViewById(id).performClick();
		// The wait needs both the merchant's parkstate on the server and the option's text colour,
		// since the colour changes only once the answer arrives.
		Jobs.waitUntil(() -> merchant(user).get("parkstate").getAsInt() == state && color(home, id) == Color.parseColor(colour));
		assertMarked(home, id, colour);
	}

	private static void assertMarked(Activity screen, int chosen, String colour) {
		for (int id : new int[] {R.id.enough, R.id.nervy, R.id.full}) {
			// Every option that was not chosen must show the grey #d4d4d4.
			assertEquals(Color.parseColor(id == chosen ? colour : "#d4d4d4"), color(screen, id));
		}
	}

	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The latest popup window the application opened; a popup that is not showing fails the
		// test.
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	/** Types into the popup's field and presses Done. */
	private static void done(View popup, String text) {
		EditText edit = popup.findViewById(R.id.edit_other);
		edit.setText(text);
		// Pressing Done is what submits the popup; setting the text alone sends nothing.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static boolean dialogShows(String text) {
		ArrayList<View> found = new ArrayList<>();
		// Only the latest dialog is searched for a view showing the text.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}
}
