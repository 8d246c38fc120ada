/*
 * Parses a shopping element into one banner and a sorted list of partner items, keeping only
 * entries whose platform is "all" or "android". The previous section's banner is handed to the new
 * banner so its image can reuse a cached bitmap, while partner items are built with no previous
 * item.
 */
package com.sybevel.postemobilestore.landing.image;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.model.home.HomeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShoppingSection implements Serializable {

    public final static String TAG = "shopping";

    private final static String CHILD_PARTNERS = "partners";

    @SerializedName("banner")
    private ShoppingBanner banner;
    @SerializedName("partners")
    private ArrayList<HomeItem> partners;

    public ShoppingSection(Context ctx, Node node, ShoppingSection old) {
        this.partners = new ArrayList<HomeItem>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            if (nodeName.equals(ShoppingBanner.TAG)) {
                // If several qualifying banners appear, the last one wins. A banner for another
                // platform is built but discarded, which leaves banner null when none qualifies.
                ShoppingBanner b = new ShoppingBanner(ctx, child, old == null ? null : old.getBanner());
                String platform = b.getPlatform();
                if(platform.equals("all") || platform.equals("android"))
                    this.banner = b;
            } else if (nodeName.equals(CHILD_PARTNERS)) {
                NodeList childrenPar = child.getChildNodes();
                for (int j = 0; j < childrenPar.getLength(); j++) {
                    Node childPar = childrenPar.item(j);
                    if (childPar.getNodeName().equals("item")) {
                        // Only children named "item" inside partners are read; other nodes, such
                        // as whitespace text, are skipped.
                        HomeItem hi = new HomeItem(ctx, childPar, null);
                        String platform = hi.getPlatform();
                        if(platform.equals("all") || platform.equals("android"))
                            this.partners.add(hi);
                    }
                }
            }
        }
        // Sorts by HomeItem's natural ordering, which Collections.sort requires HomeItem to
        // define; an empty partners list stays empty.
        Collections.sort(this.partners);
    }

    public ShoppingBanner getBanner() {
        return this.banner;
    }

    public ArrayList<HomeItem> getPartners() {
        return this.partners;
    }

}
