/*
 * Gson-mapped landing button with a background color string, a styled label and a link; an absent
 * key leaves its field null. AnimationLanding holds a list of these buttons.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.core.actions.DeepLink;

import java.io.Serializable;

public class LandingButton implements Serializable{


    @SerializedName("background_color")
    private String background_color;
    @SerializedName("label")
    private TextStyle label;
    @SerializedName("link")
    private DeepLink link;


    public LandingButton() {
        super();
    }

    public TextStyle getLabel() {
        return label;
    }

    public String getBackground_color() {
        return background_color;
    }

    public DeepLink getLink() {
        return link;
    }
}
