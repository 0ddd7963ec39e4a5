/*
 * Paged response wrapper with a list of ParkRecord in parklist and the havemore int stored
 * alongside it.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.ParkRecord;

import java.util.List;

public class ParkRecordResult extends BaseResult {

    private List<ParkRecord> parklist;
    /**
     * havemore is stored exactly as set, and this class gives no meaning to its values.
     */
    private int havemore;

    public List<ParkRecord> getParklist() {
        return parklist;
    }

    public void setParklist(List<ParkRecord> parklist) {
        this.parklist = parklist;
    }



    public int getHavemore() {
        return havemore;
    }

    public void setHavemore(int havemore) {
        this.havemore = havemore;
    }

}
