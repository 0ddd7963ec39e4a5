/*
 * Answer giving the same kind of account figures twice, over all time and for the month in month,
 * plus the real name.
 */
package com.android.carwashing_seller.data.result;

/**
 * Account figures in total and for the current month.
 */
public class CensusResult extends BaseResult {
    private int month;   // 当前月份, 1-12
    private String real_name;
    /**
     * Both figure sets share the AccountBean shape.
     */
    private AccountBean merchantuserall;
    private AccountBean merchantusermonth;

    public int getMonth() {
        return month;
    }

    public String getReal_name() {
        return real_name;
    }

    public AccountBean getMerchantuserall() {
        return merchantuserall;
    }

    public AccountBean getMerchantusermonth() {
        return merchantusermonth;
    }
}
