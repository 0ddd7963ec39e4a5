/*
 * Response wrapper that carries one ParkRecord in parkInfo; ChangeParkRecordTask hands this record
 * to the activity on success.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.ParkRecord;

public class ChangeParkRecordResult extends BaseResult {

    private ParkRecord parkInfo;

    public ParkRecord getParkInfo() {
        return parkInfo;
    }

    public void setParkInfo(ParkRecord parkInfo) {
        this.parkInfo = parkInfo;
    }

}
