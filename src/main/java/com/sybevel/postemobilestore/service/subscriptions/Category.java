/*
 * Holds a subscription category parsed by Gson, plus a selected flag that the app keeps.
 */
package com.sybevel.postemobilestore.service.subscriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("subscriptions")
    private List<Subscription> subscriptions;

    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Passes the selection down: each subscription gets pending equal to the flag and priority
     * equal to this category's id. For example, selecting category 3 marks each subscription
     * pending with priority 3. When the list is null, only the flag changes.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (subscriptions != null)
            for (Subscription subscription : subscriptions) {
                subscription.setPending(selected);
                subscription.setPriority(id);
            }
    }

}
