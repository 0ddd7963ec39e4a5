/*
 * One page of orders for order management, with havemore telling whether another page exists.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.OrderList;

import java.util.List;

public class OrderManageResult extends BaseResult {
    private List<OrderList> orderlist;
    private int havemore;   // 1 表示还有下一页

    public List<OrderList> getOrderlist() {
        return orderlist;
    }

    public int getHavemore() {
        return havemore;
    }
}
