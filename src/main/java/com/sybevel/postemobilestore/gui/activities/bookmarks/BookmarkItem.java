/*
 * Bookmark entry holding an owner name and an IBAN, both preset and exposed only through getters.
 */
package com.sybevel.postemobilestore.gui.activities.bookmarks;

public class BookmarkItem {
    private String ownerName = "Mario Rossi";
    private String iban = "IL MIO IBAN";

    public String getOwnerName() {
        return ownerName;
    }

    public String getIban() {
        return iban;
    }
}
