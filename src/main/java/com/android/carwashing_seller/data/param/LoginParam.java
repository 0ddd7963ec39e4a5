package com.android.carwashing_seller.data.param;

public class LoginParam extends BaseParam {
    /**
     * Same fields as DetailParam, but this class extends BaseParam and DetailParam extends
     * nothing.
     */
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
