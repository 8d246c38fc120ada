/*
 * Gson-mapped content of the landing shown for an animation: a list of images, a background color
 * string, a styled title and description, and a list of buttons, each with its own link. A key
 * absent from the JSON leaves the matching field null, and the lists are returned without checks
 * for emptiness.
 */
package com.sybevel.postemobilestore.landing.model;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.landing.image.ShoppingImage;

import java.io.Serializable;
import java.util.ArrayList;

public class AnimationLanding implements Serializable {

    @SerializedName("images")
    private ArrayList<ShoppingImage> images;
    @SerializedName("background_color")
    private String background_color;
    @SerializedName("title")
    private TextStyle title;
    @SerializedName("description")
    private TextStyle description;
    @SerializedName("buttons")
    private ArrayList<LandingButton> buttons;

    public AnimationLanding() {
        super();
    }

    public ArrayList<ShoppingImage> getImages() {
        return images;
    }

    public String getBackground_color() {
        return background_color;
    }

    public TextStyle getTitle() {
        return title;
    }

    public TextStyle getDescription() {
        return description;
    }

    public ArrayList<LandingButton> getButtons() {
        return buttons;
    }
}
