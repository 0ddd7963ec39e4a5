package com.android.carwashing_seller.data.result;

/**
 * Fields every answer carries. code 1 means success; any other code is an error whose message is
 * shown to the user.
 */
public class BaseResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
