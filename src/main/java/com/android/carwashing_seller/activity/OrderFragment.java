/*
 * Shows a seller's current orders in a pull-to-refresh list and lets the seller expand one order
 * and mark it handled or invalid on the server. The list is loaded by orderTask, whose result
 * replaces the shared mList that orderAdapter renders. Tapping a row's top area swaps entries in
 * mList so that at most one row, tracked by prePostion, is expanded. The two row buttons run
 * changeTask. On success that task asks the list to refresh again, so the screen always shows the
 * server's state rather than editing rows locally.
 */
package com.android.carwashing_seller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.OrderList;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.data.result.OrderListResult;
import com.android.carwashing_seller.view.LoadingDialog;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Can only be hosted by HomeActivity: onAttach casts the activity, so attaching to any other
 * activity throws ClassCastException.
 */
@SuppressWarnings("deprecation")
public class OrderFragment extends Fragment {

    /**
     * Used as the Context for inflating rows, starting screens, reading preferences, showing
     * toasts and building the loading dialog and HTTP accessors.
     */
    private HomeActivity             mHomeActivity;

    private TitleBar                 mTitle;

    private TextView                 mVcode, mHistoryOrder, mLimited;

    private PullToRefreshListView    mListview;

    private orderAdapter             mAdapter;

    private LoadingDialog            mLoadingDialog;

    private LinearLayout             mTopLayout;

    /**
     * Index in mList of the row last expanded, or the row just collapsed. It is reset to 0
     * whenever a load succeeds, and the tap handler uses it to collapse the previous row before
     * expanding a new one.
     */
    private int                      prePostion;

