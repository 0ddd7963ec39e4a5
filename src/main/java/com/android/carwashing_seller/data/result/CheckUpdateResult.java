/*
 * Response wrapper with one VersionInfoBean, null by default; when it is still null,
 * CheckUpdateTask shows nothing.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.bean.VersionInfoBean;

public class CheckUpdateResult extends BaseResult {
    private VersionInfoBean versionInfo = null;

    public VersionInfoBean getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }
}
