/*
 * Tests the merchant's chat features under Robolectric. The chat tab on HomeActivity lists
 * conversations and customer groups. ChattingRoomActivity fills from the server on first open and
 * from the ORMLite database after that, pages older and newer messages, sends text and pictures,
 * and reacts to "sellerchatdata" push broadcasts. Tests share the server data behind
 * Jobs.server(). After each test the "chats" list is reset from SEED and the database helper is
 * closed and cleared, so every test starts with the seeded messages and an empty local store. The
 * row helpers scroll a list before reading a row, because a ListView only has child views for the
 * rows on screen.
 */
package com.android.carwashing_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.carwashing_seller.activity.ChattingRoomActivity;
import com.android.carwashing_seller.activity.HomeActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.bean.ChatMsgBean;
import com.android.carwashing_seller.data.bean.UserInfoBean;
import com.android.carwashing_seller.util.db.ChatMsgDao;
import com.android.carwashing_seller.view.MsgSendingDialog;
import com.fushi.lib.listview.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Taken once when the class loads, before any test changes the server; only its "chats" entry
	 * is put back after each test.
	 */
	private static final JsonObject SEED = Jobs.server().data.deepCopy();

	/**
	 * Each test runs as a fresh install in a new process. ORMLite's OpenHelperManager keeps the
	 * application's DatabaseHelper in a static field, and this JVM keeps that field from test to
	 * test. The next test's application would then get the previous one's helper and database. A
	 * new process starts without a helper.
	 */
	@BeforeClass
	public static void newProcess() {
		OpenHelperManager.setHelper(null);
	}

	@After
	public void endProcess() {
		Jobs.quiet();
		// Copies SEED again, so edits that later tests make to the restored list never reach SEED.
		Jobs.server().data.add("chats", SEED.get("chats").deepCopy());
		// The helper is closed before the static is cleared; clearing first would lose the only
		// reference to the open helper.
		CarwashingApplication.getInstance().getmHelper().close();
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void theChatTabListsConversationsAndCustomerGroupsAndOpensARoom() {
		HomeActivity home = chatTab();
		ListView chats = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		// Each row reads as name, date and last text. The conversation dated 03-02 must come
		// before the one dated 03-01.
		assertEquals("王芳 2016-03-02 打蜡八十元", chatRow(chats, 0));
		assertEquals("李明 2016-03-01 谢谢，周六见", chatRow(chats, 1));

		home.findViewById(R.id.kehu_title).performClick();
		assertTrue(home.findViewById(R.id.kehu_title).isSelected());
		assertFalse(home.findViewById(R.id.chat_title).isSelected());
		ExpandableListView groups = home.findViewById(R.id.expandable);
		// The groups are loaded when group 1 reports one child.
		Jobs.waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(1) == 1);
		Jobs.settle();
		assertEquals("消费客户", Jobs.text(row(groups, 0), R.id.group_text));
		assertEquals("咨询客户", Jobs.text(row(groups, 1), R.id.group_text));
		// Group 1 is expanded before group 0 so the flat positions stay valid. Expanding group 0
		// first would push group 1 down from row 1. In this order the flat list ends as 消费客户, 小李,
		// 强子, 咨询客户, 芳芳, matching names below.
		groups.performItemClick(row(groups, 1), 1, 1);
		groups.performItemClick(row(groups, 0), 0, 0);
		Jobs.settle();
		String[] names = {"消费客户", "小李", "强子", "咨询客户", "芳芳"};
		// Zeros fill the two group rows, whose avatars are not checked.
		int[] colours = {0, 0xff4a90d9, 0xff5cb85c, 0, 0xffe0884a};
		for (int i = 0; i < names.length; i++) {
			View shown = row(groups, i);
			// Flat rows 0 and 3 are the group headers; every other row is a customer.
			boolean child = i != 0 && i != 3;
			assertEquals(names[i], Jobs.text(shown, child ? R.id.username : R.id.group_text));
			if (child) {
				ImageView avatar = shown.findViewById(R.id.avatar);
				// each portrait the stand-in serves is a disc of its own colour
				int colour = colours[i];
				// Portraits load asynchronously, so the test waits for the avatar's centre pixel
				// to reach the expected colour.
				Jobs.waitUntil(() -> centre(avatar) == colour);
			}
		}

		home.findViewById(R.id.chat_title).performClick();
		Jobs.settle();
		row(chats, 1).findViewById(R.id.root).performClick();
		ChattingRoomActivity room = Jobs.next(home, ChattingRoomActivity.class);
		// The room receives its customer as a serialized UserInfoBean under "EXTRA_OBJECT"; the
		// row for 李明 carries id 201.
		assertEquals(201, ((UserInfoBean) room.getIntent().getSerializableExtra("EXTRA_OBJECT")).getId());
		assertEquals("李明", Jobs.text(room, R.id.title));
		Jobs.waitUntil(() -> rows(messages(room)) == 10);
	}

	@Test
	public void aRoomLoadsFromTheServerOnceThenFromTheDatabaseAndPagesBothWays() throws Exception {
		ChattingRoomActivity room = room(1);
		ListView messages = messages(room);
		Jobs.waitUntil(() -> rows(messages) == 10);
		assertEquals("可以，九点以后都行", text(messages, 0));
		assertEquals("谢谢，周六见", text(messages, 9));
		ImageView picture = row(messages, 5).findViewById(R.id.chatting_img);
		Jobs.waitUntil(() -> picture.getVisibility() == View.VISIBLE);
		// Row 5 is a picture message, so its picture is shown and its text view is gone.
		assertEquals(View.GONE, row(messages, 5).findViewById(R.id.chatting_msg).getVisibility());
		// The first open must also have written all 10 server messages to the local database.
		assertEquals(10, stored("201").size());
		room.finish();

		// The server copy of m13 is edited after the first load. The reopened room still shows the
		// stored text, so a second open reads the database rather than the server.
		server("m13").addProperty("content", "服务器上改过");
		ChattingRoomActivity again = Jobs.open(ChattingRoomActivity.class, room.getIntent());
		ListView shown = messages(again);
		Jobs.settle();
		assertEquals(10, rows(shown));
		assertEquals("谢谢，周六见", text(shown, 9));

		// The list is scrolled to the top first so the pull from the top asks for older messages:
		// 10 rows grow to 13, and the database to 13.
		shown.setSelection(0);
		Jobs.settle();
		Jobs.pull(list(again), true);
		Jobs.waitUntil(() -> rows(shown) == 13);
		assertEquals("你好，在吗？", text(shown, 0));
		assertEquals(13, stored("201").size());

		// A copy of m13 keeps the customer and merchant fields. With a new id and the current time
		// it is newer than every stored message, so pulling from the bottom appends it as row 13.
		JsonObject newer = server("m13").deepCopy();
		newer.addProperty("id", "m16");
		newer.addProperty("time_stamp", System.currentTimeMillis());
		newer.addProperty("content", "我到门口了");
		Jobs.server().list("chats").add(newer);
		Jobs.pull(list(again), false);
		Jobs.waitUntil(() -> rows(shown) == 14);
		assertEquals("我到门口了", text(shown, 13));
	}

	@Test
	public void sendingATextShowsAndStoresItAndAnEmptyOneIsRefused() throws Exception {
		ChattingRoomActivity room = room(1);
		ListView messages = messages(room);
		Jobs.waitUntil(() -> rows(messages) == 10);
		EditText input = room.findViewById(R.id.c_r_input);
		// With empty input the send is refused with a toast. The server still holds its 15 seeded
		// messages, so nothing was posted.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		Jobs.settle();
		assertEquals(15, Jobs.server().list("chats").size());

		input.setText("周六九点见");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Jobs.waitUntil(() -> rows(messages) == 11);
		assertEquals("周六九点见", text(messages, 10));
		// After a send the input is cleared and the message gets the next id, m16.
		assertEquals("", input.getText().toString());
		JsonObject sent = server("m16");
		assertEquals("周六九点见", sent.get("content").getAsString());
		// Publisher "1" is the merchant side; message() builds customer messages with "0".
		assertEquals("1", sent.get("publisher").getAsString());
		assertEquals("201", sent.get("user_id").getAsString());
		// The DAO's list puts the new message first, while the screen shows it last at row 10.
		assertEquals("周六九点见", stored("201").get(0).getContent());
	}

	@Test
	public void aPictureFromTheAlbumIsSentAsAFileAndShown() throws Exception {
		ChattingRoomActivity room = room(1);
		ListView messages = messages(room);
		Jobs.waitUntil(() -> rows(messages) == 10);
		room.findViewById(R.id.c_r_addimg).performClick();
		assertEquals(View.VISIBLE, room.findViewById(R.id.c_r_addimg_layout).getVisibility());
		room.findViewById(R.id.c_r_add_photo).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Choosing the gallery closes the picker dialog and starts ACTION_PICK for a result.
		picker.findViewById(R.id.gallery).performClick();
		assertFalse(picker.isShowing());
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		byte[] png = StandInServer.class.getResourceAsStream("files/car.png").readAllBytes();
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "31");
		// The picked image's URI is registered with the shadow resolver, so when the app opens it
		// the resolver returns the PNG bytes.
		shadowOf(room.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// A MsgSendingDialog shows while the picture uploads and is hidden once the message row
		// appears.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MsgSendingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Jobs.waitUntil(() -> rows(messages) == 11);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, room.findViewById(R.id.c_r_addimg_layout).getVisibility());

		JsonObject sent = server("m16");
		assertEquals(120, sent.get("pic_width").getAsInt());
		// The server keeps pic_url as a path under "/carwashing/files/". Mapping it onto
		// Settings.BASE_URL and downloading it must give back exactly the chosen bytes.
		String url = Settings.BASE_URL + "files/" + sent.get("pic_url").getAsString().substring("/carwashing/files/".length());
		assertTrue(java.util.Arrays.equals(png, new java.net.URL(url).openStream().readAllBytes()));
		ImageView picture = row(messages, 10).findViewById(R.id.chatting_img);
		android.graphics.Bitmap chosen = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
		int colour = chosen.getPixel(chosen.getWidth() / 2, chosen.getHeight() / 2);
		Jobs.waitUntil(() -> picture.getVisibility() == View.VISIBLE && centre(picture) == colour);
		assertEquals(View.GONE, row(messages, 10).findViewById(R.id.chatting_msg).getVisibility());
		// The database keeps the full URL built above, not the server's path.
		assertEquals(url, stored("201").get(0).getPic_url());
	}

	@Test
	public void aPhotoFromTheCameraIsSentAsAFileAndShown() throws Exception {
		ChattingRoomActivity room = room(1);
		ListView messages = messages(room);
		Jobs.waitUntil(() -> rows(messages) == 10);
		room.findViewById(R.id.c_r_addimg).performClick();
		room.findViewById(R.id.c_r_add_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		// the camera writes its photo to the output file and returns
		byte[] photo = StandInServer.class.getResourceAsStream("files/customer2.png").readAllBytes();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the photo to the file named by EXTRA_OUTPUT, as a camera app would, then returns
		// RESULT_OK with no data.
		java.nio.file.Files.write(new java.io.File(output.getPath()).toPath(), photo);
		shadowOf(room).receiveResult(capture, Activity.RESULT_OK, null);
		Jobs.waitUntil(() -> rows(messages) == 11);
		String url = server("m16").get("pic_url").getAsString();
		// Here the whole "/carwashing/" prefix is dropped from pic_url before joining it to
		// BASE_URL.
		assertTrue(java.util.Arrays.equals(photo, new java.net.URL(Settings.BASE_URL + url.substring("/carwashing/".length())).openStream().readAllBytes()));
		ImageView picture = row(messages, 10).findViewById(R.id.chatting_img);
		android.graphics.Bitmap taken = android.graphics.BitmapFactory.decodeByteArray(photo, 0, photo.length);
		int colour = taken.getPixel(taken.getWidth() / 2, taken.getHeight() / 2);
		Jobs.waitUntil(() -> picture.getVisibility() == View.VISIBLE && centre(picture) == colour);
	}

	@Test
	public void aPushForTheOpenCustomerIsAppendedAndOneForAnotherPostsANotification() throws Exception {
		ChattingRoomActivity room = room(1);
		ListView messages = messages(room);
		Jobs.waitUntil(() -> rows(messages) == 10);
		JsonObject thanks = message("m16", "201", "好的，谢谢");
		Jobs.server().list("chats").add(thanks);
		push(thanks);
		// A push for the customer whose room is open is appended at once, with no wait.
		assertEquals(11, rows(messages));
		assertEquals("好的，谢谢", text(messages, 10));

		// The customer 王芳 writes twice; only the first message is pushed.
		JsonObject first = message("m17", "202", "能约明天吗？");
		JsonObject second = message("m18", "202", "上午十点");
		second.addProperty("time_stamp", first.get("time_stamp").getAsLong() + 1000);
		Jobs.server().list("chats").add(first);
		Jobs.server().list("chats").add(second);
		push(first);
		// A push for another customer leaves the open room at 11 rows and posts notification 14
		// instead.
		assertEquals(11, rows(messages));
		NotificationManager nm = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(14);
		assertEquals("您有新的消息", shadowOf(notification).getContentTitle());
		assertEquals("能约明天吗？", shadowOf(notification).getContentText());

		// The notification's PendingIntent keeps the intent it would start; opening that intent
		// must show customer 王芳's room.
		Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
		ChattingRoomActivity other = Jobs.open(ChattingRoomActivity.class, reopen);
		ListView shown = messages(other);
		Jobs.waitUntil(() -> "王芳".equals(Jobs.text(other, R.id.title)) && rows(shown) == 2);
		assertEquals("能约明天吗？", text(shown, 0));
		assertEquals("上午十点", text(shown, 1));
	}

	@Test
	public void aRoomOpenedFromTheNotificationKeepsItsCustomerWhenTheUserInfoAnswerHasNoUser() {
		ChattingRoomActivity room = room(1);
		Jobs.waitUntil(() -> rows(messages(room)) == 10);
		JsonObject first = message("m16", "202", "能约明天吗？");
		JsonObject second = message("m17", "202", "上午十点");
		second.addProperty("time_stamp", first.get("time_stamp").getAsLong() + 1000);
		Jobs.server().list("chats").add(first);
		Jobs.server().list("chats").add(second);
		push(first);
		NotificationManager nm = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent reopen = shadowOf(shadowOf(nm).getNotification(14).contentIntent).getSavedIntent();
		// The getUserInfo handler is replaced by one that answers success with no user. The
		// previous handler is kept and put back in finally, so later tests get the normal answer
		// even if an assert fails.
		StandInServer.Action info = Jobs.server().on("user", "getUserInfo", (p, f) -> StandInServer.ok("获取成功"));
		try {
			ChattingRoomActivity other = Jobs.open(ChattingRoomActivity.class, reopen);
			ListView shown = messages(other);
			Jobs.waitUntil(() -> rows(shown) == 2);
			assertEquals("能约明天吗？", text(shown, 0));
			assertEquals("上午十点", text(shown, 1));
		} finally {
			Jobs.server().on("user", "getUserInfo", info);
		}
	}

	private static HomeActivity chatTab() {
		HomeActivity home = Jobs.login("13800000004", HomeActivity.class);
		// module_more opens the chat tab. Its two seeded conversations must load before the caller
		// reads rows.
		home.findViewById(R.id.module_more).performClick();
		Jobs.settle();
		ListView chats = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		Jobs.waitUntil(() -> rows(chats) == 2);
		Jobs.settle();
		return home;
	}

	/** Opens the room of the chat list's row p as a user does. */
	private static ChattingRoomActivity room(int p) {
		HomeActivity home = chatTab();
		ListView chats = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
		row(chats, p).findViewById(R.id.root).performClick();
		return Jobs.next(home, ChattingRoomActivity.class);
	}

	/** A message the customer sent now, as the server keeps it. */
	private static JsonObject message(String id, String user, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("user_id", user);
		m.addProperty("merchant_id", "14");
		m.addProperty("publisher", "0");
		m.addProperty("time_stamp", System.currentTimeMillis());
		m.addProperty("content", content);
		return m;
	}

	/** The broadcast a push of the message causes. */
	private static void push(JsonObject m) {
		// Gson turns the server's JSON into the bean a push carries. The broadcast uses the
		// "sellerchatdata" action and the "EXTRA_OBJECT" extra, and settle lets the receiver run
		// before returning.
		ChatMsgBean bean = new Gson().fromJson(m, ChatMsgBean.class);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("sellerchatdata").putExtra("EXTRA_OBJECT", bean));
		Jobs.settle();
	}

	private static int centre(ImageView image) {
		if (!(image.getDrawable() instanceof BitmapDrawable)) {
			// A missing or non-bitmap drawable counts as 0, which matches no expected colour, so
			// waits on centre() go on until the image loads.
			return 0;
		}
		android.graphics.Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static List<ChatMsgBean> stored(String user) throws Exception {
		// Reads what the local database holds for the customer with merchant "14".
		return new ChatMsgDao(CarwashingApplication.getInstance().getmHelper()).getMearchatList(user, "14");
	}

	private static JsonObject server(String id) {
		return Jobs.server().find("chats", "id", id);
	}

	private static PullToRefreshListView list(Activity room) {
		return (PullToRefreshListView) room.findViewById(R.id.chat_msg_lv);
	}

	private static ListView messages(Activity room) {
		return list(room).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// The pull-to-refresh header is counted by the ListView, so it is subtracted to leave
		// message rows only.
		return lv.getCount() - lv.getHeaderViewsCount();
	}

	private static String chatRow(ListView chats, int p) {
		View row = row(chats, p);
		return Jobs.text(row, R.id.name) + " " + Jobs.text(row, R.id.time) + " " + Jobs.text(row, R.id.content);
	}

	private static String text(ListView messages, int p) {
		return Jobs.text(row(messages, p), R.id.chatting_msg);
	}

	/** The row the list shows for adapter position p, scrolled into view first. */
	private static View row(ListView lv, int p) {
		// Adapter position p becomes list position p plus the header count. With one header, p =
		// 10 gives 11. If 11 is off screen the list is scrolled there and settled, so getChildAt
		// has a view for it.
		int at = p + lv.getHeaderViewsCount();
		if (at < lv.getFirstVisiblePosition() || at > lv.getLastVisiblePosition()) {
			lv.setSelection(at);
			Jobs.settle();
		}
		return lv.getChildAt(at - lv.getFirstVisiblePosition());
	}

}
