/*
 * Event holder whose three fields are public, so they can be read and written without accessors.
 */
package com.belnoro.mobileagent.netwssdk.view.bean;

public class Status extends BaseBean{
    public String event;
    public String partyname;//座席姓名
    public String partytype;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
