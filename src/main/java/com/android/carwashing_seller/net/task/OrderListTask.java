/*
 * Loads a page of park orders for OrderHistoryActivity from the park endpoint and returns them
 * with the type the caller set. onPostExecute calls stop(), then ResultHandler chooses a callback.
 * Each callback first ends the activity's refresh and then calls onRefreshOrderList. On success it
 * passes the order list and the have-more flag; on a network or server error it passes a null list
 * and 0, so the activity gets a reply for its type in every outcome.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.OrderHistoryActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.OrderListParam;
import com.android.carwashing_seller.data.result.OrderListResult;
import com.android.carwashing_seller.util.ResultHandler;

public class OrderListTask extends BaseAsyncTask<OrderListParam, Void, OrderListResult> {

    /**
     * Defaults to 0 and is never sent; it is only echoed back to onRefreshOrderList.
     */
    private int type ;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrderListTask(Context context){
       super(context);
    }

    @Override
    protected OrderListResult doInBackground(OrderListParam... params) {
        mState = ON_EXECUTE;
        return mJsonAccess.execute(Settings.PARK_URL, params[0], OrderListResult.class);
    }

    @Override
    protected void onPostExecute(OrderListResult orderListResult){
        super.onPostExecute(orderListResult);
        stop();
        ResultHandler.Handle(mContext, orderListResult, new ResultHandler.OnHandleListener<OrderListResult>() {
            @Override
            public void onSuccess(OrderListResult result) {
                ((OrderHistoryActivity) mContext).onRefreshComplete();
                ((OrderHistoryActivity) mContext).onRefreshOrderList(result.getOrderlist(),result.getHavemore(),type);
            }

            @Override
            public void onNetError() {
                ((OrderHistoryActivity) mContext).onRefreshComplete();
                ((OrderHistoryActivity) mContext).onRefreshOrderList(null, 0, type);
            }

            @Override
            public void onError(int code, String msg) {
                ((OrderHistoryActivity) mContext).onRefreshComplete();
                ((OrderHistoryActivity) mContext).onRefreshOrderList(null, 0, type);
            }
        });
    }



}
