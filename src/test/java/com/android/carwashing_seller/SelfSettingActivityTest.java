/*
 * Checks the merchant settings screen and the screens it leads to, against merchant 104's record
 * held by Jobs.server(). Each settings test logs in through openSettings and then reads fields off
 * the screen. The two tests that change the record (bank card and balance) save the old value
 * first and write it back in finally, so later tests see the seeded data. The business-count and
 * payment screens are built directly, without a login, and only their fixed content is checked.
 */
package com.android.carwashing_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.carwashing_seller.activity.AccountInfoActivity;
import com.android.carwashing_seller.activity.BusinessCountActivity;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.PaymentActivity;
import com.android.carwashing_seller.activity.PaymentDetailActivity;
import com.android.carwashing_seller.activity.SelfSettingActivity;
import com.android.carwashing_seller.view.ChartView;
import com.fushi.lib.listview.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfSettingActivityTest {

	@After
	public void quiet() {
		// @After runs even when the test fails, so this cleanup happens for passing and failing
		// tests alike.
		Jobs.quiet();
	}

	/**
	 * Logs in as the car-wash merchant and opens the settings with an intent of its own (that the home
	 * title bar starts them is HomeActivityTest's).
	 */
	private static SelfSettingActivity openSettings() {
		LoginActivity login = Jobs.submitLogin("13800000004", "123456");
		// Settings is opened only once the login screen is finishing, that is after the login
		// round trip has ended.
		Jobs.waitUntil(login::isFinishing);
		return Jobs.open(SelfSettingActivity.class, new Intent(login, SelfSettingActivity.class));
	}

	private static JsonObject merchant() {
		// The merchant is looked up anew on each call. Tests read money through it after the app
		// has changed it on the server, so the value seen is the server's current one.
		return Jobs.server().find("merchants", "id", "104");
	}

	@Test
	public void profileComesFromDetail() {
		Jobs.server();
		// Keeps the seeded card so finally can put it back.
		String card = merchant().get("bank_card").getAsString();
		// A 19-digit card tests the masking: 6228480099988877766 keeps its first three digits 622
		// and its last three 766, with four stars between, giving 622****766.
		merchant().addProperty("bank_card", "6228480099988877766");
		try {
			SelfSettingActivity screen = openSettings();
			ImageView avatar = screen.findViewById(R.id.avatar);
			// The card text and the avatar picture both arrive after the screen opens, so the test
			// waits for both before reading the other fields.
			Jobs.waitUntil(() -> "622****766".equals(Jobs.text(screen, R.id.card_number))
					&& avatar.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
			assertEquals("张洗·个人设置", Jobs.text(screen, R.id.title));
			// Age is worked out from the birth date against today, so the expected text stays
			// right on any run date.
			int age = java.time.Period.between(java.time.LocalDate.of(1982, 11, 20), java.time.LocalDate.now()).getYears();
			assertEquals("张洗 男 " + age + "岁", Jobs.text(screen, R.id.name));
			assertEquals("清清洗车行", Jobs.text(screen, R.id.address));
			assertEquals("编号: 104", Jobs.text(screen, R.id.number));
			assertEquals("13800000004", Jobs.text(screen, R.id.phone_number));
			assertEquals("农业银行", Jobs.text(screen, R.id.bank_name));
			// The balance is shown as ¥ followed by Java's double-to-string form, e.g. 1234.5
			// becomes ¥1234.5.
			assertEquals("¥" + merchant().get("money").getAsDouble(), Jobs.text(screen, R.id.money_bag));
		} finally {
			// Restored even when an assertion fails, so other tests see the seeded card.
			merchant().addProperty("bank_card", card);
		}
	}

	@Test
	public void withdrawalSendsTheAmountAndShowsTheNewBalance() {
		Jobs.server();
		// Seeded balance, restored in finally because the withdrawal really lowers it on the
		// server.
		double money = merchant().get("money").getAsDouble();
		try {
			SelfSettingActivity screen = openSettings();
			screen.findViewById(R.id.get_cash).performClick();
			AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("¥" + money, Jobs.text(info.getWindow().getDecorView(), R.id.total_money));
			assertEquals("¥500.0", Jobs.text(info.getWindow().getDecorView(), R.id.cash_deposit));
			// The withdrawable figure expected is the balance less 760.5; with a balance of 2000.0
			// it reads ¥1239.5.
			assertEquals("¥" + (money - 760.5), Jobs.text(info.getWindow().getDecorView(), R.id.cash));
			// Tapping withdraw closes the summary and opens the amount dialog, which is then taken
			// as the latest dialog.
			info.findViewById(R.id.get_cash_btn).performClick();
			assertFalse(info.isShowing());
			Dialog cash = ShadowDialog.getLatestDialog();
			View root = cash.getWindow().getDecorView();
			assertEquals("最高可提 " + (money - 760.5) + "元", Jobs.text(root, R.id.max_cash));

			// Tapping with empty cells gives the enter-amount toast.
			cash.findViewById(R.id.cash_btn).performClick();
			assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

			// 99999 exceeds the withdrawable amount, so the refusal toast appears and the server
			// balance is unchanged.
			type(root, "99999");
			cash.findViewById(R.id.cash_btn).performClick();
			assertEquals(screen.getString(R.string.input_cash_na), ShadowToast.getTextOfLatestToast());
			assertEquals(money, merchant().get("money").getAsDouble(), 0);

			// The five cells hold 0, 1, 0, 0, 0. The amount is read as 1000 and withdrawn.
			type(root, "01000");
			cash.findViewById(R.id.cash_btn).performClick();
			// After the withdrawal the balance label shows the new figure without the ¥ sign, e.g.
			// 1000.0 for a 2000.0 balance.
			Jobs.waitUntil(() -> ("" + (money - 1000)).equals(Jobs.text(screen, R.id.money_bag)));
			assertEquals(money - 1000, merchant().get("money").getAsDouble(), 0);

			// Reopening shows both figures lowered by 1000: the withdrawable amount is now money −
			// 1760.5, i.e. (money − 1000) − 760.5.
			screen.findViewById(R.id.get_cash).performClick();
			View again = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
			assertEquals("¥" + (money - 1000), Jobs.text(again, R.id.total_money));
			assertEquals("¥" + (money - 1760.5), Jobs.text(again, R.id.cash));
		} finally {
			merchant().addProperty("money", money);
		}
	}

	/**
	 * Writes one character of digits into each of the five cells in order; digits needs at least
	 * five characters or substring throws.
	 */
	private static void type(View root, String digits) {
		int[] cells = {R.id.mEdt_parking_one, R.id.mEdt_parking_two, R.id.mEdt_parking_three,
				R.id.mEdt_parking_four, R.id.mEdt_parking_five};
		for (int i = 0; i < cells.length; i++) {
			((EditText) root.findViewById(cells[i])).setText(digits.substring(i, i + 1));
		}
	}

	@Test
	public void accountFiguresShowTheMonthAndTheTotals() {
		SelfSettingActivity settings = openSettings();
		// The info entry starts the account screen, and Jobs.next hands back that started
		// activity.
		settings.findViewById(R.id.info).performClick();
		AccountInfoActivity screen = Jobs.next(settings, AccountInfoActivity.class);
		Jobs.waitUntil(() -> "张洗·账户信息".equals(Jobs.text(screen, R.id.title)));
		// The screen opens on the month figures. The month total 140.00 is 120.00 + 15.00 + 5.00,
		// and the toggle's label names the other view.
		assertEquals("6月 的预约费", Jobs.text(screen, R.id.order_txt));
		assertEquals("3", Jobs.text(screen, R.id.jiedan_number));
		assertEquals("67%", Jobs.text(screen, R.id.good_rate));
		assertEquals("120.00", Jobs.text(screen, R.id.order_fee));
		assertEquals("15.00", Jobs.text(screen, R.id.fix_fee));
		assertEquals("5.00", Jobs.text(screen, R.id.reward_fee));
		assertEquals("¥共计：140.00", Jobs.text(screen, R.id.total_money));
		assertEquals("1", Jobs.text(screen, R.id.be_complained));
		assertEquals("1", Jobs.text(screen, R.id.be_punished));
		assertEquals("10.00", Jobs.text(screen, R.id.punish_money));
		assertEquals("总体", Jobs.text(screen, R.id.current_month));

		// Tapping the toggle switches to the overall figures and switches its label to the month.
		// A second tap switches back, as the count of 3 shows.
		screen.findViewById(R.id.current_month).performClick();
		assertEquals("收到的预约费", Jobs.text(screen, R.id.order_txt));
		assertEquals("5", Jobs.text(screen, R.id.jiedan_number));
		assertEquals("60%", Jobs.text(screen, R.id.good_rate));
		assertEquals("200.00", Jobs.text(screen, R.id.order_fee));
		assertEquals("¥共计：235.00", Jobs.text(screen, R.id.total_money));
		assertEquals("2", Jobs.text(screen, R.id.be_punished));
		assertEquals("30.00", Jobs.text(screen, R.id.punish_money));
		assertEquals("本月", Jobs.text(screen, R.id.current_month));

		screen.findViewById(R.id.current_month).performClick();
		assertEquals("3", Jobs.text(screen, R.id.jiedan_number));
	}

	@Test
	public void businessCountAndPaymentScreensShowTheirFixedContent() {
		// Built without a login; only content that needs no merchant is checked.
		BusinessCountActivity count = Robolectric.setupActivity(BusinessCountActivity.class);
		assertEquals("经营数据", Jobs.text(count, R.id.title));
		assertTrue(((ViewGroup) count.findViewById(R.id.chart_view)).getChildAt(0) instanceof ChartView);
		// The tabs select one at a time: selecting jiedai clears both sell and brower.
		count.findViewById(R.id.sell_txt).performClick();
		assertTrue(count.findViewById(R.id.sell_txt).isSelected());
		count.findViewById(R.id.jiedai_txt).performClick();
		assertTrue(count.findViewById(R.id.jiedai_txt).isSelected());
		assertFalse(count.findViewById(R.id.sell_txt).isSelected());
		assertFalse(count.findViewById(R.id.brower_txt).isSelected());

		PaymentActivity payment = Robolectric.setupActivity(PaymentActivity.class);
		assertEquals("结款", Jobs.text(payment, R.id.title));
		ListView list = ((PullToRefreshListView) payment.findViewById(R.id.listview)).getRefreshableView();
		// Lays out the rows so getChildAt returns row views.
		shadowOf(list).populateItems();
		// The count is the ListView's own, so it includes any header views the pull-to-refresh
		// list adds; the status rows checked are children 1 to 3.
		assertEquals(11, list.getCount());
		assertEquals("审核提交", Jobs.text(list.getChildAt(1), R.id.status));
		assertEquals("审核通过", Jobs.text(list.getChildAt(2), R.id.status));
		assertEquals("到款成功", Jobs.text(list.getChildAt(3), R.id.status));
		// Clicking position 2 opens the detail screen for that entry.
		shadowOf(list).performItemClick(2);
		PaymentDetailActivity detail = Jobs.next(payment, PaymentDetailActivity.class);
		assertEquals("结款详情", Jobs.text(detail, R.id.title));
		ViewGroup coupons = detail.findViewById(R.id.coupons_layout);
		assertEquals(2, coupons.getChildCount());
		// The last coupon hides its divider line.
		assertEquals(View.GONE, coupons.getChildAt(1).findViewById(R.id.h_line).getVisibility());
		ViewGroup status = detail.findViewById(R.id.payment_status);
		assertEquals(3, status.getChildCount());
		assertEquals("审核通过", Jobs.text(status.getChildAt(0), R.id.statues));
		assertEquals("付款成功", Jobs.text(status.getChildAt(1), R.id.statues));
		assertEquals(View.VISIBLE, status.getChildAt(1).findViewById(R.id.beizhu).getVisibility());
		// The last status step hides its connecting line, while the middle step shows its remark.
		assertEquals(View.INVISIBLE, status.getChildAt(2).findViewById(R.id.vertical_line).getVisibility());
	}
}
