package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.OrderList;

import java.util.List;

/**
 * Valet parking orders, for both the home list and the history pages.
 */
public class ValetParkingHistoryResult extends BaseResult {
    private List<OrderList> orderlist;
    private int havemore;   // 0 表示没有下一页

    public List<OrderList> getOrderlist() {
        return orderlist;
    }

    public int getHavemore() {
        return havemore;
    }
}
