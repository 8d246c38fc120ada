/*
 * Builds the home page configuration from a DOM node in a single constructor pass over its direct
 * children. A carousel child yields the items whose platform is all or android and whose
 * minAppVersion does not exceed the installed app's versionName; these are then sorted by order. A
 * ticker child yields one item filtered by platform only. Banner and showngaicon children supply a
 * banner version and a date string read from their attributes. Values not found keep their
 * defaults: null for the list, item and string, and 0 for the banner version.
 */
package com.sybevel.postemobilestore.model.home;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Carica la configurazione della Home page da un nodo XML
 */
public class HomeConfig implements Serializable{

    public static final String TAG = "home";

    private static final String CHILD_CAROUSEL = "carousel";
    private static final String CHILD_TICKER = "ticker";
    private static final String CHILD_BANNER = "banner";
    private static final String CHILD_SHOW_NGA_ICON = "showngaicon";

    /**
     * Stays null when the node has no carousel child; otherwise holds the filtered items sorted by
     * order.
     */
    private ArrayList<HomeItem> allServices;
    private HomeItem ticker;
    private int bannerVersion;
    private String nGAIconDate;

    public HomeConfig(Context context, Node home){

        double androidVersion = 0d;
        try {
            // versionName must parse as a single number such as 3.2, otherwise parseDouble throws
            // NumberFormatException, which is not caught here. If the package lookup fails the
            // value stays 0, so only items whose minAppVersion is 0 or absent pass the carousel
            // filter.
            androidVersion = Double.parseDouble(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**
         * Lista dei servizi
         */
        NodeList carouselNodes = home.getChildNodes();
        for(int i = 0; i < carouselNodes.getLength(); i++){

            Node carouselNode = home.getChildNodes().item(i);
            String childName = carouselNode.getNodeName();

            if(childName.equals(CHILD_CAROUSEL)){
                // A fresh list is made for each carousel child, so a later carousel replaces an
                // earlier one.
                allServices = new ArrayList();
                NodeList serviceNodes = carouselNode.getChildNodes();
                for(int j = 0; j < serviceNodes.getLength(); j++){
                    Node serviceNode = serviceNodes.item(j);
                    if(serviceNode.getNodeName().equals(HomeItem.TAG)){
                        HomeItem item = new HomeItem(context, serviceNode, null);
                        String itemPlatform = item.getPlatform();
                        // Example: with versionName 3.2, an item with minAppVersion 3.5 is dropped
                        // and one with 3.2 is kept.
                        if((itemPlatform.equals(HomeItem.PLATFORM_ALL) || itemPlatform.equals(HomeItem.PLATFORM_ANDROID)) && item.getVersion() <= androidVersion){
                            allServices.add(item);
                        }
                    }
                }
            } else if(childName.equals(CHILD_TICKER)){
                // The ticker checks only the platform, not minAppVersion; with several ticker
                // children, the last matching one wins.
                HomeItem item = new HomeItem(context, carouselNode, null);
                String itemPlatform = item.getPlatform();
                if((itemPlatform.equals(HomeItem.PLATFORM_ALL) || itemPlatform.equals(HomeItem.PLATFORM_ANDROID))){
                    ticker = item;
                }
            } else if(childName.equals(CHILD_BANNER)){
                // Attributes are read by position, index 0 as the platform and index 1 as the
                // banner version, so the result depends on the order the DOM attribute map returns
                // them in.
                if(carouselNode.getAttributes().item(0).getNodeValue().equals(HomeItem.PLATFORM_ALL) || carouselNode.getAttributes().item(0).getNodeValue().equals(HomeItem.PLATFORM_ANDROID)){
                    bannerVersion = Integer.parseInt(carouselNode.getAttributes().item(1).getNodeValue());
                }
            } else if(childName.equals(CHILD_SHOW_NGA_ICON)){
                // Only a non-blank first attribute value is stored; otherwise nGAIconDate keeps
                // its previous value, which is null if none was set.
                String nodeValue = carouselNode.getAttributes().item(0).getNodeValue();

                if(nodeValue != null && !nodeValue.trim().isEmpty()){
                    nGAIconDate = nodeValue;
                }
            }
        }

        //sorting dei servizi per ordine incrementale
        if(allServices != null){
            // Collections.sort is stable, so items with the same order keep their document order.
            Collections.sort(allServices);
        }
    }

    public int getBannerVersion() {
        return bannerVersion;
    }

    public HomeItem getTicker() {
        return ticker;
    }

    public ArrayList<HomeItem> getAllServices() {
        return allServices;
    }

    public String getNGAIconDate() {
        return nGAIconDate;
    }
}
