/*
 * Request parameters for submitting a scanned QR code; CaptureActivity fills them from preferences
 * and the decoded text.
 */
package com.android.carwashing_seller.data.param;

/**
 * 扫描二维码参数类
 */
public class ScanQrCodeParam extends BaseParam {
    /**
     * Sent under the key "merchantid", with no underscore.
     */
    private String merchantid;
    private String merchant_userid;
    /**
     * 扫描到的二维码内容
     */
    private String code;

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
