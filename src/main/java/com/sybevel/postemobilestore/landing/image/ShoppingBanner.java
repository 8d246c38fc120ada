/*
 * Parses a banner element into its platform, an image and a deep link, and reads the children only
 * when the platform is "all" or "android". The previous banner is passed in so that its image can
 * reuse a cached bitmap.
 */
package com.sybevel.postemobilestore.landing.image;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.core.actions.DeepLink;

import java.io.Serializable;

import org.w3c.dom.Node;

public class ShoppingBanner implements Serializable {

    final static String TAG = "banner";

	@SerializedName("platform")
	private String platform;
	@SerializedName("img")
	private ShoppingImage img;
	@SerializedName("link")
	private DeepLink link;

	ShoppingBanner(Context ctx, Node node, ShoppingBanner old) {
		for (int i = 0; i < node.getAttributes().getLength(); i++) {
			Node at = node.getAttributes().item(i);
			if (at.getNodeName().equals("platform"))
				this.platform = at.getNodeValue();
		}
		// For other platforms img and link stay null; ShoppingSection then drops such a banner by
		// checking getPlatform again.
		if (this.platform.equals("all") || this.platform.equals("android")) {
			for (int i = 0; i < node.getChildNodes().getLength(); i++) {
				Node child = node.getChildNodes().item(i);
				String nodeName = child.getNodeName();
				if (nodeName.equals("img")) {
					this.img = new ShoppingImage(ctx, child, old == null ? null : old.getImg());
				} else if (nodeName.equals("link")) {
					this.link = new DeepLink(child);
				}
			}
		}
	}

	public String getPlatform() {
		return this.platform;
	}

	public DeepLink getLink() {
		return this.link;
	}

	public ShoppingImage getImg() {
		return this.img;
	}


}
