/*
 * Gson-mapped link lists, one per phase: start idle, animation and end idle. AnimationConfig
 * returns these lists directly and counts them with size(). An absent key leaves its list null,
 * which the count accessors report as -1.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.core.actions.DeepLink;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameFrames implements Serializable{


    @SerializedName("start_idle")
    private ArrayList<DeepLink> start_idle;
    @SerializedName("animation")
    private ArrayList<DeepLink> animation;
    @SerializedName("end_idle")
    private ArrayList<DeepLink> end_idle;


    public FrameFrames() {
        super();
    }

    public ArrayList<DeepLink> getStart_idle() {
        return start_idle;
    }

    public ArrayList<DeepLink> getAnimation() {
        return animation;
    }

    public ArrayList<DeepLink> getEnd_idle() {
        return end_idle;
    }
}
