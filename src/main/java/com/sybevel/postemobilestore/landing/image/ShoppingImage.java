/*
 * Describes an image that is either a drawable bundled with the app, looked up by name, or a
 * remote resource whose URL is built from the server endpoint. The XML constructor reads type and
 * version and keeps the node text as value. For remote images it either reuses the bitmap of an
 * older image with an equal or higher version, or starts an asynchronous download through
 * Universal Image Loader whose callbacks store the result. The bitmap is kept as PNG bytes so the
 * object stays serializable, and getBitmap decodes it on each call; getRes maps local names to
 * drawable ids.
 */
package com.sybevel.postemobilestore.landing.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.w3c.dom.Node;

public class ShoppingImage implements Serializable {

	private final static String ATTR_TYPE = "type";
	private final static String ATTR_VER = "version";

	public static final String TAG = "img";

	public static final String TYPE_REMOTE = "remote";
	public static final String TYPE_LOCAL = "local";

	/**
	 * Recognised values for a local image; getRes compares the value against each of them
	 * case-sensitively and without trimming.
	 */
	private final static String LOCAL_BANNER_HOME = "banner_home";
	private final static String LOCAL_BANNER_SHOPPING = "banner_shopping";
	private final static String LOCAL_OTHER = "xml_other";
	private final static String LOCAL_ATAC = "xml_atac";
	private final static String LOCAL_ATAC2 = "atac_shopping";
	private final static String LOCAL_160 = "xml_160_call";
	private final static String LOCAL_BOLLETTINO = "xml_payboll";
	private final static String LOCAL_BONIFICO = "xml_transfer";
	private final static String LOCAL_EPP = "xml_epostepay";
	private final static String LOCAL_FINDCAP = "xml_findcap";
	private final static String LOCAL_FINDUP = "xml_findpo";
	private final static String LOCAL_FINDCP = "xml_findpobox";
	private final static String LOCAL_GIROCONTO = "xml_transferentry";
	private final static String LOCAL_MENU_BANK = "xml_moneycontrol";
	private final static String LOCAL_MONEYGRAM = "04moneygram";
	private final static String LOCAL_NEWS = "news_item";
	private static final String LOCAL_NEWSTICKER = "ticker_icon";
	private final static String LOCAL_RECHARGEPP = "03recharge_ppay";
	private final static String LOCAL_FRIENDSPAY = "xml_friendspay";
	private final static String LOCAL_MINIRECHARGEPP = "xml_miniricarica";
	private final static String LOCAL_RECHARGESIM = "02recharge_sim";
	private final static String LOCAL_SHIPMENTS = "01sped";
	private final static String LOCAL_SHOPPING = "shopping";
	private final static String LOCAL_TELEGRAM = "05telegram";
	private final static String LOCAL_TELEPARKKIT = "xml_teleparkkit";
	private final static String LOCAL_TELEPARKKIT2 = "teleparkkit_shopping";
	private final static String LOCAL_TELEPARKRIC = "xml_teleparkric";
	private final static String LOCAL_TELEPARKRIC2 = "teleparkric_shopping";
	private final static String LOCAL_TRENITALIA = "xml_trenitalia";
	private final static String LOCAL_TRENITALIA2 = "trenitalia_shopping";
	private final static String LOCAL_MERIDIANA = "xml_meridiana";
	private final static String LOCAL_MAROZZI = "xml_marozzi";
	private final static String LOCAL_HOEPLI = "xml_hoepli";
	private final static String LOCAL_HOEPLI2 = "hoepli_shopping";
	private final static String LOCAL_PROMO = "xml_promo";
	private final static String LOCAL_SIMPLY = "xml_simply";
	private final static String LOCAL_P1 = "xml_partner1";
	private final static String LOCAL_P2 = "xml_partner2";
	private final static String LOCAL_P3 = "xml_partner3";
	private final static String LOCAL_P4 = "xml_partner4";
	private final static String LOCAL_P5 = "xml_partner5";
	private final static String LOCAL_P6 = "xml_partner6";
	private final static String LOCAL_P7 = "xml_partner7";
	private final static String LOCAL_P8 = "xml_partner8";
	private final static String LOCAL_P9 = "xml_partner9";
	private final static String LOCAL_P10 = "xml_partner10";
	private final static String LOCAL_FIDELITY = "xml_fidelity";
	private final static String LOCAL_POSTAL_SERVICE = "xml_service";
	private static final String SMART_TRACKER = "pet_pin";
	private final static String LANDINGPAGE_DEFAULT = "landingpage_default";
	private final static String LANDINGPAGE_INFOPP = "landingpage_infopp";
	private final static String LANDINGPAGE_INFOCC = "landingpage_infocc";
	private final static String LANDINGPAGE_PPEVOLUTION = "miniricarica_banner";
	private final static String LANDINGPAGE_NFCTRANSPORT = "nfcTransport_header";

