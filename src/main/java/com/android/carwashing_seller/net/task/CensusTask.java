/*
 * Posts the first merchant-user-id param to Settings.USER_URL and returns the response parsed as a
 * CensusResult; loading, toast and listener handling come from the callback base.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.MerchantUserIdParam;
import com.android.carwashing_seller.data.result.CensusResult;

public class CensusTask extends BaseAsyncTaskCallback<MerchantUserIdParam, Void, CensusResult> {

    public CensusTask(Context context) {
        super(context);
    }

    @Override
    protected CensusResult doInBackground(MerchantUserIdParam... params) {
        String url = Settings.USER_URL;
        // Only params[0] is sent, and any extra params are ignored.
        return mJsonAccess.execute(url, params[0], CensusResult.class);
    }

}
