/*
 * Gson model of one image set: swatch, small, thumbnail, tiny, medium and large image URLs plus a
 * category text. ImageListAdapter creates one per ImageSet entry, and only the large image has a
 * getter.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductImage implements Serializable {
    @SerializedName("SwatchImage")
    private ImageUrl swatchImage;

    @SerializedName("SmallImage")
    private ImageUrl smallImage;

    @SerializedName("ThumbnailImage")
    private ImageUrl thumbnailImage;

    @SerializedName("TinyImage")
    private ImageUrl tinyImage;

    @SerializedName("MediumImage")
    private ImageUrl mediumImage;

    @SerializedName("LargeImage")
    private ImageUrl largeImage;

    @SerializedName("Category")
    private String category;

    public ImageUrl getLargeImage() {
        return largeImage;
    }
}
