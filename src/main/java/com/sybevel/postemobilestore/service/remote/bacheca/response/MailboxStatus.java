/*
 * Gson-mapped status of one mailbox: its availability, total and unread counts, and a quota
 * percentage. Fields absent from the JSON keep the Java defaults false and 0, since none has an
 * initializer. The unread count is the only field with a setter, so it is the only one that can
 * change after parsing.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MailboxStatus implements Serializable {
    @SerializedName("available")
    private boolean available;
    @SerializedName("totalMessageCount")
    private int totalMessageCount;
    @SerializedName("unreadMessageCount")
    private int unreadMessageCount;
    @SerializedName("percentageQuota")
    private int percentageQuota;

    public boolean getAvailable() {
        return available;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
    public void setUnreadMessageCount(int i) {
        unreadMessageCount = i;
    }

    public int getPercentageQuota(){
        return percentageQuota;
    }

    public int getTotalMessageCount(){
        return totalMessageCount;
    }
}
