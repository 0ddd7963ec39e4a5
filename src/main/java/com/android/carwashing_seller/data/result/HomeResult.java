package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.OrderList;

import java.util.List;

/**
 * Orders shown on a parking merchant's home screen.
 */
public class HomeResult extends BaseResult {
    private List<OrderList> orderlist;

    public List<OrderList> getOrderlist() {
        return orderlist;
    }
}
