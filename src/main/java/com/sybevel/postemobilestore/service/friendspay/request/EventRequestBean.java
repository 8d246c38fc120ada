/*
 * Nests one Event under the key "event". It keeps the reference rather than a copy, so later edits
 * to the Event are still serialized.
 */
package com.sybevel.postemobilestore.service.friendspay.request;

import com.google.gson.annotations.SerializedName;

public class EventRequestBean {
    @SerializedName("event")
    private Event event;

    public EventRequestBean(Event event) {
        this.event = event;
    }
}
