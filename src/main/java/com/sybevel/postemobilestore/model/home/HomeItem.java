/*
 * Represents one home page service, built in one of three ways: from a card, from an XML item
 * node, or from explicit field values. The XML path reads the order, minAppVersion, platform and
 * identifier attributes, and reads the img, link and title children only for the platforms all and
 * android. HomeConfig then filters and sorts these items. compareTo uses only the order value,
 * while equals compares only normalized titles.
 */
package com.sybevel.postemobilestore.model.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.landing.image.ShoppingImage;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import org.w3c.dom.Node;

/**
 * Oggetto di tipo singolo servizio nella HomePage.
 */
public class HomeItem implements Serializable, Comparable<HomeItem> {

    public static final String TAG = "item";
    private static final String ATTR_ORDER = "order";
    private static final String ATTR_VERSION = "minAppVersion";
    public static final String ATTR_PLATFORM = "platform";
    private static final String IDENTIFIER = "identifier";
    public static final String PLATFORM_ALL = "all";
    public static final String PLATFORM_ANDROID = "android";
    private static final String CHILD_TITLE = "title";



    /**
     * Removed from both titles before equals compares them.
     */
    private static final String STAR = "*";
    private static final String BLANK = "";

    @SerializedName("id")
    private int id;
    @SerializedName("order")
    private int order;
    @SerializedName("platform")
    private String platform;
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private ShoppingImage img;
    @SerializedName("link")
    private DeepLink link;
    @SerializedName("minAppVersion")
    private double version;
    @SerializedName(IDENTIFIER)
    private String identifier;
    /**
     * The card constructor sets this true, the XML constructor false, and the full constructor
     * takes it as given.
     */
    private boolean isCard;
    private boolean isEnabled;


    /**
     *
     * Crea un servizio a partire da una carta.
     *
     * @param context
     * @param card carta da cui leggere id, identificativo, immagine e titolo
     */
    public HomeItem(Context context, AbstractCard card) {
        // Fields assigned before an exception keep their values and later ones stay at their
        // defaults. order, version and platform are never set here, so card items sort at order 0
        // and report a null platform.
        try {
            isCard = true;
            isEnabled = true;
            id = card.getId();
            this.identifier = card.getIdentifier();
            this.img = new ShoppingImage(context, card.getCardId());
            // Decoding turns each %25 into %, giving the format pmint_card?id=%s&type=%s; for id 7
            // and type 2, the link target becomes pmint_card?id=7&type=2.
            this.link = new DeepLink("pmlink", String.format(URLDecoder.decode("pmint_card?id=%25s&type=%25s", Charset.defaultCharset().name()), card.getId(), card.getType()));
            this.title = card.getLabel();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public HomeItem(Context context, Node data, HomeItem item) {
        isCard = false;
        isEnabled = true;

        //Lettura di tutti gli attributi del tag item
        for (int i = 0; i < data.getAttributes().getLength(); i++) {
            Node attr = data.getAttributes().item(i);
            String name = attr.getNodeName();
            if (name.equals(ATTR_ORDER)) {
                // A non-numeric order or minAppVersion throws NumberFormatException out of the
                // constructor.
                this.order = Integer.parseInt(attr.getNodeValue());
            } else if (name.equals(ATTR_VERSION)) {
                this.version = Double.parseDouble(attr.getNodeValue());
            } else if (name.equals(ATTR_PLATFORM)) {
                this.platform = attr.getNodeValue();
            } else if (name.equals(IDENTIFIER)) {
                this.identifier = attr.getNodeValue();
            }
        }

        // Without a platform attribute, platform is null and this call throws
        // NullPointerException. Any other platform skips the children, leaving img, link and title
        // null.
        if (platform.equals(PLATFORM_ALL) || platform.equals(PLATFORM_ANDROID)) {
            //Lettura di tutti i sotto tag
            for (int i = 0; i < data.getChildNodes().getLength(); i++) {
                Node childNode = data.getChildNodes().item(i);
                String childName = childNode.getNodeName();
                if (childName.equals("img")) {
                    // Passes the given item's image, or null when no item is given, to
                    // ShoppingImage. A repeated child tag overwrites the earlier value.
                    img = new ShoppingImage(context, childNode, (item == null ? null : item.getImg()));
                } else if (childName.equals("link")) {
                    link = new DeepLink(childNode);
                } else if(childName.equals(CHILD_TITLE)){
                    title = childNode.getTextContent();
                }
            }
        }
    }

    public HomeItem(int id, int order, String platform, String title, ShoppingImage img, DeepLink link, double version, String identifier, boolean isCard, boolean isEnabled) {
        this.id = id;
        this.order = order;
        this.platform = platform;
        this.title = title;
        this.img = img;
        this.link = link;
        this.version = version;
        this.identifier = identifier;
        this.isCard = isCard;
        this.isEnabled = isEnabled;
    }

    public boolean isCard() {
        return isCard;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getPlatform() {
        return platform;
    }

    public double getVersion() {
        return version;
    }

    public int getOrder() {
        return order;
    }

    public ShoppingImage getImg() {
        return img;
    }

    public DeepLink getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     *
     * Due oggetti di tipo HomeItem sono uguali se hanno lo stesso titolo,
     * ignorando gli asterischi e gli spazi iniziali e finali.
     */
    @Override
    public boolean equals(Object obj) {

        // Returns false for objects that are not HomeItem and whenever either title is null, so an
        // item with a null title is not equal even to itself. Example: "*News " and "News" are
        // equal.
        if (obj instanceof HomeItem) {

            if (getTitle() != null) {
                HomeItem item = (HomeItem) obj;
                if (item.getTitle() != null) {
                    String title1 = getTitle().replace(STAR, BLANK).trim();
                    String title2 = item.getTitle().replace(STAR, BLANK).trim();
                    return (title1.equals(title2));
                }
            }
        }
        return false;
    }

    /**
     *
     * Metodo di comparazione per il riordino.
     */
    @Override
    public int compareTo(HomeItem o) {

        // Sorts ascending by order, and equal orders return 0; boxing to Integer lets
        // Integer.compareTo do the comparison.
        Integer thisOrder = getOrder();
        Integer otherOrder = o.getOrder();

        return thisOrder.compareTo(otherOrder);
    }
}
