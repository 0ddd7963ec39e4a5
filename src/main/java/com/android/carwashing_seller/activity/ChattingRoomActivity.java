/*
 * Runs a seller's chat screen with one user, which shows the conversation, sends text or photo
 * messages and takes in new messages broadcast under "sellerchatdata". History comes first from
 * rows read once from the local ChatMsgDao at creation, moved into the list up to ten at a time.
 * When those run out, chatDetail requests go to the server: type 1 is keyed on the earliest shown
 * timestamp and type 2 on the latest. Every path adds to the one list mCurDisplayChatData, which
 * backs the adapter, and server, sent and received messages are also saved back to the DAO.
 * Incoming messages for a different user become system notifications that reopen this screen for
 * that user.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.CarwashingApplication;
import com.android.carwashing_seller.R;
import com.android.carwashing_seller.adapter.ChattingAdapter;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.bean.ChatMsgBean;
import com.android.carwashing_seller.data.bean.UserInfoBean;
import com.android.carwashing_seller.data.param.ChatDetailParam;
import com.android.carwashing_seller.data.param.SendChatMsgParam;
import com.android.carwashing_seller.data.result.ChatDetailResult;
import com.android.carwashing_seller.data.result.SendChatMsgResult;
import com.android.carwashing_seller.data.result.UserInfoResult;
import com.android.carwashing_seller.net.task.GetChatDetailTask;
import com.android.carwashing_seller.net.task.GetUserInfoTask;
import com.android.carwashing_seller.net.task.SendChatMsgTask;
import com.android.carwashing_seller.util.CacheImageLoader;
import com.android.carwashing_seller.util.ResultHandler;
import com.android.carwashing_seller.util.db.ChatMsgDao;
import com.android.carwashing_seller.util.photopicker.IPhotoPicker;
import com.android.carwashing_seller.util.photopicker.PhotoPicker;
import com.android.carwashing_seller.view.MsgSendingDialog;
import com.android.carwashing_seller.view.PhotoPickerDialog;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ChattingRoomActivity extends Activity {
	private PullToRefreshListView mListView;
	private FrameLayout mAddImg;
	private FrameLayout mAddPhoto;
	private FrameLayout mAddCollect;
	private LinearLayout mAddLayout;
	private FrameLayout mKeyBoard;
	private TitleBar mTitlebar;
	private EditText mInput;
	/**
	 * Registered in getIntentData and unregistered in onDestroy, so it receives broadcasts for the
	 * whole life of the activity.
	 */
	private ChatDataReceiver mReceiver;

	private UserInfoBean mUserInfo;
	/**
	 * Cache pages are prepended to this list, server results are appended and re-sorted, and sent
	 * or received messages are appended.
	 */
	private List<ChatMsgBean> mCurDisplayChatData;
	private Toast mToast;
	/**
	 * Number of rows the last fetchChatRecordFromCache call prepended, used after a pull-down to
	 * select the row that was at the top before.
	 */
	private int mCacheCount;
	private ChattingAdapter mAdapter;

	/**
	 * 对话框
	 */
	private Dialog mSendingDialog;
	/**
	 * Set in onDestroy; the photo picker callback checks it because a file can be delivered after
	 * the screen is gone.
	 */
	private boolean mIsDestroied;

	/**
	 * 插入图片
	 */
	private PhotoPicker mPhotoPicker = null;
	private PhotoPickerDialog mPhotoPickerDialog = null;
	private File mPicFile = null;
	public CacheImageLoader mImageLoader;

	private ChatMsgDao mChatMsgDao;

	/**
	 * Stays null if the DAO query throws, which makes fetchChatRecordFromCache return false and
	 * sends the first load to the server.
	 */
	private List<ChatMsgBean> mDataBaseCacheChatData;
	/**
	 * Count of cached rows already moved into the display list, which is also the index of the
	 * next cached row to show.
	 */
	private int mDBOffset;

	/**
	 * True when opened from a chat notification; cleared after the first type 2 result has
	 * scrolled the list to the bottom.
	 */
	private boolean fromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = new CacheImageLoader(this);
		// Must run before findViews, which sets the title from mUserInfo, and initViews must
		// create the list before requestOnCreate fills it.
		getIntentData();
		findViews(savedInstanceState);
		addListeners();
		initViews();
		requestOnCreate();
	}

	protected void getIntentData() {
		mReceiver = new ChatDataReceiver();
		registerReceiver(mReceiver, new IntentFilter("sellerchatdata"));
		mUserInfo = (UserInfoBean) getIntent().getSerializableExtra(Constant.EXTRA_OBJECT);
		fromNotification = getIntent().getBooleanExtra(Constant.EXTRA_TYPE, false);
		try {
			mChatMsgDao = new ChatMsgDao(CarwashingApplication.getInstance().getmHelper());
			// The merchant id is read from shared preferences and is the empty string when absent;
			// the same lookup is repeated in both param builders.
			mDataBaseCacheChatData = mChatMsgDao.getMearchatList(String.valueOf(mUserInfo.getId()), getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatting_room);
		mListView = (PullToRefreshListView) findViewById(R.id.chat_msg_lv);
		// initViews later sets the mode to DISABLED, so pulling only works once the first history
		// load has switched it to BOTH.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mInput = (EditText) findViewById(R.id.c_r_input);
		mAddImg = (FrameLayout) findViewById(R.id.c_r_addimg);
		mAddLayout = (LinearLayout) findViewById(R.id.c_r_addimg_layout);
		mAddPhoto = (FrameLayout) findViewById(R.id.c_r_add_photo);
		mAddCollect = (FrameLayout) findViewById(R.id.c_r_add_collect);
		mAddCollect.setVisibility(View.INVISIBLE);
		mKeyBoard = (FrameLayout) findViewById(R.id.keyboard);
		mTitlebar = (TitleBar) findViewById(R.id.title_bar);
		mTitlebar.setTitle(mUserInfo.getReal_name());
	}

	protected void addListeners() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Older rows come from the local cache while any remain. The 200 ms delay lets the
				// refresh finish, then selecting mCacheCount keeps the old top row in view: after
				// 10 rows are prepended, it is at index 10.
				if (fetchChatRecordFromCache()) {
					mListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.onRefreshComplete();
							mListView.getRefreshableView().setSelection(mCacheCount);
						}
					}, 200);

				} else {
					try {
						// An empty list makes get(0) throw IndexOutOfBoundsException, which is
						// caught so the refresh spinner still stops.
						ChatDetailParam param = buildChatDetailParam(1, mCurDisplayChatData.get(0).getTime_stamp());
						doRequest(param);
					} catch (NullPointerException e) {
						e.printStackTrace();
						mListView.onRefreshComplete();
					} catch (IndexOutOfBoundsException e1) {
						e1.printStackTrace();
						mListView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// Pull-up asks the server for messages keyed on the last, newest shown
					// timestamp; the same exception handling covers an empty list.
					ChatDetailParam param = buildChatDetailParam(2, mCurDisplayChatData.get(mCurDisplayChatData.size() - 1).getTime_stamp());
					doRequest(param);
				} catch (NullPointerException e) {
					e.printStackTrace();
					mListView.onRefreshComplete();
				} catch (IndexOutOfBoundsException e1) {
					e1.printStackTrace();
					mListView.onRefreshComplete();
				}

			}
		});

		mKeyBoard.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				hideKeybroad();
			}
		});
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME send action is consumed. Empty input just shows a toast, and
				// non-empty input is sent as text because the file is null.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (TextUtils.isEmpty(mInput.getText().toString())) {
						showToast("请输入内容");
					} else {
						sendChatMsg(null);
						hideKeybroad();
					}
					return true;
				}
				return false;
			}
		});
		mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard, and gaining focus hides the attachment panel so
				// the two never show together.
				if (!hasFocus) {
					hideKeybroad();
				} else {
					mAddLayout.setVisibility(View.GONE);
				}
			}
		});
		mInput.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				mAddLayout.setVisibility(View.GONE);
			}
		});
		mAddImg.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				hideKeybroad();
				// Toggles the attachment panel, hiding the keyboard first.
				if (mAddLayout.getVisibility() == View.GONE) {
					mAddLayout.setVisibility(View.VISIBLE);
				} else {
					mAddLayout.setVisibility(View.GONE);
				}
			}
		});
		mAddPhoto.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// The picker and its dialog are built on first use and reused; only the File
				// result is used, and the bitmap callback is left empty.
				if (mPhotoPicker == null) {
					mPhotoPicker = new PhotoPicker(ChattingRoomActivity.this);
					mPhotoPicker.setReturnType(IPhotoPicker.ReturnType.File);
					mPhotoPicker.enableCrop(false);
					mPhotoPicker.setOnBitmapListener(new IPhotoPicker.BitmapListener() {

						@Override
						public void getBitmap(Bitmap bitmap) {
						}

						@Override
						public void getFile(File file) {// 照片拍摄完成output
							// Skipped after onDestroy, because the picker result can arrive once
							// the activity is already finishing.
							if (!mIsDestroied) {
								showSendingDialog();
								mAddLayout.setVisibility(View.GONE);
								sendChatMsg(file);
								hideKeybroad();
							}

						}
					});
				}
				if (mPhotoPickerDialog == null) {
					mPhotoPickerDialog = new PhotoPickerDialog(ChattingRoomActivity.this, mPhotoPicker);
				}

				mPhotoPickerDialog.show();
			}
		});
		mAddCollect.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				hideKeybroad();
				mAddLayout.setVisibility(View.GONE);
			}
		});
		mTitlebar.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}

	protected void initViews() {
		// Starts empty; duplicates are kept out later by the id check in doRequest and the
		// contains check in the receiver, not by this set.
		mCurDisplayChatData = new ArrayList<ChatMsgBean>(new HashSet<ChatMsgBean>());
		mAdapter = new ChattingAdapter(this, mCurDisplayChatData);
		mListView.setAdapter(mAdapter);
		// Pulling stays disabled until the first cache or server load decides whether there is
		// history.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	private void sortChatRecord(List<ChatMsgBean> list) {
		// Sorts oldest first by timestamp. Equal timestamps compare as 0, and Collections.sort is
		// stable, so messages with the same timestamp keep their list order.
		Collections.sort(list, new Comparator<ChatMsgBean>() {
			@Override
			public int compare(ChatMsgBean lhs, ChatMsgBean rhs) {
				int sign = 0;
				if (lhs.getTime_stamp() != rhs.getTime_stamp()) {
					if (lhs.getTime_stamp() > rhs.getTime_stamp()) {
						sign = 1;
					} else if (lhs.getTime_stamp() < rhs.getTime_stamp()) {
						sign = -1;
					}
				}
				return sign;
			}
		});
	}

	/**
	 * Without a connection, isNetworkAvailable already shows the error toast and no request is
	 * made.
	 */
	private void doRequest(final ChatDetailParam param) {
		if (isNetworkAvailable()) {
			new GetChatDetailTask(this).setCallBackListener(new ResultHandler.OnHandleListener<ChatDetailResult>() {
				@Override
				public void onSuccess(ChatDetailResult result) {
					mListView.onRefreshComplete();
					if (result.getList() != null && result.getList().size() > 0) {
						// Each returned message is appended unless a displayed message has the
						// same id, and every one is written to the DAO even when already shown.
						// The sort afterwards fixes the final order, so the backward walk only
						// matters for ties.
						for (int i = result.getList().size() - 1; i >= 0; i--) {
							ChatMsgBean bean = result.getList().get(i);
							boolean shown = false;
							for (ChatMsgBean displayed : mCurDisplayChatData) {
								shown |= displayed.getId().equals(bean.getId());
							}
							if (!shown) {
								mCurDisplayChatData.add(bean);
							}
							try {
								mChatMsgDao.createOrUpdate(bean);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						sortChatRecord(mCurDisplayChatData);
						mAdapter.notifyDataSetChanged();
						// The input is cleared whenever a response brings rows.
						mInput.getText().clear();
					}

					// Timestamp 0 marks the first load from the server: both pull directions are
					// enabled and the view jumps to the newest message.
					if (param.getType() == 1 && param.getTime_stamp() == 0) {
						// 第一次进入聊天室
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						mListView.getRefreshableView().setSelection(mCurDisplayChatData.size() - 1);
					}
					// After a pull-down that returned rows, selecting index result size keeps the
					// previous top row in view: with 8 older rows returned, that row now sits at
					// index 8.
					if (param.getType() == 1 && param.getTime_stamp() != 0 && result.getList() != null && result.getList().size() > 0) {
						// 下拉刷新选择显示刚刚划出的一页
						mListView.getRefreshableView().setSelection(result.getList().size());
					}
					// A pull-down with no rows switches to pull-from-end only, so further
					// pull-down requests stop.
					if (param.getType() == 1 && (result.getList() == null || result.getList().size() == 0)) {
						// 下拉刷新没有获得数据
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					if (fromNotification && (param.getType() == 2)) {// 接收请求滚滚到最下面
						fromNotification = false;
						mListView.getRefreshableView().setSelection(mCurDisplayChatData.size() - 1);
					}
				}

				@Override
				public void onNetError() {
					mListView.onRefreshComplete();
				}

				@Override
				public void onError(int code, String message) {
					mListView.onRefreshComplete();
				}
			}).execute(param);
		}
	}

	/**
	 * The sending dialog stays up until a callback dismisses it. The text is taken and the input
	 * cleared in buildSendChatParam, before the server answers.
	 */
	private void sendChatMsg(File file) {
		if (isNetworkAvailable()) {
			showSendingDialog();
			new SendChatMsgTask(this).setCallBackListener(new ResultHandler.OnHandleListener<SendChatMsgResult>() {
				@Override
				public void onSuccess(SendChatMsgResult result) {
					dismissSendingDialog();
					// Only the message the server returns is shown and saved; a success without a
					// chat just closes the dialog.
					if (result.getChat() != null) {
						mCurDisplayChatData.add(result.getChat());
						mAdapter.notifyDataSetChanged();
						mListView.getRefreshableView().setSelection(mCurDisplayChatData.size() - 1);
						try {
							mChatMsgDao.createOrUpdate(result.getChat());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onNetError() {
					dismissSendingDialog();
					showToast("发送失败,请检查网络!");
				}

				@Override
				public void onError(int code, String message) {
					dismissSendingDialog();
					showToast("发送失败");
				}
			}).execute(buildSendChatParam(file));
		}
	}

	protected void requestOnCreate() {
		// A notification-opened screen carries a user bean holding only an id, so the user is
		// fetched first to fill in the name before history loads.
		if (fromNotification) {
			// 刷新用户数据
			new GetUserInfoTask(this, mUserInfo.getId()).setCallBackListener(new ResultHandler.SimpleHandler<UserInfoResult>() {
				@Override
				public void onSuccess(UserInfoResult result) {
					// without a user in the answer the room keeps the user it was opened for
					if (result.getUser() != null) {
						mUserInfo = result.getUser();
						mTitlebar.setTitle(mUserInfo.getReal_name());
					}
					if (fetchChatRecordFromCache()) {
						mListView.getRefreshableView().setSelection(mCurDisplayChatData.size() - 1);
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						// After showing the cache, asks the server for messages newer than the
						// latest cached one, which brings in what arrived since.
						doRequest(buildChatDetailParam(2, mCurDisplayChatData.get(mCurDisplayChatData.size() - 1).getTime_stamp()));
					} else {
						doRequest(buildChatDetailParam(1, 0));
					}
				}
			}).execute();
		} else {
			// A normal open goes to the server only when the cache is empty.
			if (fetchChatRecordFromCache()) {
				mListView.getRefreshableView().setSelection(mCurDisplayChatData.size() - 1);
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				doRequest(buildChatDetailParam(1, 0));
			}
		}
	}

	/**
	 * 从数据库缓存中取出下一页(最多10条)插入列表顶部
	 */
	private boolean fetchChatRecordFromCache() {
		// Returns true whenever unshown cached rows remain. Each row is inserted at index 0, so
		// display order is the reverse of cache order. With 25 cached rows, calls add rows 0-9,
		// then 10-19, then 20-24 with mCacheCount 5, and a fourth call returns false.
		if (mDataBaseCacheChatData != null && mDataBaseCacheChatData.size() > 0 && mDBOffset < mDataBaseCacheChatData.size()) {
			int dbOffset = mDBOffset + 10;
			mCacheCount = 0;
			for (int i = mDBOffset; i < dbOffset; i++) {
				if (i < mDataBaseCacheChatData.size()) {
					mCurDisplayChatData.add(0, mDataBaseCacheChatData.get(i));
					mCacheCount++;
					mDBOffset++;
				} else {
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Page is always 1; type and timestamp alone choose which slice the server returns.
	 */
	private ChatDetailParam buildChatDetailParam(int type, long lasttime) {
		ChatDetailParam param = new ChatDetailParam();
		param.setAction("chatDetail");
		param.setUser_id(mUserInfo.getId() + "");
		param.setMerchant_id(getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
		param.setPage(1);
		param.setTime_stamp(lasttime);
		param.setType(type);
		return param;
	}

	private SendChatMsgParam buildSendChatParam(File file) {
		SendChatMsgParam param = new SendChatMsgParam();
		param.setAction("chat");
		param.setUser_id(mUserInfo.getId() + "");
		param.setMerchant_userid(getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("user_id", ""));
		param.setMerchant_id(getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE).getString("merchant_id", ""));
		// A photo file that exists takes precedence, and the input text is then left in place;
		// otherwise the input text is sent and cleared.
		if (file != null && file.exists()) {
			param.setPic(file);
		} else {
			param.setContent(mInput.getText().toString());
			mInput.setText("");
		}
		return param;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the picker can deliver the camera or gallery result to its getFile
		// callback.
		if (mPhotoPicker != null) {
			mPhotoPicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 销毁资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		mIsDestroied = true;
	}

	/**
	 * 显示等待提示框
	 */
	private void showSendingDialog() {
		// One dialog instance is reused for every send.
		if (mSendingDialog == null) {
			mSendingDialog = new MsgSendingDialog(this);
		}
		mSendingDialog.show();
	}

	/**
	 * 关闭等待提示框
	 */
	private void dismissSendingDialog() {
		// Guarded because the error and success callbacks can run when the dialog was never shown
		// or is already closed.
		if (mSendingDialog != null && mSendingDialog.isShowing()) {
			mSendingDialog.dismiss();
		}
	}

	public void hideKeybroad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Only acts when a focused view is attached to a window, since the IME needs its token.
		if (focus != null && focus.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showToast(String s) {
		if (s == null) {
			s = "";
		}
		// The previous toast is cancelled first, so rapid messages replace each other instead of
		// queueing.
		if (mToast == null) {
			mToast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		} else {
			mToast.cancel();
			mToast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True as soon as any network is connected; otherwise it shows the network error toast, so
		// callers need not show their own.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		showToast(getString(R.string.net_error));
		return false;
	}

	/**
	 * Builds a notification for a message from another user, showing the text or "[图片]" when the
	 * message has a picture. Tapping it reopens this activity for that user with EXTRA_TYPE true.
	 * The notification id is the merchant id parsed as an int, so a new notification with the same
	 * id replaces the old one.
	 */
	private void sendChatNotification(Context context, ChatMsgBean bean) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		nb.setContentTitle("您有新的消息");
		String pic_url = bean.getPic_url();
		if (TextUtils.isEmpty(pic_url)) {
			nb.setContentText(bean.getContent());
		} else {
			nb.setContentText("[图片]");
		}
		nb.setAutoCancel(true);
		nb.setSmallIcon(R.drawable.ic_launcher);
		Intent intent = new Intent(context, ChattingRoomActivity.class);
		intent.putExtra(Constant.EXTRA_OBJECT, constructUserInfoBean(Long.parseLong(bean.getUser_id())));
		intent.putExtra(Constant.EXTRA_TYPE, true);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		nb.setContentIntent(pi);
		nm.notify(Integer.parseInt(bean.getMerchant_id()), nb.getNotification());
	}

	/**
	 * Only the id is set; the name is filled in by the GetUserInfoTask call in requestOnCreate.
	 */
	private UserInfoBean constructUserInfoBean(long userid) {
		UserInfoBean mb = new UserInfoBean();
		mb.setId(userid);
		return mb;
	}

	public class ChatDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChatMsgBean bean = (ChatMsgBean) intent.getSerializableExtra(Constant.EXTRA_OBJECT);
			// Compares the message's user id with this room's user id as strings.
			if (bean.getUser_id().equals(mUserInfo.getId() + "")) {
				// Duplicates are checked with the list's contains, which relies on ChatMsgBean's
				// equals rather than the id match used in doRequest.
				if (!mCurDisplayChatData.contains(bean)) {
					mCurDisplayChatData.add(bean);
					mAdapter.notifyDataSetChanged();
					mListView.getRefreshableView().setSelection(mCurDisplayChatData.size() - 1);
				}
			} else {
				sendChatNotification(context, bean);
			}
			try {
				// Every received message is saved, whether it was shown here or turned into a
				// notification.
				mChatMsgDao.createOrUpdate(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

}
