/*
 * Shows a merchant's valet-parking order history in a pull-to-refresh list and reacts to app
 * broadcasts about new valet orders and payments while the screen is visible. GetListTask requests
 * one page at a time using mCurrentPage and fills mDatas, which the inner Adapter renders. Pulling
 * down resets to page 1, and pulling up requests the next page. MsgReceiver is registered in
 * onResume and removed in onStop. A new-order broadcast runs getNewTask, which opens orderDialog;
 * accepting or confirming a rejection goes through statusTask to successDialog, and a payment
 * broadcast opens paySuccessDialog; both broadcast paths act only when the stored "type"
 * preference is 5.
 */
package com.android.carwashing_seller.activity.valetPark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.activity.BaseActivity;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.OrderList;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.data.result.NewOrderResult;
import com.android.carwashing_seller.data.result.ValetParkingHistoryResult;
import com.android.carwashing_seller.net.task.BaseAsyncTask;
import com.android.carwashing_seller.util.CommonUtils;
import com.android.carwashing_seller.util.LoadImage;
import com.android.carwashing_seller.util.ResultHandler;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ValetParkHistoryActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private GetListTask mGetListTask;
	private Adapter mAdapter;
	private TitleBar mTitle;

	/**
	 * Rows rendered by Adapter; replaced only when a page-1 response succeeds, otherwise later
	 * pages are appended to it.
	 */
	private List<OrderList> mDatas;
	/**
	 * Page index sent with the next list request: starts at 1, goes up by one after each
	 * successful response and returns to 1 on pull-down. After pages 1 and 2 load it holds 3, so
	 * the next pull-up asks for page 3.
	 */
	private int mCurrentPage;

    /**
     * Non-null exactly while the receiver is registered, which lets onResume skip a second
     * registration and onStop unregister only once.
     */
    private MsgReceiver mMsgReceiver = null;
    /**
     * Holds the most recently opened payment dialog; each payment broadcast replaces it.
     */
    private Dialog mDialog;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.valet_park_history_layout);
		mTitle = (TitleBar) findViewById(R.id.title_bar);

		mListView = (PullToRefreshListView) findViewById(R.id.valet_parking_history_listview);
		// The page counter, list and adapter are set up here so mDatas exists before the adapter
		// is first asked for its count.
		mCurrentPage = 1;
		mDatas = new ArrayList<OrderList>();
		mAdapter = new Adapter();
		mListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	protected void addListeners() {
		mTitle.setTitle("订单历史");
		mTitle.setLeftButton(R.drawable.back, 0, new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});

		// Pull-down resets the page so the success handler clears old rows; pull-up keeps the
		// counter, so the next page is appended.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 1;
				doGetListTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doGetListTask();
			}
		});
	}

	@Override
	protected void initViews() {

	}

    @Override
    protected void onResume() {
        super.onResume();
        // still registered when the screen was paused but not stopped
        if (mMsgReceiver != null) {
            return;
        }

        // Listens for two actions: new valet system messages and valet payment messages.
        mMsgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter(
                Constant.INTENT_ACTION_NEW_VALET_SYS_MSG);
        intentFilter.addAction(Constant.INTENT_ACTION_VALET_PAY_MSG);
        // On TIRAMISU and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMsgReceiver, intentFilter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistering and clearing the field together means the next onResume registers a fresh
        // receiver.
        if (mMsgReceiver != null) {
            unregisterReceiver(mMsgReceiver);
            mMsgReceiver = null;
        }
    }

    @Override
	protected void requestOnCreate() {
		// Initial load, requesting page 1 because findViews set the counter to 1.
		doGetListTask();
	}

	private void doGetListTask() {
		// A new task is built on every call because an AsyncTask instance can only be executed
		// once.
		mGetListTask = new GetListTask(mBaseActivity);
		addTask(mGetListTask);
		mGetListTask.execute();
	}

	/**
	 * Fetches one history page; the page number is read from mCurrentPage when the request is
	 * built, not when the task is created.
	 */
	private class GetListTask extends BaseAsyncTask<Void, Void, ValetParkingHistoryResult> {
        // 1 when the server reports no further pages
        int mode;
		public GetListTask(Context activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ValetParkingHistoryResult doInBackground(Void... args) {

			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			// The merchant id and user id come from the application's logged-in merchant user.
			mapParams.put("action", "history");
			mapParams.put("merchant_id", mApplication.getMerchantUser().getMerchant_id());
			mapParams.put("merchant_userid", mApplication.getMerchantUser().getId());
			mapParams.put("pageIndex", mCurrentPage);

			if (Settings.DEBUG) {
				Log.i("RequestParams", mapParams.toString());
			}
			return mJsonAccess.execute(Settings.VALEPARK_URL, mapParams,
					ValetParkingHistoryResult.class);
		}

		@Override
		protected void onPostExecute(ValetParkingHistoryResult result) {
			super.onPostExecute(result);
			stop();

			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<ValetParkingHistoryResult>() {

				@Override
				public void onSuccess(ValetParkingHistoryResult result) {
					// Page 1 replaces the list contents, and later pages are appended. A null
					// order list still counts as success, so the counter advances.
					if (mCurrentPage == 1) {
						mDatas.clear();
					}
					if (result.getOrderlist() != null) {
						mDatas.addAll(result.getOrderlist());
					}

					mAdapter.notifyDataSetChanged();

					// The counter advances only on success, so a failed pull-up asks for the same
					// page again.
					mCurrentPage++;
					// A havemore of 0 only sets the flag here, because the mode change has to wait
					// until the refresh has been completed below. Any other value re-enables
					// pulling in both directions.
					if (result.getHavemore() == 0) {
						mode = 1;
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}

				@Override
				public void onNetError() {
				}

				@Override
				public void onError(int code, String message) {
				}
			});

			// Called whatever the outcome, so the refresh indicator also stops after network or
			// server errors.
			mListView.onRefreshComplete();
			// With no more pages, only pull-down remains, which stops pull-up requests for pages
			// past the end.
			if (mode == 1) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

           mode =  -1;            
		}
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is 0 when listNull reports mDatas as empty or null.
			return listNull(mDatas) ? 0 : mDatas.size();
		}

		@Override
		public OrderList getItem(int pos) {
			return mDatas.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int postion, View conView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows carry the ViewHolder stored in their tag at inflation, so the child
			// views are looked up only once per row view.
			if (conView != null) {
				holder = (ViewHolder) conView.getTag();
			} else {
				conView = getLayoutInflater().inflate(R.layout.valet_park_history_item, null);
				holder = new ViewHolder();
				holder.orderTime = (TextView) conView.findViewById(R.id.tv_valet_parking_history_order_time);
				holder.num = (TextView) conView.findViewById(R.id.tv_valet_parking_history_num);
				holder.dutyTime = (TextView) conView.findViewById(R.id.tv_valet_parking_history_duty_time);
				holder.desc = (TextView) conView.findViewById(R.id.tv_valet_parking_history_desc);
				holder.money = (TextView) conView.findViewById(R.id.tv_valet_parking_history_money);
				conView.setTag(holder);
			}
			OrderList item = mDatas.get(postion);
			if (item != null) {
				// Both the order time and the duty time use the same CommonUtils.getTime mode.
				String orderTime = CommonUtils.getTime(item.getTime(), 3);
				setText(holder.orderTime, orderTime);
				setText(holder.num, item.getCar_num());
				String dutyTime = CommonUtils.getTime(item.getOrder_time(), 3);
				setText(holder.dutyTime, dutyTime);
				// Description rules: color and mark give "color-mark", either one alone is shown
				// by itself, and neither gives an empty text. For example, "red" and "sedan" give
				// "red-sedan".
				String color = "";
				if (!mBaseActivity.isEmpty(item.getCar_color())) {
					color = item.getCar_color();
				}
				if (!color.equals("")) {
					if (!mBaseActivity.isEmpty(item.getCar_mark())) {
						setText(holder.desc, color + "-" + item.getCar_mark());
					} else {
						setText(holder.desc, color);
					}
				} else {
					if (!mBaseActivity.isEmpty(item.getCar_mark())) {
						setText(holder.desc, item.getCar_mark());
					} else {
						setText(holder.desc, "");
					}
				}
				// The amount is shown with a yuan sign in front of it.
				setText(holder.money, "¥" + item.getMoney());
			} else {
				// A null item clears every field so a recycled row does not keep the previous
				// row's text.
				holder.orderTime.setText("");
				holder.num.setText("");
				holder.dutyTime.setText("");
				holder.desc.setText("");
				holder.money.setText("");
			}
			return conView;
		}

		private class ViewHolder {
			public TextView orderTime;
			public TextView num;
			public TextView dutyTime;
			public TextView desc;
			public TextView money;
		}
	}
    /**
     * Handles the two registered broadcast actions; both are ignored unless the shared preference
     * "type" is 5.
     */
    private class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MsgReceiver", "onReceive!");
            String action = intent.getAction();
            if (action.equals(Constant.INTENT_ACTION_NEW_VALET_SYS_MSG)) {
                SharedPreferences sp = getSharedPreferences(Constant.PREF_FILE_NAME,
                        MODE_PRIVATE);
                // The type is read again on each broadcast; when it is absent the default of -1
                // means nothing happens.
                int mType = sp.getInt("type", -1);

                if (mType == 5) {

                    Log.d("MsgReceiver", "getNewTask!");
                    // The broadcast carries no order data; the first pending order is fetched from
                    // the server instead.
                    new getNewTask().execute();
                }
            } else if (action.equals(Constant.INTENT_ACTION_VALET_PAY_MSG)) {
                SharedPreferences sp = getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE);
                int mType = sp.getInt("type", -1);
                if (mType == 5) {
                    // Car number and order time come from the intent extras and go to the dialog
                    // unchanged.
                    String carNum = intent.getStringExtra("car_num");
                    String orderTime = intent.getStringExtra("order_time");
                    paySuccessDialog(carNum, orderTime);
                }
            }
        }
    }
    /**
     * Shows a new order with accept and reject actions. show() comes before setContentView because
     * AlertDialog installs its own layout when first shown, which would replace a layout set
     * earlier.
     */
    private void orderDialog(final NewOrderResult result) {
        Log.d("MsgReceiver", "orderDialog!");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setContentView(R.layout.is_order_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView jiedan = (TextView) dialog.findViewById(R.id.jiedan);
        TextView jujie = (TextView) dialog.findViewById(R.id.jujie);
        TextView dialogtime = (TextView) dialog.findViewById(R.id.dialog_time);
        TextView carNumebr = (TextView) dialog
                .findViewById(R.id.dialog_car_number);
        TextView carKind = (TextView) dialog.findViewById(R.id.dialog_car_kind);
        ImageView carImge = (ImageView) dialog.findViewById(R.id.car_img);

        // The image box is 39% by 30% of the display width: a 1080-pixel-wide display gives 421 by
        // 324 pixels. The same sizes are passed to loadImage.
        carImge.getLayoutParams().width = (int) (Settings.DISPLAY_WIDTH * 0.39);
        carImge.getLayoutParams().height = (int) (Settings.DISPLAY_WIDTH * 0.3);
        if (result.getOrderinfo().getTime() != null) {
            dialogtime.setText(result.getOrderinfo().getTime());
        } else {
            dialogtime.setText("");
        }

        if (result.getOrderinfo().getCar_num() != null) {
            carNumebr.setText(result.getOrderinfo().getCar_num());
        } else {
            carNumebr.setText("");
        }

        // Same four-way color/mark rule as the list rows, but tested against null only, so an
        // empty string still counts as present.
        if (result.getOrderinfo().getCar_color() != null
                && result.getOrderinfo().getCar_mark() != null) {
            carKind.setText(result.getOrderinfo().getCar_color() + "-"
                    + result.getOrderinfo().getCar_mark());
        } else if (result.getOrderinfo().getCar_color() == null
                && result.getOrderinfo().getCar_mark() != null) {
            carKind.setText(result.getOrderinfo().getCar_mark());
        } else if (result.getOrderinfo().getCar_color() != null
                && result.getOrderinfo().getCar_mark() == null) {
            carKind.setText(result.getOrderinfo().getCar_color());
        } else {
            carKind.setText("");
        }

        LoadImage lImage = new LoadImage(this);
        if (result.getOrderinfo().getCar_picurl() != null) {
            lImage.loadImage(result.getOrderinfo().getCar_picurl(), carImge,
                    (int) (Settings.DISPLAY_WIDTH * 0.39),
                    (int) (Settings.DISPLAY_WIDTH * 0.3));
        }
        // Accepting dismisses the dialog and sends state type 1 straight away.
        jiedan.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                dialog.dismiss();
                new statusTask(result.getOrderinfo().getId() + "", 1).execute();
            }
        });
        // Rejecting first asks for confirmation. Type 2 is sent only from that second dialog.
        jujie.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                cancleDialog(result.getOrderinfo().getId());
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirmation step before rejecting order id. Only the confirm button sends the request; the
     * cancel button or an outside touch just closes the dialog.
     */
    private void cancleDialog(final long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setContentView(R.layout.cancle_jiedan_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView sure = (TextView) dialog.findViewById(R.id.sure);
        TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
        TextView intro = (TextView) dialog.findViewById(R.id.intro);
        intro.setText("你确定无法接单吗？");
        sure.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                dialog.dismiss();
                new statusTask(id + "", 2).execute();
            }
        });
        cancle.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the success layout in code. setPadding values are raw pixels, while the text size is
     * 24 dip.
     */
    private void successDialog(String intro) {
        LinearLayout linear = new LinearLayout(this);
        linear.setBackgroundResource(R.drawable.circle_rectangle);
        linear.setPadding(122, 104, 90, 104);
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.jiedan_success);
        TextView text = new TextView(this);
        text.setText(intro);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        text.setTextColor(Color.parseColor("#23b918"));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(30, 6, 0, 0);

        linear.addView(image);
        linear.addView(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setContentView(linear);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    /**
     * Shows a paid valet order with its car number and booking time.
     */
    private void paySuccessDialog(String carnum, String time) {
        mDialog = new Dialog(mBaseActivity);
        View v = getLayoutInflater().inflate(R.layout.valetpark_pay_dialog, null);
        mDialog.show();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(v);

        TextView num = (TextView) v.findViewById(R.id.valetpark_pay_num);
        TextView date = (TextView) v.findViewById(R.id.valetpark_pay_date);
        Button btn = (Button) v.findViewById(R.id.valetpark_pay_btn);

        num.setText(carnum);
        try {
            // The time must match "yyyy-MM-dd HH:mm:ss"; only HH:mm is displayed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date orderDate = sdf.parse(time);
            sdf = new SimpleDateFormat("HH:mm");
            String order_time = sdf.format(orderDate);

            Date curTime = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and re-parsing with a date-only pattern cuts both dates to midnight, so
            // only the calendar day is compared. An order at 09:30 on any later day shows
            // "明天09:30", and one at 09:30 today shows "09:30".
            Date orderDay = sdf1.parse(sdf1.format(orderDate));
            Date curDate = sdf1.parse(sdf1.format(curTime));
            if (orderDay.after(curDate)) {
                order_time = "明天" + order_time;
            }
            date.setText("预约时间："+order_time + "订单");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The local copy makes the button close the dialog it belongs to, even if a later payment
        // replaces mDialog.
        final Dialog dialog = mDialog;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends changeOrderState for one order; callers pass type 1 to accept and 2 to reject.
     */
    private class statusTask extends AsyncTask<Void, Void, BaseResult> {
        JSONAccessor mAccessor = new JSONAccessor(ValetParkHistoryActivity.this, 1);
        private String orderId;
        private int type;

        public statusTask(String oid, int type) {
            orderId = oid;
            this.type = type;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("action", "changeOrderState");
            map.put("orderid", orderId);
            // The user id comes from shared preferences, with an empty string when it is missing,
            // not from the application's merchant user as in GetListTask.
            map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME,
                    MODE_PRIVATE).getString("user_id", ""));
            map.put("type", type);
            return mAccessor.execute(Settings.VALEPARK_URL, map,
                    BaseResult.class);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            // A null result is reported as a network error. Code 1 counts as success, and any
            // other code shows the server's message.
            if (result != null) {
                if (result.getCode() == 1) {
                    if (type == 1) {
                        successDialog("接单成功");
                    } else {
                        successDialog("拒接成功");
                    }
                } else {
                    Toast.makeText(ValetParkHistoryActivity.this,
                            result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ValetParkHistoryActivity.this,
                        getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Fetches the merchant's first pending order after a new-order broadcast.
     */
    private class getNewTask extends AsyncTask<Void, Void, NewOrderResult> {
        JSONAccessor mAccessor = new JSONAccessor(ValetParkHistoryActivity.this, 1);

        @Override
        protected NewOrderResult doInBackground(Void... params) {
            mAccessor.enableJsonLog(true);
            HashMap<String, Object> map = new HashMap<>();
            // This request sends the key "merchantid", not the "merchant_id" used by the history
            // request. The value comes from preferences, with an empty string when it is missing.
            map.put("action", "getFirstOrder");
            map.put("merchantid", getSharedPreferences(Constant.PREF_FILE_NAME,
                    MODE_PRIVATE).getString("merchant_id", ""));
            map.put("merchant_userid", getSharedPreferences(Constant.PREF_FILE_NAME,
                    MODE_PRIVATE).getString("user_id", ""));
            return mAccessor.execute(Settings.VALEPARK_URL,
                    map, NewOrderResult.class);
        }

        @Override
        protected void onPostExecute(NewOrderResult result) {
            super.onPostExecute(result);
            if (result != null) {
                // The order dialog opens only for code 1 with order info present; all other
                // outcomes are dropped without notice.
                if (result.getCode() == 1 && result.getOrderinfo() != null) {
                    orderDialog(result);
                }
            }
        }

    }

}
