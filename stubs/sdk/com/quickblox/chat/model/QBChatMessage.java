// Stand-in for the QuickBlox SDK (com.quickblox.chat.model): one chat message (body, custom
// properties, sender id, send time in seconds).
package com.quickblox.chat.model;

import java.util.HashMap;
import java.util.Map;

public class QBChatMessage {

    private String body;
    private final Map<String, String> properties = new HashMap<String, String>();
    private Integer senderId;
    private long dateSent;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }
}
