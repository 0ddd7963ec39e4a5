/*
 * Carries version information as four fields: a version code, an int type, a download address and
 * text content, each with a plain getter and setter.
 */
package com.android.carwashing_seller.data.bean;

public class VersionInfoBean {

    /**
     * Kept as a String, so comparing two versions by this field is a text comparison, where "10"
     * sorts before "9".
     */
    private String vCode;
    private int vType;
    private String vDownloadurl;
    private String vContent;

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public int getvType() {
        return vType;
    }

    public void setvType(int vType) {
        this.vType = vType;
    }

    public String getvDownloadurl() {
        return vDownloadurl;
    }

    public void setvDownloadurl(String vDownloadurl) {
        this.vDownloadurl = vDownloadurl;
    }

    public String getvContent() {
        return vContent;
    }

    public void setvContent(String vContent) {
        this.vContent = vContent;
    }

}
