/*
 * Holds the same three paging strings as the order list parameters, but it does not extend
 * BaseParam, so it carries none of that class's fields.
 */
package com.android.carwashing_seller.data.param;

/**
 * 停车记录
 */
public class ParkRecordParam {
    private String merchant_userid;
    /**
     * Kept as a string, so a page number such as 1 must be passed as "1".
     */
    private String pageIndex;
    private String merchantid;

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getMerchant_userid() {
        return merchant_userid;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }


}
