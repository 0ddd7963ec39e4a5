package com.android.carwashing_seller.data.result;

/**
 * Answer to a valet merchant's status change.
 */
public class ChangeMerStatusResult extends BaseResult {
    private int state;   // 0 闲, 1 忙

    public int getState() {
        return state;
    }
}
