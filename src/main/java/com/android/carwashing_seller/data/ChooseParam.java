/*
 * Holds a return flag that starts at 0 and two area strings.
 */
package com.android.carwashing_seller.data;

public class ChooseParam {
    private int needreturn = 0;  //是否需要返回最新的选择的值

    private String sarea;
    private String earea;
}
