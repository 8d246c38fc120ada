/*
 * Holds the home-page bookmark identifiers under the HPBookmarks key, wrapped in an inner Item.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BookmarksHpModel implements Serializable {
 
	@SerializedName("HPBookmarks")
	private Item hpBookmarks = new Item();
 
	public Item getHpBookmarks() {
		return hpBookmarks;
	}

	public void setHpBookmarks(Item hpBookmarks) {
		this.hpBookmarks = hpBookmarks;
	}

	/**
	 * Starting with an empty list makes a new model serialize homeIdentifiers as [] instead of
	 * dropping a null field.
	 */
	public BookmarksHpModel(){
		this.hpBookmarks.setHomeIdentifiers(new ArrayList<String>());
	}
 
	/**
	 * This is a non-static inner class, so each Item belongs to an enclosing BookmarksHpModel.
	 */
	public class Item implements Serializable {
 
		@SerializedName("homeIdentifiers")
		ArrayList<String> homeIdentifiers;
 
		public ArrayList<String> getHomeIdentifiers() {
				return homeIdentifiers;
			}
 
			public void setHomeIdentifiers(ArrayList<String> homeIdentifiers) {
				this.homeIdentifiers = homeIdentifiers;
			}
	}
}
