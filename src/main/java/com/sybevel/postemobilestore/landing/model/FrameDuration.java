/*
 * Gson-mapped integer durations for the start-idle, animation and end-idle phases, keyed like the
 * lists in FrameFrames. AnimationConfig multiplies each by 1000, and an absent key reads as 0.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameDuration implements Serializable{


    @SerializedName("start_idle")
    private int start_idle;
    @SerializedName("animation")
    private int animation;
    @SerializedName("end_idle")
    private int end_idle;


    public FrameDuration() {
        super();
    }

    public int getStart_idle() {
        return start_idle;
    }

    public int getAnimation() {
        return animation;
    }

    public int getEnd_idle() {
        return end_idle;
    }
}