	@SerializedName("type")
	private String type;

	@SerializedName("version")
	private int version;

	@SerializedName("value")
	private String value;

	/**
	 * Holds PNG-encoded pixels rather than a Bitmap, because Bitmap does not implement
	 * Serializable. It stays null until a bitmap is reused or downloaded, and becomes null again
	 * after a failed load.
	 */
	private byte[] bitmap;

	public ShoppingImage() {
		super();
	}

	/**
	 * Builds a remote image for a card without fetching any bitmap. For example, id 7 gives the
	 * endpoint URL followed by "/applicationStoreResources/staticresources/card/384/7.png".
	 */
	public ShoppingImage(Context ctx, int id) {
		super();
		this.type = TYPE_REMOTE;
		this.value = ServerEndpoints.getInstance(ctx).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + id + ".png";
	}

	/**
	 * Missing attributes leave type null and version 0, and a non-numeric version makes
	 * Integer.parseInt throw NumberFormatException. The value is the untrimmed text content of the
	 * node.
	 */
	public ShoppingImage(Context ctx, Node node, final ShoppingImage old) {
		for (int i = 0; i < node.getAttributes().getLength(); i++) {
			Node at = node.getAttributes().item(i);
			String name = at.getNodeName();
			if (name.equals(ATTR_TYPE)) {
				this.type = at.getNodeValue();
			} else if (name.equals(ATTR_VER)) {
				this.version = Integer.parseInt(at.getNodeValue());
			}
		}
		this.value = node.getTextContent();
		// Only an exact, case-sensitive "remote" leads to reuse or download; local images and a
		// null type are left without a bitmap.
		if (this.type != null && this.type.equals(TYPE_REMOTE)) {
			// Reuse rule: an old image at version 3 is kept when the new one declares 3 or less,
			// and is reloaded when the new one declares 4. With no version attribute the new
			// version is 0, so any cached old bitmap with a version of 0 or more is reused.
			if (old != null && old.getBitmap() != null && old.getVersion() >= this.version) {
				this.setBitmap(old.getBitmap());
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = 240;
				options.inTargetDensity = ctx.getResources().getDisplayMetrics().densityDpi;
				options.inScaled = true;

				// loadImage returns at once and the listener fires later. The constructor
				// therefore finishes with no bytes stored, and getBitmap returns null until
				// onLoadingComplete has saved the PNG data. Started and cancelled events leave the
				// bitmap unchanged.
				ImageLoader.getInstance().loadImage(this.value, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load clears the bytes so that getBitmap reports no image.
						setBitmap(null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						 setBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}
	}

	public ShoppingImage(String value) {
		super();
		this.value = value;
	}

	public String getType() {
		return this.type;
	}

	public int getVersion() {
		return this.version;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * For a remote type, compared ignoring case, the value is appended to the endpoint plus
	 * "/applicationStoreResources/staticresources", so a value such as "/banners/a.png" needs its
	 * leading slash. For any other type, including null, the value is returned as is.
	 */
	public String getRealUrl(BaseActivity base) {
		return TYPE_REMOTE.equalsIgnoreCase(this.type) ? (ServerEndpoints.getInstance(base).getHttpUrl()
				+ "/applicationStoreResources/staticresources" + this.value) : this.value;
	}

	/**
	 * Decodes the stored bytes anew on every call. When no bytes are stored, reading their length
	 * throws and the catch returns null, as it also does for any decoding exception.
	 */
	public Bitmap getBitmap() {
		try {
			return BitmapFactory.decodeByteArray(this.bitmap, 0, this.bitmap.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Compresses the bitmap to PNG so the image can be held in the serializable byte field;
	 * passing null clears it.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, out);
			this.bitmap = out.toByteArray();
		} else {
			this.bitmap = null;
		}
	}

	/**
	 * Linear lookup from the value to a bundled drawable id, where pairs such as "xml_atac" and
	 * "atac_shopping" share one drawable. It returns 0 when nothing matches, so a remote URL or an
	 * unknown name yields 0, and a null value throws NullPointerException.
	 */
	public int getRes() {
		if (this.value.equals(LOCAL_BANNER_HOME))
			return R.drawable.banner_home;
		if (this.value.equals(LOCAL_BANNER_SHOPPING))
			return R.drawable.banner_shopping;
		if (this.value.equals(LOCAL_OTHER))
			return R.drawable.ic_big_other;
		if (this.value.equals(SMART_TRACKER))
			return R.drawable.ic_big_qui;
		if (this.value.equals(LOCAL_160))
			return R.drawable.ic_big_160;
		if (this.value.equals(LOCAL_ATAC) || this.value.equals(LOCAL_ATAC2))
			return R.drawable.ic_big_atac;
		if (this.value.equals(LOCAL_BOLLETTINO))
			return R.drawable.ic_big_bollettino;
		if (this.value.equals(LOCAL_BONIFICO))
			return R.drawable.ic_big_bonifico;
		if (this.value.equals(LOCAL_EPP))
			return R.drawable.ic_big_epp;
		if (this.value.equals(LOCAL_FINDCAP))
			return R.drawable.ic_big_findcap;
		if (this.value.equals(LOCAL_FINDUP))
			return R.drawable.ic_big_findup;
		if (this.value.equals(LOCAL_FINDCP))
			return R.drawable.ic_big_cp;
		if (this.value.equals(LOCAL_GIROCONTO))
			return R.drawable.ic_big_giroconto;
		if (this.value.equals(LOCAL_MENU_BANK))
			return R.drawable.ic_big_menu_bank;
		if (this.value.equals(LOCAL_MONEYGRAM))
			return R.drawable.ic_big_moneygram;
		if (this.value.equals(LOCAL_NEWS))
			return R.drawable.ic_big_news;
		if (this.value.equals(LOCAL_RECHARGEPP))
			return R.drawable.ic_big_rechargepp;
		if (this.value.equals(LOCAL_FRIENDSPAY))
			return R.drawable.ic_big_eventi3;
		if (this.value.equals(LOCAL_MINIRECHARGEPP))
			return R.drawable.ic_big_miniricarica;
		if (this.value.equals(LOCAL_RECHARGESIM))
			return R.drawable.ic_big_rechargesim;
		if (this.value.equals(LOCAL_SHIPMENTS))
			return R.drawable.ic_big_shipments;
		if (this.value.equals(LOCAL_SHOPPING))
			return R.drawable.ic_big_shopping;
		if (this.value.equals(LOCAL_TELEGRAM))
			return R.drawable.ic_big_telegram;
		if (this.value.equals(LOCAL_TELEPARKKIT) || this.value.equals(LOCAL_TELEPARKKIT2))
			return R.drawable.ic_big_teleparkkit;
		if (this.value.equals(LOCAL_TELEPARKRIC) || this.value.equals(LOCAL_TELEPARKRIC2))
			return R.drawable.ic_big_teleparkric;
		if (this.value.equals(LOCAL_TRENITALIA) || this.value.equals(LOCAL_TRENITALIA2))
			return R.drawable.ic_big_postoclick;
		if (this.value.equals(LOCAL_MERIDIANA))
			return R.drawable.ic_big_meridiana;
		if (this.value.equals(LOCAL_MAROZZI))
			return R.drawable.ic_big_marozzi;
		if (this.value.equals(LOCAL_HOEPLI) || this.value.equals(LOCAL_HOEPLI2))
			return R.drawable.ic_big_hoepli;
		if (this.value.equals(LOCAL_PROMO))
			return R.drawable.ic_big_promo;
		if (this.value.equals(LOCAL_SIMPLY))
			return R.drawable.ic_big_simply;
		if (this.value.equals(LOCAL_P1))
			return R.drawable.ic_big_p1;
		if (this.value.equals(LOCAL_P2))
			return R.drawable.ic_big_p2;
		if (this.value.equals(LOCAL_P3))
			return R.drawable.ic_big_p3;
		if (this.value.equals(LOCAL_P4))
			return R.drawable.ic_big_p4;
		if (this.value.equals(LOCAL_P5))
			return R.drawable.ic_big_p5;
		if (this.value.equals(LOCAL_P6))
			return R.drawable.ic_big_p6;
		if (this.value.equals(LOCAL_P7))
			return R.drawable.ic_big_p7;
		if (this.value.equals(LOCAL_P8))
			return R.drawable.ic_big_p8;
		if (this.value.equals(LOCAL_P9))
			return R.drawable.ic_big_p9;
		if (this.value.equals(LOCAL_P10))
			return R.drawable.ic_big_p10;
		if (this.value.equals(LOCAL_FIDELITY))
			return R.drawable.ic_big_loyalty;
		if (this.value.equals(LOCAL_POSTAL_SERVICE))
			return R.drawable.ic_big_services;

		// Names used by landing pages and the news ticker, checked after the shopping and service
		// icons.
		if (this.value.equals(LANDINGPAGE_DEFAULT))
			return R.drawable.landingpage_default;
		if (this.value.equals(LANDINGPAGE_INFOCC))
			return R.drawable.landingpage_infocc;
		if (this.value.equals(LANDINGPAGE_INFOPP))
			return R.drawable.landingpage_infopp;
		if (this.value.equals(LANDINGPAGE_PPEVOLUTION))
			return R.drawable.miniricarica_banner;
		if (this.value.equals(LANDINGPAGE_NFCTRANSPORT))
			return R.drawable.nfctransport_header;
		if (this.value.equals(LOCAL_NEWSTICKER))
			return R.drawable.news_icon;
		return 0;
	}
}
