/*
 * Parses one landing-page element of an XML DOM into its id, platform, optional text, image and
 * list of buttons, and keeps that content only for the "all" or "android" platforms. The
 * constructor reads every attribute first, then walks the child elements, handing image parsing to
 * ShoppingImage and button parsing to ShoppingButton. A map of previously parsed pages, keyed by
 * id, lets the new image reuse a bitmap that was already downloaded. The Gson names on the fields
 * give the same shape when the object is read from or written to JSON.
 */
package com.sybevel.postemobilestore.landing.image;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LandingPage implements Serializable {

	public static final String TAG_LANDING = "landingpage";
	private final static String CHILD_TEXT = "text";
	private final static String ATTR_ID = "id";

	public final static String ID_EPP = "pmint_epostepay";
	public final static String ID_PROMOPAGE = "promo";
	public final static String ID_NFC_TRANSPORT = "pmint_nfcTransport";
	public final static String ID_INFO_ROAMING = "promo_sorrypageInfoRoaming";

	public final static String ID_MERIDIANA_AGEVOLAZIONI = "promo_meridiana_agevolazioni";



	public final static String CC = "CC_ACTION";
	public final static String PP = "PP_ACTION";
	public final static String SMART_TRACKER = "landingSmartTracker";

	public final static String LOCK_PP_LANDING_PROD = "pmint_lock_pp";
	public final static String LOCK_CC_LANDING = "pmint_lock_bp";

	public final static String STOP_PP_LANDING = "pmint_stop_pp";
	public final static String LOCK_PP_LANDING = "pmint_lock_pp";

	public static final String ID_EVOLUTION_NOT_PREFERRED = "info_postepay_evolution_no_preferred";
	public static final String ID_EVOLUTION_UNAVAILABLE = "info_postepay_evolution_no_available";

	public static final String PMINT_SMARTTRACKER = "pmint_smart_tracker";


	@SerializedName("id")
	private String id;
	@SerializedName("platform")
	private String platform;
	@SerializedName("img")
	private ShoppingImage img;
	@SerializedName("text")
	private String text;
	@SerializedName("buttons")
	private ArrayList<ShoppingButton> buttonTypes;


	/**
	 * All attributes are read before any child, so id is already set when it is used to look up
	 * the old page, whatever order the attributes come in. A node with no platform attribute
	 * leaves platform null, and the platform check then throws NullPointerException.
	 */
	public LandingPage(Context ctx, Node node, HashMap<String, LandingPage> old) {
		for (int i = 0; i < node.getAttributes().getLength(); i++) {
			Node at = node.getAttributes().item(i);
			if (at.getNodeName().equals("platform"))
				this.platform = at.getNodeValue();
			else if (at.getNodeName().equals(ATTR_ID))
				this.id = at.getNodeValue();
		}
		// For any other platform, text, img and buttonTypes all stay null, so callers must check
		// getButtonTypes for null.
		if (this.platform.equals("all") || this.platform.equals("android")) {
			this.buttonTypes = new ArrayList<ShoppingButton>();
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				String nodeName = child.getNodeName();
				if (nodeName.equals(CHILD_TEXT)) {
					this.text = child.getTextContent().trim();
				} else if (nodeName.equals(ShoppingImage.TAG)) {
					// The old page's image is passed only when old has an entry for this id, for
					// example old mapping "promo" to a page that holds an image. Otherwise null is
					// passed and a remote image is loaded afresh.
					this.img = new ShoppingImage(ctx, child, old == null ? null : (old.get(this.id) == null ? null : old.get(this.id).getImg()));
				} else if (nodeName.equals(ShoppingButton.TAG)) {
					this.buttonTypes.add(new ShoppingButton(child));
				}
			}
		}
	}


	public String getId() {
		return this.id;
	}

	public String getPlatform() {
		return this.platform;
	}

	public ShoppingImage getImg() {
		return this.img;
	}


	public String getText() {
		return this.text;
	}


	/**
	 * @return the buttons
	 */
	public ArrayList<ShoppingButton> getButtonTypes() {
		return this.buttonTypes;
	}


	/**
	 * Chooses between the two landing ids: true gives STOP_PP_LANDING and false gives
	 * LOCK_PP_LANDING.
	 */
	public static String getStopPmint(boolean isProd) {
		return isProd? LandingPage.STOP_PP_LANDING : LandingPage.LOCK_PP_LANDING;
	}


}