    /**
     * Backing data of orderAdapter. Entries are never changed in place: dataList has no setters,
     * so a row's state changes by replacing its entry at the same index.
     */
    private List<dataList>           mList = new ArrayList<dataList>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHomeActivity = (HomeActivity) activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so subclasses cannot bypass onInitView, which creates the dialog, views and
        // listeners in that order.
        return onInitView(inflater, container);
    }

    public View onInitView(LayoutInflater inflater, ViewGroup container) {
        View mView = inflater.inflate(R.layout.order_layout, container, false);
        // Created once per view and shown only by changeTask while an order state change is in
        // flight.
        mLoadingDialog = new LoadingDialog(mHomeActivity, true);
        findViews(mView);
        addListener();
        return mView;
    }

    private void findViews(View v) {
        mTitle = (TitleBar) v.findViewById(R.id.title_bar);
        mVcode = (TextView) v.findViewById(R.id.v_code);
        mHistoryOrder = (TextView) v.findViewById(R.id.history_order);
        mLimited = (TextView) v.findViewById(R.id.limit_sale);
        mListview = (PullToRefreshListView) v.findViewById(R.id.listview);
        mTopLayout = (LinearLayout) v.findViewById(R.id.top_layout);
        // Sets the banner's height to one third of Settings.DISPLAY_WIDTH, e.g. 1080 gives 360.
        mTopLayout.getLayoutParams().height = Settings.DISPLAY_WIDTH / 3;
        mAdapter = new orderAdapter();
        mListview.setAdapter(mAdapter);
        // Called after the adapter is attached. This is the first load of orders, and changeTask
        // uses the same call to reload after a successful change.
        mListview.setRefreshing();
    }

    private void addListener() {
        mTitle.setTitle("任我行");
        mTitle.setLeftButton(R.drawable.user_icon, 1, new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                startActivity(new Intent(mHomeActivity, SelfSettingActivity.class));
            }
        });
        mVcode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mHomeActivity, VCodeActivity.class));
            }
        });
        mLimited.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mHomeActivity, TimeLimitActivity.class));
            }
        });
        mHistoryOrder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mHomeActivity, HistoryOrderActivity.class));
            }
        });

        // Only pull-down is enabled, so the empty pull-up handler below is not expected to run.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final com.fushi.lib.listview.PullToRefreshBase<ListView> refreshView) {
                // A new task each time, because an AsyncTask instance can execute only once.
                new orderTask().execute();
            }

            @Override
            public void onPullUpToRefresh(final com.fushi.lib.listview.PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    class orderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public dataList getItem(final int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycles row views: inflation and the findViewById lookups happen only for a new
            // row, and later rows reuse the holder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mHomeActivity.getLayoutInflater().inflate(R.layout.order_item, parent, false);
                holder.topLayout = (LinearLayout) convertView.findViewById(R.id.top_layout);
                holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
                holder.operate_layout = (LinearLayout) convertView.findViewById(R.id.operate_layout);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.status = (TextView) convertView.findViewById(R.id.status_txt);
                holder.operate = (TextView) convertView.findViewById(R.id.operate);
                holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                holder.operateTime = (TextView) convertView.findViewById(R.id.operate_time);
                holder.newUser = (TextView) convertView.findViewById(R.id.new_user);
                holder.useCoupon = (TextView) convertView.findViewById(R.id.use_quan);
                holder.received = (TextView) convertView.findViewById(R.id.received);
                holder.carName = (TextView) convertView.findViewById(R.id.car_name);
                holder.carKind = (TextView) convertView.findViewById(R.id.car_kind);
                holder.carColor = (TextView) convertView.findViewById(R.id.car_color);
                holder.phoneNumber = (TextView) convertView.findViewById(R.id.phone_number);
                holder.detail = (TextView) convertView.findViewById(R.id.detail);
                holder.howMuch = (TextView) convertView.findViewById(R.id.how_much);
                holder.ordersTime = (TextView) convertView.findViewById(R.id.orders_time);
                holder.payStatus = (TextView) convertView.findViewById(R.id.pay_status);
                holder.wuxiaoBtn = (Button) convertView.findViewById(R.id.wuxiao_btn);
                holder.chuliBtn = (Button) convertView.findViewById(R.id.chuli_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final dataList dl = getItem(position);
            // An expanded entry shows the detailed bottom section and hides the compact operate
            // line. A collapsed entry shows the reverse.
            if (mList.get(position).isVisible()) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.operate_layout.setVisibility(View.GONE);
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
                holder.operate_layout.setVisibility(View.VISIBLE);
            }

            // Post type 2 means handled: the process button becomes INVISIBLE (keeping its space)
            // and the invalidate button stays. Type 1 means pending, with both buttons shown. Any
            // other value is shown as expired in grey with both buttons GONE.
            if (dl.getOrder().getPost_type() == 2) {
                holder.status.setText("订单已处理");
                holder.status.setTextColor(Color.parseColor("#ff771f"));
                holder.orderTime.setTextColor(Color.parseColor("#ff771f"));
                holder.chuliBtn.setVisibility(View.INVISIBLE);
                holder.wuxiaoBtn.setVisibility(View.VISIBLE);
            } else if (dl.getOrder().getPost_type() == 1) {
                holder.status.setText("等待您处理");
                holder.status.setTextColor(Color.parseColor("#ff771f"));
                holder.orderTime.setTextColor(Color.parseColor("#ff771f"));
                holder.chuliBtn.setVisibility(View.VISIBLE);
                holder.wuxiaoBtn.setVisibility(View.VISIBLE);
            } else {
                holder.status.setText("订单已失效");
                holder.status.setTextColor(Color.parseColor("#828282"));
                holder.orderTime.setTextColor(Color.parseColor("#828282"));
                holder.chuliBtn.setVisibility(View.GONE);
                holder.wuxiaoBtn.setVisibility(View.GONE);
            }
            // Row label is the 1-based list position, not a value from the order.
            holder.date.setText((position + 1) + "号");
            if (dl.getOrder().getTime() != null) {
                // Drops the first five characters, e.g. "YYYY-MM-DD hh:mm" becomes "MM-DD hh:mm".
                // A non-null time shorter than five characters throws
                // StringIndexOutOfBoundsException.
                holder.orderTime.setText("下单时间：" + dl.getOrder().getTime().substring(5));
            } else {
                holder.orderTime.setText("下单时间：");
            }

            // Any positive coupon id shows the coupon tag. Zero or negative hides it.
            if (dl.getOrder().getCoupon_id() > 0) {
                holder.useCoupon.setVisibility(View.VISIBLE);
            } else {
                holder.useCoupon.setVisibility(View.GONE);
            }

            if (dl.getOrder().getIs_new() == 1) {
                holder.newUser.setVisibility(View.VISIBLE);
            } else {
                holder.newUser.setVisibility(View.GONE);
            }

            // getTomorrow_count is printed as the count of orders already accepted in the same
            // time slot.
            holder.received.setText("同时段已接：" + dl.getOrder().getTomorrow_count());
            if (dl.getOrder().getCar_num() != null) {
                holder.carName.setText("车辆：" + dl.getOrder().getCar_num());
            } else {
                holder.carName.setText("车辆：");
            }
            if (dl.getOrder().getCar_mark() != null) {
                holder.carKind.setText(dl.getOrder().getCar_mark());
            } else {
                holder.carKind.setText("");
            }
            if (dl.getOrder().getCar_color() != null) {
                holder.carColor.setText(dl.getOrder().getCar_color());
            } else {
                holder.carColor.setText("");
            }
            if (dl.getOrder().getPhone() != null) {
                holder.phoneNumber.setText("电话：" + dl.getOrder().getPhone());
            } else {
                holder.phoneNumber.setText("电话：");
            }
            // The same detail text fills both the expanded detail field and the collapsed operate
            // line.
            if (dl.getOrder().getDetail() != null) {
                holder.detail.setText(dl.getOrder().getDetail());
                holder.operate.setText(dl.getOrder().getDetail());
            } else {
                holder.detail.setText("");
                holder.operate.setText("");
            }
            if (dl.getOrder().getOrder_time() != null) {
                holder.ordersTime.setText("预约时间：" + dl.getOrder().getOrder_time());
                // Replaces the full booking time with a morning or afternoon label in the
                // collapsed line.
                holder.operateTime.setText(caculateTime(dl.getOrder().getOrder_time()));
            } else {
                holder.ordersTime.setText("预约时间：");
                holder.operateTime.setText("");
            }
            // Only status 0 reads as unpaid. Every other status reads as paid online.
            if (dl.getOrder().getStatus() == 0) {
                holder.payStatus.setText("支付状态：未支付");
            } else {
                holder.payStatus.setText("支付状态：已支付（线上）");
            }
            holder.howMuch.setText(dl.getOrder().getMoney() + "元");

            // Listeners are set again on every getView so that the captured position, holder and
            // order match the row currently bound to this recycled view.
            holder.topLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The bottom section is visible only when the entry is expanded, so this
                    // branch collapses the tapped row. The other branch collapses the row at
                    // prePostion and expands the tapped one. For example, with row 3 expanded and
                    // row 5 tapped, entry 3 is replaced with false, prePostion becomes 5, and
                    // entry 5 is replaced with true.
                    if (holder.bottomLayout.getVisibility() == View.VISIBLE) {
                        prePostion = position;
                        final dataList d = new dataList(mList.get(position).getOrder(), false);
                        mList.remove(position);
                        mList.add(position, d);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        final dataList d = new dataList(mList.get(prePostion).getOrder(), false);
                        mList.remove(prePostion);
                        mList.add(prePostion, d);

                        prePostion = position;
                        final dataList l = new dataList(mList.get(position).getOrder(), true);
                        mList.remove(position);
                        mList.add(position, l);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            holder.chuliBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Process button sends type 2, which marks the order as handled.
                    new changeTask(dl.getOrder().getId(), 2).execute();
                }
            });
            holder.wuxiaoBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Invalidate button sends type 1, which marks the new order invalid.
                    new changeTask(dl.getOrder().getId(), 1).execute();
                }
            });
            return convertView;
        }

        @SuppressLint("SimpleDateFormat")
        private String caculateTime(final String time) {
            // Reads characters 11 to 13 as the hour, as in "YYYY-MM-DD hh:mm". For example, "09"
            // gives 9, which is below 12, so the morning label is used, while "14" gives the
            // afternoon label. The label always says today, whatever the date. A string shorter
            // than 13 characters or a non-numeric hour throws.
            if (Integer.parseInt(time.substring(11, 13)) < 12) {
                return "今天上午";
            } else {
                return "今天下午";
            }
        }

        /**
         * Holds a row's child views so rebinding a recycled row needs no lookups.
         */
        private class ViewHolder {
            LinearLayout topLayout;

            LinearLayout bottomLayout;

            LinearLayout operate_layout;

            TextView     date;

            TextView     status;

            TextView     operate;

            TextView     orderTime;

            TextView     operateTime;

            TextView     newUser;

            TextView     useCoupon;

            TextView     received;

            TextView     carName;

            TextView     carKind;

            TextView     carColor;

            TextView     phoneNumber;

            TextView     detail;

            TextView     howMuch;

            TextView     ordersTime;

            TextView     payStatus;

            Button       wuxiaoBtn;

            Button       chuliBtn;
        }
    }

    /**
     * Pairs an order with whether its row is expanded. Both values are fixed at construction, so
     * toggling creates a new instance.
     */
    private class dataList {
        private OrderList order;

        private boolean   isVisible;

        public dataList(final OrderList list, final boolean isVi) {
            order = list;
            isVisible = isVi;
        }

        public OrderList getOrder() {
            return order;
        }

        public boolean isVisible() {
            return isVisible;
        }
    }

    private class orderTask extends AsyncTask<Void, Void, OrderListResult> {

        /**
         * Each task gets its own accessor.
         */
        JSONAccessor mAccessor = new JSONAccessor(mHomeActivity, 1);

        @Override
        protected OrderListResult doInBackground(final Void... params) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", "orderList");
            // Merchant and user ids come from the app preferences. A missing key is sent as an
            // empty string.
            map.put("merchantid", mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));
            map.put("merchant_userid", mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("user_id", ""));
            // Runs off the UI thread. A null result is reported as a network error in
            // onPostExecute.
            return mAccessor.execute(Settings.POST_URL, map, OrderListResult.class);
        }

        @Override
        protected void onPostExecute(final OrderListResult result) {
            super.onPostExecute(result);
            // Ends the pull-to-refresh spinner whatever the outcome.
            mListview.onRefreshComplete();
            if (result != null) {
                if (result.getCode() == 1) {
                    // Only a response with code 1 replaces the rows and resets prePostion. On any
                    // other code or a null result, the previously shown orders stay.
                    mList.clear();
                    prePostion = 0;
                    if (result.getOrderlist() != null && result.getOrderlist().size() > 0) {
                        for (int i = 0; i < result.getOrderlist().size(); i++) {
                            // Every loaded order starts collapsed.
                            mList.add(new dataList(result.getOrderlist().get(i), false));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Shows the server's message for a non-success code.
                    Toast.makeText(mHomeActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class changeTask extends AsyncTask<Void, Void, BaseResult> {

        JSONAccessor mAccessor = new JSONAccessor(mHomeActivity, 1);

        /**
         * Both fields are sent as-is in the request map. The constructor takes type as int and
         * widens it to long.
         */
        private long orderId;

        private long type;

        /*
         * type = 1执行，新订单无效
         * type = 2已处理
         */
        public changeTask(final long oid, final int type) {
            orderId = oid;
            this.type = type;
        }

        @Override
        protected BaseResult doInBackground(final Void... params) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", "changeOrderState");
            // Unlike the order list request, which uses the key "merchantid", this request sends
            // the merchant id under "merchant_id".
            map.put("merchant_id", mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));
            map.put("merchant_userid", mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("user_id", ""));
            map.put("order_id", orderId);
            map.put("type", type);
            return mAccessor.execute(Settings.POST_URL, map, BaseResult.class);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown only if not already visible. Cancelling the dialog cancels this task and stops
            // its HTTP call through stop().
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        stop();
                    }
                });
                mLoadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(final BaseResult result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so it closes on success, server error and
            // network failure alike.
            mLoadingDialog.dismiss();
            if (result != null) {
                if (result.getCode() == 1) {
                    // On success, the list refreshes through the same call as the first load, so
                    // the order's new state comes from the server.
                    mListview.setRefreshing();
                } else {
                    Toast.makeText(mHomeActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Cancels with interruption, then stops the accessor's request and drops the reference so
         * a later cancel does not stop it twice.
         */
        private void stop() {
            cancel(true);
            if (mAccessor != null) {
                mAccessor.stop();
                mAccessor = null;
            }
        }
    }
}
