package com.android.carwashing_seller.data.param;

/**
 * 聊天详情请求参数类
 */
public class ChatDetailParam extends BaseParam {
    private String user_id;
    private String merchant_id;
    private int page;
    /**
     * The time stamp of the message the page starts from; 0 on the first load.
     */
    private long time_stamp;
    /**
     * 1 asks for messages older than time_stamp (or the latest page when it is 0), 2 for newer
     * ones.
     */
    private int type;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
