/*
 * Gson model of one cart entry, holding an ASIN, an image URL and a Prime flag; Cart keeps a list
 * of these in itemData.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartItem implements Serializable {

    @SerializedName("asin")
    private String asin;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * The JSON key is isPrime, while the getter is getPrime; when the key is absent, the field
     * stays false.
     */
    @SerializedName("isPrime")
    private boolean prime = false;


    public String getAsin() {
        return asin;
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean getPrime() {
        return prime;
    }

    public void setPrime(boolean prime) {
        this.prime = prime;
    }
}
