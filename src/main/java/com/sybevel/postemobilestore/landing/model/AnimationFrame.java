/*
 * Gson-mapped frame data of an animation: the per-phase frame lists, a direction string, the
 * per-phase durations and a banner. AnimationConfig reads these through its own accessors, which
 * turn a missing nested object into null or -1.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnimationFrame implements Serializable{


    @SerializedName("frames")
    private FrameFrames frames;
    @SerializedName("direction")
    private String direction;
    @SerializedName("duration")
    private FrameDuration duration;
    @SerializedName("banner")
    private FrameBanner banner;


    public AnimationFrame() {
        super();
    }

    public FrameFrames getFrames() {
        return frames;
    }

    public String getDirection() {
        return direction;
    }

    public FrameDuration getDuration() {
        return duration;
    }

    public FrameBanner getBanner() {
        return banner;
    }
}
