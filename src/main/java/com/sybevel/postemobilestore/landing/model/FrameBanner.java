/*
 * Gson-mapped banner of an animation frame: a link and an integer duration.
 * AnimationConfig.getBannerDuration multiplies the duration by 1000, and an absent duration key
 * reads as 0.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.core.actions.DeepLink;

import java.io.Serializable;

public class FrameBanner implements Serializable{


    @SerializedName("link")
    private DeepLink link;
    @SerializedName("duration")
    private int duration;


    public FrameBanner() {
        super();
    }

    public DeepLink getLink() {
        return link;
    }

    public int getDuration() {
        return duration;
    }
}
