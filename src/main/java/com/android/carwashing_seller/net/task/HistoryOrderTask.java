/*
 * Loads a page of the merchant's history orders for HistoryOrderActivity from the post endpoint.
 * The caller may set a type before execute. onPostExecute calls stop() and then, through
 * ResultHandler, ends the activity's refresh state in every outcome. On success it also passes the
 * order list, the have-more flag and that type to onRefresh.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.HistoryOrderActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.HistoryOrderParam;
import com.android.carwashing_seller.data.result.HistoryOrderResult;
import com.android.carwashing_seller.util.ResultHandler;

/**
 * 获取商家历史订单列表
 */
public class HistoryOrderTask extends BaseAsyncTask<HistoryOrderParam, Void, HistoryOrderResult> {
    /**
     * Starts at 0 and is never sent to the server; it is only passed back to onRefresh along with
     * the result.
     */
    private int mType = 0;

    public HistoryOrderTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        // mState is set here on the UI thread, before the request starts, rather than in
        // doInBackground.
        mState = ON_EXECUTE;
    }

    @Override
    protected HistoryOrderResult doInBackground(HistoryOrderParam... param) {
        return mJsonAccess.execute(Settings.POST_URL, param[0], HistoryOrderResult.class);
    }

    @Override
    protected void onPostExecute(HistoryOrderResult result) {
        super.onPostExecute(result);
        stop();
        ResultHandler.Handle(mContext, result, new ResultHandler.OnHandleListener<HistoryOrderResult>() {
            @Override
            public void onSuccess(HistoryOrderResult result) {
                ((HistoryOrderActivity) mContext).onRefreshComplete();
                ((HistoryOrderActivity) mContext).onRefresh(result.getOrderlist(), result.getHavemore(), mType);
            }

            @Override
            public void onNetError() {
                ((HistoryOrderActivity) mContext).onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                ((HistoryOrderActivity) mContext).onRefreshComplete();
            }
        });
    }

    public void setType(int type) {
        mType = type;
    }

}
