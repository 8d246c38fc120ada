/*
 * Builds the app's configuration from a DOM element by walking its direct children and dispatching
 * on element name: home, landingpage, shopping and ext_partners each fill one field, and any other
 * child, including whitespace text nodes, is skipped. When the element has no child nodes at all,
 * a bundled asset is parsed and its first node is read in its place. An optional previous
 * RemoteConfig passes its landing pages and shopping section into the new sections' constructors.
 * isNgaIconDateValid reads a date from the app-level remote config and falls back to the home
 * section.
 */
package com.sybevel.postemobilestore.service.otherServices.remoteconfig;

import android.content.Context;

import com.sybevel.postemobilestore.core.links.MenuLink;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.model.home.HomeConfig;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.landing.image.ShoppingSection;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RemoteConfig implements Serializable {

    /**
     * Null until a home child is read; a later home child replaces an earlier one.
     */
    private HomeConfig homeConfig;
    private ShoppingSection shoppingConfig;
    /**
     * Stays null when no ext_partners child exists; keyed by each partner's pmlink attribute
     * value.
     */
    private HashMap<String,MenuLink> partners;
    /**
     * Starts empty, so getLandingPages never returns null, even with no landingpage children.
     */
    private HashMap<String,LandingPage> landingPages = new HashMap<>();

    public RemoteConfig (Context context, Node child,RemoteConfig previous) throws IOException, ParserConfigurationException, SAXException  {
        // an empty remote configuration falls back to the bundled asset
        if(child.getChildNodes().getLength() == 0) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();

            Document doc = builder.parse(context.getAssets().open("pmRemoteConfig012019.xml"));
            // The asset's first node becomes the root whose children the loop below reads.
            child = doc.getFirstChild();
        }

        // Children are read in document order, so a repeated section name leaves the last one in
        // place. Whitespace text nodes count as children, so an element holding only whitespace
        // skips the asset fallback above.
        for(int i = 0; i < child.getChildNodes().getLength(); i++) {
            Node node = child.getChildNodes().item(i);
            String name = node.getNodeName();
            if(name.equals("home")) {
                homeConfig =  new HomeConfig(context,node);
            } else if (name.equals("landingpage")) {
                HashMap<String,LandingPage> landPages = null;
                // Passes the previous config's whole landing-page map, or null when there is no
                // previous config.
                if (previous != null) landPages = previous.getLandingPages();
                LandingPage landingPage = new LandingPage(context,node,landPages);
                // Keeps only pages for platform all or android. A page whose id is already stored
                // replaces the stored one: two android pages with id x leave the second.
                if(landingPage.getPlatform().equals("all") || landingPage.getPlatform().equals("android")){
                    landingPages.put(landingPage.getId(),landingPage);
                }

            } else if(name.equals("shopping")) {
                ShoppingSection shoppingSection = null;
                if (previous != null) shoppingSection = previous.getShoppingConfig();
                shoppingConfig = new ShoppingSection(context,node,shoppingSection);

            } else if(name.equals("ext_partners")){
                NodeList nl = node.getChildNodes();
                // Sized by all child nodes, text nodes included, though only partner elements add
                // entries; a second ext_partners element replaces this map.
                partners = new HashMap<String,MenuLink>(nl.getLength());

                for(int j = 0; j < nl.getLength(); j++) {
                    Node partner = node.getChildNodes().item(j);
                    if (partner.getNodeName().equals("partner")) {
                        // Scans every attribute for pmlink. If two partners share a pmlink value,
                        // the later partner's MenuLink is kept.
                        for (int k = 0; k < partner.getAttributes().getLength(); k++) {
                            if (partner.getAttributes().item(k).getNodeName().equals("pmlink"))
                                partners.put(
                                        partner.getAttributes().item(k).getNodeValue(),
                                        new MenuLink(partner));
                        }
                    }
                }
            }
        }
    }

    public HomeConfig getHomeConfig() {
        return homeConfig;
    }

    public ShoppingSection getShoppingConfig() {
        return shoppingConfig;
    }

    public HashMap<String,MenuLink> getPartners() { return partners; }

    public HashMap<String,LandingPage> getLandingPages() { return landingPages; }

    /**
     * The remote config date (show_nga_icon) takes priority. The home config date is used only when
     * that one is blank. Returns false when neither yields a date, and true when compareToToday with the
     * dd/MM/yyyy pattern gives zero or more.
     */
    public boolean isNgaIconDateValid(BaseActivity activity) {

        // Read from the app's remote configuration through the activity, not from this instance's
        // fields.
        String ngaIconDate = RemoteConfigReader.getShowNgaIcon(activity.getApp().getRemoteConfig());

        // trim makes a whitespace-only value count as blank. If homeConfig is null, such a value,
        // e.g. "  ", is kept and passed on to compareToToday.
        if ((ngaIconDate == null || ngaIconDate.trim().isEmpty()) && homeConfig != null) {
            ngaIconDate = homeConfig.getNGAIconDate();
        }
        return  (ngaIconDate != null && DateUtils2.compareToToday(ngaIconDate, "dd/MM/yyyy") >= 0);
    }
}
