/*
 * Wraps a result as an untyped payload, a message string and an int code. Callers must cast the
 * payload to the type they expect, and nothing here ties the code to the payload.
 */
package com.android.carwashing_seller.data;

public class ResponseMessage {
    private Object mObject;
    private String mMessage;
    private int mCode;

    public Object getmObject() {
        return mObject;
    }

    public void setmObject(Object mObject) {
        this.mObject = mObject;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getmCode() {
        return mCode;
    }

    public void setmCode(int mCode) {
        this.mCode = mCode;
    }
}
