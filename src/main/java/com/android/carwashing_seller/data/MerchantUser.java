package com.android.carwashing_seller.data;

/**
 * The logged-in merchant user, as the login and detail answers carry it. type picks the home
 * screen: 1 LetMeGo, 2 NoCooperation, 4 car wash, 5 valet parking.
 */
public class MerchantUser {
    private long id;
    /**
     * A String, stored as is in the "merchant_id" preference.
     */
    private String merchant_id;
    private int type;
    private int parkstate;
    private String portraiturl;
    private String real_name;
    private int sex;   // 0 未知, 1 男, 2 女
    private String birthday;   // 如 1980-05-20
    private String phone;
    /**
     * Balances are doubles; a withdrawal answer replaces all three through the setters.
     */
    private double money;
    private double gmoney;
    private double fmoney;
    private String bank_name;
    private String bank_card;
    private String merchant_name;
    private int userstate;   // 代客泊车商家状态, 0 闲, 1 忙

    public long getId() {
        return id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public int getType() {
        return type;
    }

    public int getParkstate() {
        return parkstate;
    }

    public String getPortraiturl() {
        return portraiturl;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getGmoney() {
        return gmoney;
    }

    public void setGmoney(double gmoney) {
        this.gmoney = gmoney;
    }

    public double getFmoney() {
        return fmoney;
    }

    public void setFmoney(double fmoney) {
        this.fmoney = fmoney;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public int getUserstate() {
        return userstate;
    }
}
