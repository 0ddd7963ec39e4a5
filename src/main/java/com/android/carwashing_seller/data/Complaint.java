package com.android.carwashing_seller.data;

/**
 * A complaint attached to an order. add_time is "yyyy-MM-dd HH:mm:ss".
 */
public class Complaint {
    private String add_time;   // 投诉时间
    private String complaint;  // 投诉内容

    public String getAdd_time() {
        return add_time;
    }

    public String getComplaint() {
        return complaint;
    }
}
