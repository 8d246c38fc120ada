/*
 * Holds the status of two mailboxes, poste and comunicazioni, each of which may be null when its
 * key is absent.
 */
package com.sybevel.postemobilestore.service.remote.bacheca.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoPayload implements Serializable {
    @SerializedName("poste")
    private MailboxStatus poste;
    @SerializedName("comunicazioni")
    private MailboxStatus comunicazioni;

    public MailboxStatus getPoste(){
        return poste;
    }

    public MailboxStatus getComunicazioni(){
        return comunicazioni;
    }

    /**
     * Counts poste only; for example, poste unread 3 with comunicazioni unread 5 returns 3, and a
     * missing poste block returns 0.
     */
    public int getPosteUnreadCount(){
        int count = 0;
        if(poste != null){
            count += poste.getUnreadMessageCount();
        }
        return count;
    }
}
