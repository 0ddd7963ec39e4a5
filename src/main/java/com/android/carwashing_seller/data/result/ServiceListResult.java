/*
 * Response wrapper with two lists of the same EventList type, eventlist and serverlist, each set
 * and read on its own.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.EventList;

import java.util.List;

public class ServiceListResult extends BaseResult {
    private List<EventList> eventlist;
    /**
     * Both lists are null until their setters run, and neither setter affects the other list.
     */
    private List<EventList> serverlist;

    public List<EventList> getEventlist() {
        return eventlist;
    }

    public void setEventlist(List<EventList> eventlist) {
        this.eventlist = eventlist;
    }

    public List<EventList> getServerlist() {
        return serverlist;
    }

    public void setServerlist(List<EventList> serverlist) {
        this.serverlist = serverlist;
    }

}
