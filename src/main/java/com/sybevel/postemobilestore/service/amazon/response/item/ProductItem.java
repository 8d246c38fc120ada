/*
 * Gson model of one product in a search or lookup reply: identifiers, detail page URL, images,
 * attributes, offer summary, offers, links and reviews. The image sets and offers fields have the
 * exact types that ImageListAdapter and ItemListWrapperAdapter return. The detail page URL and
 * item links have no getter. Any member missing from the reply leaves its field null.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductItem implements Serializable {
    /**
     * Null when the reply has no ParentASIN member, in which case only the item's own ASIN is
     * available.
     */
    @SerializedName("ParentASIN")
    private String parentAsin;

    @SerializedName("ASIN")
    private String asin;

    @SerializedName("DetailPageURL")
    private String detailPageUrl;

    @SerializedName("SmallImage")
    private ImageUrl smallImage;

    @SerializedName("MediumImage")
    private ImageUrl mediumImage;

    @SerializedName("LargeImage")
    private ImageUrl largeImage;

    /**
     * Filled as a ProductsWrapper, whose list holds one ProductImage per image set.
     */
    @SerializedName("ImageSets")
    private ProductsWrapper imageSets;

    @SerializedName("ItemAttributes")
    private ItemAttributes itemAttributes;

    @SerializedName("OfferSummary")
    private OfferSummary offerSummary;

    /**
     * Read through getOffers, whose getPreferredOffer chooses the offer to display.
     */
    @SerializedName("Offers")
    private ItemListWrapper offers;

    @SerializedName("ItemLinks")
    private ItemLinks itemLinks;

    @SerializedName("CustomerReviews")
    private CustomerReviews customerReviews;

    public ImageUrl getSmallImage() {
        return smallImage;
    }

    public ImageUrl getMediumImage() {
        return mediumImage;
    }

    public ImageUrl getLargeImage() {
        return largeImage;
    }

    public ItemAttributes getItemAttributes() {
        return itemAttributes;
    }

    public OfferSummary getOfferSummary() {
        return offerSummary;
    }

    public ItemListWrapper getOffers() {
        return offers;
    }

    public ProductsWrapper getImageSets() {
        return imageSets;
    }

    public String getAsin() {
        return asin;
    }

    public CustomerReviews getCustomerReviews() {
        return customerReviews;
    }

    public String getParentAsin() {
        return parentAsin;
    }
}
