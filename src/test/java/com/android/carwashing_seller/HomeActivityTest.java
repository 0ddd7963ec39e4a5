/*
 * Exercises the seller home screen under Robolectric against the server that Jobs.server()
 * returns, whose JSON data tests edit before a screen loads or refreshes. Each test logs in, waits
 * with Jobs.waitUntil for list row counts or view states, and checks tabs, order rows, comments,
 * service projects and the update dialog. The list helpers row, rows and status read the
 * pull-to-refresh list of whichever tab is showing, so their results depend on the tab last
 * tapped. The server data is shared by all tests, so restoreServer resets the edited keys from a
 * snapshot after each one.
 */
package com.android.carwashing_seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.carwashing_seller.activity.ChatFragment;
import com.android.carwashing_seller.activity.CommentsFragment;
import com.android.carwashing_seller.activity.HistoryOrderActivity;
import com.android.carwashing_seller.activity.HomeActivity;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.OrderFragment;
import com.android.carwashing_seller.activity.SelfSettingActivity;
import com.android.carwashing_seller.activity.ServiceProjectFragment;
import com.android.carwashing_seller.activity.TimeLimitActivity;
import com.android.carwashing_seller.activity.VCodeActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.fushi.lib.listview.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Taken once when the class loads, and as a deep copy, so the edits tests make to the live
	 * data never reach this snapshot.
	 */
	private static final JsonObject SEED = Jobs.server().data.deepCopy();

	@After
	public void restoreServer() {
		Jobs.quiet();
		// Only these three keys are reset because they are the only ones tests here change; a test
		// that edits another key must add it to this list or the change leaks into later tests.
		for (String key : new String[] {"carwashOrders", "comments", "versions"}) {
			// Copied again so the next test's edits reach a fresh tree and leave SEED itself
			// untouched.
			Jobs.server().data.add(key, SEED.get(key).deepCopy());
		}
	}

	@Test
	public void tabsSwitchTheFragmentAndTheSelectedTab() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		assertTab(home, R.id.module_order_layout, OrderFragment.class, R.id.order);
		assertEquals("任我行", Jobs.text(home, R.id.title));
		// Kept so the check after returning to the order tab can prove the same fragment is shown
		// again rather than a newly built one.
		Object orders = home.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.module_order_layout);

		click(home, R.id.module_comment);
		assertTab(home, R.id.module_comment, CommentsFragment.class, R.id.comment);
		assertEquals("评价详情", Jobs.text(home, R.id.title));
		click(home, R.id.module_count);
		assertTab(home, R.id.module_count, ServiceProjectFragment.class, R.id.count);
		assertEquals("服务项目", Jobs.text(home, R.id.title));
		click(home, R.id.module_more);
		assertTab(home, R.id.module_more, ChatFragment.class, R.id.more);
		// The chat tab is checked by its own chat_title view instead of the shared title text.
		assertNotNull(home.findViewById(R.id.chat_title));

		click(home, R.id.module_order_layout);
		assertTab(home, R.id.module_order_layout, OrderFragment.class, R.id.order);
		assertEquals(orders, home.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.module_order_layout));
		assertEquals("任我行", Jobs.text(home, R.id.title));
		// The reused order fragment must still show its four rows, the same count the orders test
		// loads.
		Jobs.waitUntil(() -> rows(home) == 4);
	}

	@Test
	public void comingBackToATabShowsItFromItsFirstPageAndTab() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		click(home, R.id.module_comment);
		// The first comments page holds 10 rows; the pull-up appends the rest, 10 + 3 = 13,
		// matching the total the summary reports.
		Jobs.waitUntil(() -> rows(home) == 10);
		Jobs.pull(list(home), false);
		Jobs.waitUntil(() -> rows(home) == 13);
		// The bad-comments filter narrows the list to 3 rows; the tab switch that follows must
		// undo both this filter and the extra page.
		home.findViewById(R.id.bad_comments).performClick();
		Jobs.waitUntil(() -> rows(home) == 3);
		click(home, R.id.module_count);
		// Selects the online filter so the return below can show that the filter was reset.
		home.findViewById(R.id.onlined).performClick();
		Jobs.settle();
		assertEquals("已上线", status(home, 0));

		click(home, R.id.module_comment);
		// Coming back selects the all filter again and shows only the first page of 10, with the
		// newest comment on top.
		assertTrue(home.findViewById(R.id.all_comments).isSelected());
		Jobs.waitUntil(() -> rows(home) == 10);
		assertEquals("车主13", Jobs.text(row(home, 0), R.id.nickname));
		click(home, R.id.module_count);
		// The project list is likewise back on the all filter, so row 0 shows its unfiltered
		// status again.
		assertTrue(home.findViewById(R.id.all_projects).isSelected());
		assertEquals("待上线", status(home, 0));
	}

	@Test
	public void ordersLoadShowTheirFieldsAndExpand() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		Jobs.waitUntil(() -> rows(home) == 4);
		View first = row(home, 0);
		assertEquals("1号", Jobs.text(first, R.id.date));
		assertEquals("等待您处理", Jobs.text(first, R.id.status_txt));
		assertEquals("下单时间：03-01 08:20:00", Jobs.text(first, R.id.order_time));
		assertEquals("今天上午", Jobs.text(first, R.id.operate_time));
		assertEquals(View.VISIBLE, first.findViewById(R.id.new_user).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.use_quan).getVisibility());
		assertEquals("车辆：京A12345 大众 白色", Jobs.text(first, R.id.car_name) + " "
				+ Jobs.text(first, R.id.car_kind) + " " + Jobs.text(first, R.id.car_color));
		assertEquals("电话：13911110001", Jobs.text(first, R.id.phone_number));
		assertEquals("30.0元", Jobs.text(first, R.id.how_much));
		assertEquals("同时段已接：2", Jobs.text(first, R.id.received));
		assertEquals("预约时间：2016-03-01 10:30:00", Jobs.text(first, R.id.orders_time));
		assertEquals("支付状态：已支付（线上）", Jobs.text(first, R.id.pay_status));
		// Rows start collapsed: the bottom part of each order stays gone until its top part is
		// tapped.
		assertEquals(View.GONE, first.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals("今天下午", Jobs.text(row(home, 1), R.id.operate_time));
		assertEquals("支付状态：未支付", Jobs.text(row(home, 1), R.id.pay_status));
		assertEquals(View.GONE, row(home, 1).findViewById(R.id.new_user).getVisibility());
		assertEquals("订单已处理", Jobs.text(row(home, 2), R.id.status_txt));
		// A processed order keeps its process button's space but hides it, while an invalid order
		// removes its invalid button entirely.
		assertEquals(View.INVISIBLE, row(home, 2).findViewById(R.id.chuli_btn).getVisibility());
		assertEquals("订单已失效", Jobs.text(row(home, 3), R.id.status_txt));
		assertEquals(View.GONE, row(home, 3).findViewById(R.id.wuxiao_btn).getVisibility());

		// Expanding row 1 must leave row 0 collapsed, and a second tap on the same row collapses
		// it again.
		row(home, 1).findViewById(R.id.top_layout).performClick();
		Jobs.waitUntil(() -> row(home, 1).findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(home, 1).findViewById(R.id.operate_layout).getVisibility());
		assertEquals(View.GONE, row(home, 0).findViewById(R.id.bottom_layout).getVisibility());
		row(home, 1).findViewById(R.id.top_layout).performClick();
		Jobs.waitUntil(() -> row(home, 1).findViewById(R.id.bottom_layout).getVisibility() == View.GONE);

		// Changes the car number of the second order on the server, so the refresh can only pass
		// if the rows are fetched again.
		Jobs.server().find("carwashOrders", "id", "4002").addProperty("car_num", "京B00000");
		pullDown(home);
		Jobs.waitUntil(() -> "车辆：京B00000".equals(Jobs.text(row(home, 1), R.id.car_name)));
	}

	@Test
	public void aRefreshWithNoOrdersEmptiesTheList() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		Jobs.waitUntil(() -> rows(home) == 4);
		// Replaces the orders with an empty array; the refresh must clear the four old rows rather
		// than keep them when nothing comes back.
		Jobs.server().data.add("carwashOrders", new JsonArray());
		pullDown(home);
		Jobs.waitUntil(() -> rows(home) == 0);
	}

	@Test
	public void aTapAfterARefreshShrankTheListExpandsTheRow() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		Jobs.waitUntil(() -> rows(home) == 4);
		// Expands the last row before the list shrinks, so the later tap checks that stale
		// expansion state does not block a row.
		row(home, 3).findViewById(R.id.top_layout).performClick();
		Jobs.waitUntil(() -> row(home, 3).findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		// Index 3 goes before index 2 so each index still names the intended order; in the other
		// order the list would hold 3 items and index 3 would be out of range.
		Jobs.server().list("carwashOrders").remove(3);
		Jobs.server().list("carwashOrders").remove(2);
		pullDown(home);
		Jobs.waitUntil(() -> rows(home) == 2);
		row(home, 1).findViewById(R.id.top_layout).performClick();
		Jobs.waitUntil(() -> row(home, 1).findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void processAndInvalidChangeTheOrderOnTheServer() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		Jobs.waitUntil(() -> rows(home) == 4);
		row(home, 0).findViewById(R.id.top_layout).performClick();
		Jobs.waitUntil(() -> row(home, 0).findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		// Processing sets the order's post_type to 2 on the server; invalidating below sets it to
		// 0 and also hides the process button.
		row(home, 0).findViewById(R.id.chuli_btn).performClick();
		Jobs.waitUntil(() -> "订单已处理".equals(Jobs.text(row(home, 0), R.id.status_txt)));
		assertEquals(2, order("4001").get("post_type").getAsInt());

		row(home, 1).findViewById(R.id.top_layout).performClick();
		Jobs.waitUntil(() -> row(home, 1).findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
		row(home, 1).findViewById(R.id.wuxiao_btn).performClick();
		Jobs.waitUntil(() -> "订单已失效".equals(Jobs.text(row(home, 1), R.id.status_txt)));
		assertEquals(0, order("4002").get("post_type").getAsInt());
		assertEquals(View.GONE, row(home, 1).findViewById(R.id.chuli_btn).getVisibility());
	}

	@Test
	public void theTitleAndButtonsOpenTheirScreens() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		// Each entry pairs a view id with the screen its tap must start.
		Object[][] buttons = {{R.id.title_left_btn, SelfSettingActivity.class}, {R.id.v_code, VCodeActivity.class},
				{R.id.limit_sale, TimeLimitActivity.class}, {R.id.history_order, HistoryOrderActivity.class}};
		for (Object[] b : buttons) {
			home.findViewById((Integer) b[0]).performClick();
			// getNextStartedActivity consumes the intent, so each pass of the loop sees only the
			// one its own tap started.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) b[1]).getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void commentsShowTheSummaryPageAndFilter() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		click(home, R.id.module_comment);
		Jobs.waitUntil(() -> "13".equals(Jobs.text(home, R.id.total_comments)) && rows(home) == 10);
		// From the star counts below: (5×5 + 4×3 + 3×2 + 2×2 + 1×1) / 13 = 48 / 13 ≈ 3.692, shown
		// as 3.69.
		assertEquals("3.69", Jobs.text(home, R.id.total_stars));
		assertEquals("5 3 2 2 1", Jobs.text(home, R.id.comments_count_5) + " " + Jobs.text(home, R.id.comments_count_4)
				+ " " + Jobs.text(home, R.id.comments_count_3) + " " + Jobs.text(home, R.id.comments_count_2)
				+ " " + Jobs.text(home, R.id.comments_count_1));
		View p1 = home.findViewById(R.id.five_stars).findViewById(R.id.p1);
		// Each bar's width is its count times the full track width over the total, in integer
		// math; with a 260 px track the five-star bar is 5×260/13 = 100 and the one-star bar
		// 260/13 = 20.
		Jobs.waitUntil(() -> p1.getWidth() > 0 && bar(home, R.id.five_stars) == 5 * p1.getWidth() / 13);
		assertEquals(p1.getWidth() / 13, bar(home, R.id.one_star));
		// The bad count is the two-star and one-star counts together, 2 + 1 = 3.
		assertEquals("差评（3）", Jobs.text(home, R.id.bad_comments));
		View top = row(home, 0);
		assertEquals("车主13", Jobs.text(top, R.id.nickname));
		assertEquals("2016-02-13 ", Jobs.text(top, R.id.post_time));
		assertEquals("洗得很干净，服务好", Jobs.text(top, R.id.content));
		assertEquals(5f, ((RatingBar) top.findViewById(R.id.comment_star)).getRating(), 0);

		Jobs.pull(list(home), false);
		Jobs.waitUntil(() -> rows(home) == 13);
		// the last page switches pull-up off
		assertEquals(0, Jobs.requests("merchantpost", "commentList", () -> Jobs.pull(list(home), false)));

		home.findViewById(R.id.bad_comments).performClick();
		Jobs.waitUntil(() -> rows(home) == 3);
		// The filter's underline moves with it: line2 shows under the bad tab and line1 is hidden.
		assertEquals(View.VISIBLE, home.findViewById(R.id.line2).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.line1).getVisibility());
		// Every row the bad filter shows is rated two stars or fewer.
		for (int i = 0; i < 3; i++) {
			assertTrue(((RatingBar) row(home, i).findViewById(R.id.comment_star)).getRating() <= 2);
		}

		// Copies an existing comment and gives it a one-star level and a later time, appended at
		// the end of the server list.
		JsonObject added = Jobs.server().list("comments").get(0).getAsJsonObject().deepCopy();
		added.addProperty("level", 1);
		added.addProperty("time", "2016-02-20 10:00:00");
		added.addProperty("content", "新的差评");
		Jobs.server().list("comments").add(added);
		pullDown(home);
		Jobs.waitUntil(() -> rows(home) == 4);
		// The new comment shows first although it was added last, and the bad count in the summary
		// rises from 3 to 4, so the refresh reloads the summary as well.
		assertEquals("新的差评", Jobs.text(row(home, 0), R.id.content));
		assertEquals("差评（4）", Jobs.text(home, R.id.bad_comments));
	}

	@Test
	public void aPullUpOnAnEmptyPageKeepsTheComments() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		click(home, R.id.module_comment);
		Jobs.waitUntil(() -> rows(home) == 10);
		// Removing three of the 13 comments leaves 10, so the page after the first 10 comes back
		// empty.
		for (int i = 0; i < 3; i++) {
			Jobs.server().list("comments").remove(0);
		}
		// Exactly one request goes out for the empty page, and the 10 rows already shown must
		// stay.
		assertEquals(1, Jobs.requests("merchantpost", "commentList", () -> Jobs.pull(list(home), false)));
		Jobs.settle();
		assertEquals(10, rows(home));
	}

	@Test
	public void recreatedOnTheCommentsTabItShowsOneFragment() {
		// Built through the controller rather than Jobs.login so the activity can be recreated.
		ActivityController<HomeActivity> controller = home();
		click(controller.get(), R.id.module_comment);
		controller.recreate();
		Jobs.settle();
		// After recreation the screen opens on the order tab, and assertTab's single-child check
		// proves no comments fragment is left stacked under it.
		assertTab(controller.get(), R.id.module_order_layout, OrderFragment.class, R.id.order);
	}

	@Test
	public void aRequestFailingAfterTheScreenClosedShowsTheNetError() {
		// Both tabs are tried in one test; each run restores the real server action before the
		// next starts.
		failAfterClosing("orderList", R.id.module_order_layout);
		failAfterClosing("commentList", R.id.module_comment);
	}

	@Test
	public void serviceProjectTabsShowTheirStatuses() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		click(home, R.id.module_count);
		assertTrue(home.findViewById(R.id.all_projects).isSelected());
		assertEquals("待上线", status(home, 0));
		assertEquals("已下线", status(home, 2));
		assertEquals(View.GONE, row(home, 2).findViewById(R.id.modify).getVisibility());
		assertEquals("待上线", status(home, 3));
		// Each entry holds a filter tab and the status color its rows must use; 0 marks the
		// offline tab, whose rows instead must hide the modify button.
		int[][] tabs = {{R.id.wait_online, R.color.service_orange}, {R.id.onlined, R.color.service_green}, {R.id.offlined, 0}};
		String[] texts = {"待上线", "已上线", "已下线"};
		for (int t = 0; t < tabs.length; t++) {
			home.findViewById(tabs[t][0]).performClick();
			Jobs.settle();
			assertTrue(home.findViewById(tabs[t][0]).isSelected());
			assertFalse(home.findViewById(R.id.all_projects).isSelected());
			// Only the first three rows of each filtered list are checked.
			for (int i = 0; i < 3; i++) {
				assertEquals(texts[t], status(home, i));
				TextView status = (TextView) row(home, i).findViewById(R.id.status);
				if (tabs[t][1] != 0) {
					assertEquals(home.getResources().getColor(tabs[t][1]), status.getCurrentTextColor());
				} else {
					assertEquals(View.GONE, row(home, i).findViewById(R.id.modify).getVisibility());
				}
			}
		}
	}

	@Test
	public void anOptionalUpdateShowsTheDialogAndCancelClosesIt() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		Dialog dialog = updateDialog(home);
		// The dialog's context wraps the home activity itself.
		assertSame(home, ((ContextWrapper) dialog.getContext()).getBaseContext());
		assertEquals("发现新版本 1.1", Jobs.text(dialog.getWindow().getDecorView(), R.id.update_version));
		assertEquals("修复已知问题，提升稳定性", Jobs.text(dialog.getWindow().getDecorView(), R.id.update_content));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_v).getVisibility());
		// An optional update lets the user dismiss the dialog.
		assertTrue(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.update_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anOptionalUpdateDownloadsAndHandsAMatchingPackageToTheInstaller() throws Exception {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		Dialog dialog = updateDialog(home);
		File apk = new File(Settings.APK_SAVE, "update.apk");
		// The host: the installed app is signed, and the package manager reads the downloaded
		// archive as this app with the same signature.
		Signature signature = new Signature("0a0b0c");
		// Gives the installed app a signature on the shadow package manager so the downloaded file
		// has something to match.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).signatures =
				new Signature[] {signature};
		PackageInfo archive = new PackageInfo();
		archive.packageName = home.getPackageName();
		archive.signatures = new Signature[] {signature};
		// Registered for the exact absolute path of the download, so a check of that file finds
		// the same package name and signature.
		shadowOf(home.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		dialog.findViewById(R.id.update_execute).performClick();
		// The progress notification must be posted right after the tap, before the download ends,
		// still at 0%.
		assertProgressNotification(home);
		Jobs.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets the downloaded file's path, which sits in the app's apk folder.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.getPath().endsWith("com.android.carwashing_seller/apk/update.apk"));
		// The saved file must hold every byte the server sent.
		assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
		// The progress notification is removed once the file is handed on.
		assertNull(notifications(home).getNotification(777));
	}

	@Test
	public void aForcedUpdateCannotBeCancelledAndAForeignFileIsRefused() {
		// A vType of 0 makes the update forced: the dialog can't be cancelled and its cancel
		// button is gone.
		Jobs.server().list("versions").get(0).getAsJsonObject().addProperty("vType", 0);
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		Dialog dialog = updateDialog(home);
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.findViewById(R.id.update_cancel).getVisibility());
		File apk = new File(Settings.APK_SAVE, "update.apk");

		dialog.findViewById(R.id.update_execute).performClick();
		assertProgressNotification(home);
		// With no installer to wait for, the removal of the progress notification marks the end of
		// the download.
		Jobs.waitUntil(() -> notifications(home).getNotification(777) == null);
		// The served file is no package of this app: the check deletes it and no installer opens.
		assertFalse(apk.exists());
		// The temporary download file is gone as well.
		assertFalse(new File(Settings.TEMP_PATH, "temp.apk").exists());
		assertNull(shadowOf(home).getNextStartedActivity());
		// The forced dialog stays up after the refused file.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void theSameVersionShowsNoDialog() throws Exception {
		// Sets the served version to 1.0, for which the test expects no update dialog.
		Jobs.server().list("versions").get(0).getAsJsonObject().addProperty("vCode", "1.0");
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		// Reads the private mUpdateTask by reflection so the test waits for the version check to
		// finish; a dialog that never shows can't be waited for directly.
		java.lang.reflect.Field task = HomeActivity.class.getDeclaredField("mUpdateTask");
		task.setAccessible(true);
		Jobs.waitUntil(() -> {
			try {
				return ((BaseAsyncTask<?, ?, ?>) task.get(home)).getState() == BaseAsyncTask.AFTER_EXECUTE;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// Other dialogs may be shown; only one holding the update_version view fails the test.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNull(shown.findViewById(R.id.update_version));
		}
	}

	/** Logs in and builds the home screen the login starts, for lifecycle control. */
	private static ActivityController<HomeActivity> home() {
		// Unlike Jobs.login, this keeps the intent the login starts and builds the home screen
		// from it with setup(), which runs it through create, start and resume.
		LoginActivity login = Jobs.submitLogin("13800000004", "123456");
		Jobs.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	/** Holds the tab's list request, closes the home screen, then lets the request fail. */
	private static void failAfterClosing(String action, int tab) {
		// arrived tells the test the request reached the server; release lets the held request go
		// on and fail.
		CountDownLatch arrived = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// on() hands back the action it replaces, kept so the finally block can put it back.
		StandInServer.Action real = Jobs.server().on("merchantpost", action, (params, files) -> {
			arrived.countDown();
			try {
				// The wait is capped at 15 seconds so a test that fails before releasing can't
				// hold the server thread forever.
				release.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Throwing makes the request fail, which the app must report as a network error.
			throw new IllegalStateException("server down");
		});
		try {
			ActivityController<HomeActivity> controller = home();
			// The order tab loads on start; any other tab needs a tap to send its request.
			if (tab != R.id.module_order_layout) {
				click(controller.get(), tab);
			}
			Jobs.waitUntil(() -> arrived.getCount() == 0);
			// Cleared so a toast from before the screen closed can't satisfy the wait below.
			ShadowToast.reset();
			// The screen is destroyed while the request is held, so the failure arrives only after
			// it closed.
			controller.pause().stop().destroy();
			release.countDown();
			// Read through the same activity instance, which the controller still returns after
			// destroy.
			String netError = controller.get().getString(R.string.net_error);
			Jobs.waitUntil(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Released again in case an assertion threw before the earlier countDown; counting
			// down a latch already at zero has no effect.
			release.countDown();
			Jobs.server().on("merchantpost", action, real);
		}
	}

	/** Taps a tab, at a user's pace: a tab takes one tap per 500 ms. */
	private static void click(HomeActivity home, int tab) {
		// Sleeping before the tap spaces even the first tap after login from any earlier one.
		android.os.SystemClock.sleep(500);
		home.findViewById(tab).performClick();
		// Settling lets the tab's fragment change finish before the caller asserts on it.
		Jobs.settle();
	}

	/** Scrolls the list back to its top and pulls it down. */
	private static void pullDown(HomeActivity home) {
		// Position -1 is the header, so this scrolls the list fully back to its top before the
		// pull.
		row(home, -1);
		Jobs.pull(list(home), true);
	}

	private static void assertTab(HomeActivity home, int tab, Class<?> fragment, int image) {
		// Exactly one child under the fragment layout, so fragments of earlier tabs are not
		// stacked.
		assertEquals(1, ((FrameLayout) home.findViewById(R.id.fragment_layout)).getChildCount());
		assertEquals(fragment, home.getSupportFragmentManager().findFragmentByTag("fragment" + tab).getClass());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment" + tab).isVisible());
		// The two arrays run in tab order, so index i names tab i's image and its text; both must
		// be selected only for the expected tab.
		int[] images = {R.id.order, R.id.comment, R.id.count, R.id.more};
		int[] texts = {R.id.order_text, R.id.comment_text, R.id.count_text, R.id.more_text};
		for (int i = 0; i < 4; i++) {
			assertEquals(images[i] == image, home.findViewById(images[i]).isSelected());
			assertEquals(images[i] == image, home.findViewById(texts[i]).isSelected());
		}
	}

	private static PullToRefreshListView list(HomeActivity home) {
		return (PullToRefreshListView) home.findViewById(R.id.listview);
	}

	private static int rows(HomeActivity home) {
		ListView lv = list(home).getRefreshableView();
		// Header rows are left out, so an empty list counts 0.
		return lv.getCount() - lv.getHeaderViewsCount();
	}

	/** The row the list shows for adapter position p (-1: the header), scrolled into view first. */
	private static View row(HomeActivity home, int p) {
		ListView lv = list(home).getRefreshableView();
		// Turns an adapter position into a list position; with one header, p = 0 gives 1 and p =
		// -1 gives 0.
		int at = p + lv.getHeaderViewsCount();
		// Scrolls up by half a screen while the target is above the first visible row, or is the
		// header with its top cut off; 20 steps at most, so a list that can't scroll further ends
		// the loop.
		for (int i = 0; i < 20 && (at < lv.getFirstVisiblePosition() || lv.getChildAt(0).getTop() < 0 && at == 0); i++) {
			lv.scrollListBy(-lv.getHeight() / 2);
			Jobs.settle();
		}
		// Scrolls down the same way while the target is below the last visible row.
		for (int i = 0; i < 20 && at > lv.getLastVisiblePosition(); i++) {
			lv.scrollListBy(lv.getHeight() / 2);
			Jobs.settle();
		}
		// Child views are indexed from the first visible row; with row 3 first visible, list
		// position 5 is child 2.
		return lv.getChildAt(at - lv.getFirstVisiblePosition());
	}

	private static String status(HomeActivity home, int p) {
		return Jobs.text(row(home, p), R.id.status);
	}

	private static int bar(HomeActivity home, int stars) {
		// The width is read from the layout params, where the bar's size is set, rather than from
		// measurement.
		return home.findViewById(stars).findViewById(R.id.progress_bar).getLayoutParams().width;
	}

	private static JsonObject order(String id) {
		return Jobs.server().find("carwashOrders", "id", id);
	}

	private static Dialog updateDialog(HomeActivity home) {
		// The latest dialog may be some other one, so this waits until it is the one holding the
		// update version view.
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_version) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications(HomeActivity home) {
		return shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static void assertProgressNotification(HomeActivity home) {
		// Looks up the progress notification under id 777, the id the download posts it with.
		Notification progress = notifications(home).getNotification(777);
		assertNotNull(progress);
		assertEquals(R.layout.notification_layout, progress.contentView.getLayoutId());
		assertEquals("正在下载新版本 0%", progress.tickerText.toString());
	}

	private static byte[] served() throws java.io.IOException {
		// The bytes the server sends for the update, read from the resource next to the
		// StandInServer class.
		return StandInServer.class.getResourceAsStream("files/update.apk").readAllBytes();
	}
}
