/*
 * Holds a phone number and a password as strings; unlike LoginParam it does not extend BaseParam,
 * so it carries none of that class's fields.
 */
package com.android.carwashing_seller.data.param;

public class DetailParam {
    private String mPassWord;
    private String mPhone;

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmPassWord() {
        return mPassWord;
    }

    public void setmPassWord(String mPassWord) {
        this.mPassWord = mPassWord;
    }
}
