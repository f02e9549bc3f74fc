/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: one entry of a response. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataTracking {
    private String event;
    private String event_traking;
    private String offset;
    private boolean check;
    private boolean send;

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent_traking(String event_traking) {
        this.event_traking = event_traking;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public void clear() {
        event = null;
        event_traking = null;
        offset = null;
        check = false;
        send = false;
    }

    @Override
    public String toString() {
        return "DataTracking{"
                + "event=" + event
                + ", event_traking=" + event_traking
                + ", offset=" + offset
                + ", check=" + check
                + ", send=" + send
                + "}";
    }
}
