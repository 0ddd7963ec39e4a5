/*
 * Submits a scanned QR code by posting the ScanQrCodeParam to the park endpoint and reading back
 * only a BaseResult. Only doInBackground is overridden, so result delivery follows
 * BaseAsyncTaskCallback.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.ScanQrCodeParam;
import com.android.carwashing_seller.data.result.BaseResult;

/**
 * 提交扫描到的二维码
 */
public class ScanQrCodeTask extends BaseAsyncTaskCallback<ScanQrCodeParam, Void, BaseResult> {

    public ScanQrCodeTask(Context context) {
        super(context);
    }

    @Override
    protected BaseResult doInBackground(ScanQrCodeParam... scanQrCodeParams) {
        return mJsonAccess.execute(Settings.PARK_URL, scanQrCodeParams[0], BaseResult.class);
    }
}
