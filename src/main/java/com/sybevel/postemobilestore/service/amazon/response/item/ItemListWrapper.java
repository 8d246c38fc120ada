/*
 * Holds an item's offers and chooses one to show. setOffers fills the list, as
 * ItemListWrapperAdapter does, and getPreferredOffer picks by condition.
 */
package com.sybevel.postemobilestore.service.amazon.response.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItemListWrapper implements Serializable {
    @SerializedName("Offer")
    private List<Offer> offers;

    /**
     * Returns null when there are no offers. Otherwise it returns the last offer whose condition
     * is New, else the last Used one, else the first offer. The loops do not stop at a match, so
     * [Used, New, New] gives the third offer and [Refurbished, Used] gives the second.
     */
    public Offer getPreferredOffer() {
        if (offers == null || offers.isEmpty()) return null;

        Offer offer = null;
        for(Offer item : offers) {
            if (item.getOfferAttributes().getCondition().equalsIgnoreCase("New"))
                offer = item;
        }

        if (offer == null) { //pick the used if new doesn't exist
            for(Offer item : offers) {
                if (item.getOfferAttributes().getCondition().equalsIgnoreCase("Used"))
                    offer = item;
            }
        }

        if (offer == null) {
            return offers.get(0);
        }

        return offer;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }
}
