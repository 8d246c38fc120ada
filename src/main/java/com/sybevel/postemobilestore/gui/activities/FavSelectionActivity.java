/*
 * Lets the user pick the favourite that replaces one slot of the home list, then saves and returns
 * the updated list. The launching intent supplies every choosable item, the current home list and
 * the slot index. Card items are built from the app's card cache, and any item already on home is
 * disabled in both lists. The tab host always shows a services tab, and shows a cards tab only
 * when the cache has an entry under -1. When accept receives an enabled item, it writes that item
 * into homeItems at currentPosition, saves the identifiers and finishes with the list in the
 * "FAVS" extra.
 */
package com.sybevel.postemobilestore.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.SparseArray;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.gui.fragment.CardFavSelectionFragment;
import com.sybevel.postemobilestore.gui.fragment.ServiceFavFragment;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.model.home.HomeItem;
import com.sybevel.postemobilestore.service.sync.SettingsRemoteAction;

import java.io.Serializable;
import java.util.ArrayList;

public class FavSelectionActivity extends BaseActivity implements SerializableFilter {


    /**
     * Card-derived choices, filled only when the cache has an entry under -1; items already on
     * home are disabled.
     */
    public ArrayList<HomeItem> items = new ArrayList<>();
    /**
     * Current home favourites; accept changes it in place and returns it to the caller.
     */
    public ArrayList<HomeItem> homeItems;
    public ArrayList<HomeItem> allItems;
    /**
     * Index in homeItems that the chosen item replaces; it is 0 when the intent lacks
     * "posCurrentItem".
     */
    public int currentPosition;
    /**
     * Reused for each cache lookup in turn, so after onCreate it holds whatever the last lookup
     * returned.
     */
    SparseArray<AbstractCard> cards;
    /**
     * Set to false when the cache has no entry under -1, which keeps the cards tab out of the tab
     * host.
     */
    private boolean hasCards = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_fav_selection);


        //FILL THE SELECTABLE LIST
        allItems = (ArrayList<HomeItem>) getIntent().getSerializableExtra("all");
        homeItems = (ArrayList<HomeItem>) getIntent().getSerializableExtra("home");
        currentPosition = getIntent().getIntExtra("posCurrentItem", 0);

        // The entry under -1 only decides whether cards exist; its contents are never read,
        // because cards is reassigned right after.
        cards = (SparseArray) getApp().getCardCache().get(-1);
        if (cards == null) {
            //non ha la carta
            hasCards = false;
        } else {
            // The entries under keys 1, 0, 3 and 4 are appended in that order, which fixes the
            // order of items; a missing entry is skipped.
            cards = (SparseArray) getApp().getCardCache().get(1);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    HomeItem homeItem = new HomeItem(this, cards.valueAt(i));
                    // Only cards from key 1 are filtered: an item whose identifier is exactly
                    // "cid_" is left out.
                    if (!"cid_".equals(homeItem.getIdentifier()))
                        items.add(homeItem);
                }
            }

            cards = (SparseArray) getApp().getCardCache().get(0);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    HomeItem homeItem = new HomeItem(this, cards.valueAt(i));
                    items.add(homeItem);
                }
            }

            cards = (SparseArray) getApp().getCardCache().get(3);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    HomeItem homeItem = new HomeItem(this, cards.valueAt(i));
                    items.add(homeItem);
                }
            }

            cards = (SparseArray) getApp().getCardCache().get(4);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    HomeItem homeItem = new HomeItem(this, cards.valueAt(i));
                    items.add(homeItem);
                }
            }
            // This nested scan compares with HomeItem.equals, while the allItems pass below
            // compares identifiers, so the two lists may not mark the same entries.
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < homeItems.size(); j++) {
                    if (items.get(i).equals(homeItems.get(j))) {
                        //impostando falso, comparirà come disabled
                        items.get(i).setEnabled(false);
                    }

                }

            }


        }



        //MARCO I SELEZIONABILI
        for (int i = 0; i < allItems.size(); i++) {
            // The flag becomes true when some home item has the same non-null identifier. For
            // example, an item whose identifier is on home ends up disabled, while an item with a
            // null identifier always stays enabled.
            boolean selectable = false;

            for (int j = 0; j < homeItems.size(); j++) {
                if (allItems.get(i).getIdentifier() != null && homeItems.get(j).getIdentifier() != null) {
                    if (allItems.get(i).getIdentifier().equals(homeItems.get(j).getIdentifier())) {
                        selectable = true;
                    }
                }
            }

            if (!selectable) {
                allItems.get(i).setEnabled(true);
            } else {
                allItems.get(i).setEnabled(false);
            }
        }


        View view = View.inflate(this, R.layout.tab_sx, null);
        ((TextView) view.findViewById(R.id.label)).setText(getString(R.string.servizi));
        FragmentTabHost mTabHost = ((FragmentTabHost) findViewById(android.R.id.tabhost));
        // setup must run before addTab, since it binds the host to the fragment manager and the
        // content container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        // The tab fragments get null arguments.
        mTabHost.addTab(mTabHost.newTabSpec("Servizi").setIndicator(view),
                ServiceFavFragment.class, null);
        if (hasCards) {
            View view2 = View.inflate(this, R.layout.tab_dx, null);
            ((TextView) view2.findViewById(R.id.label)).setText(getString(R.string.carte));
            mTabHost.addTab(mTabHost.newTabSpec("Carte").setIndicator(view2),
                    CardFavSelectionFragment.class, null);
        }


        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String arg0) {


            }
        });
    }

    @Override
    public boolean accept(Serializable item) {
        // A disabled item returns false and leaves the activity open.
        HomeItem hitem = ((HomeItem) item);
        if (!hitem.isCard()) {
            if (hitem.isEnabled()) {
                homeItems.set(currentPosition, hitem);
                saveFavorites(homeItems);
                setResult(RESULT_OK, new Intent().putExtra("FAVS", homeItems));
                finish();
                return true;
            }
        } else {
            if (hitem.isEnabled()) {
                // Card titles are shortened before saving, so "**** **** **** 1234" becomes "****
                // 1234".
                hitem.setTitle(hitem.getTitle().replace("**** **** **** ", "**** "));

                // Removing and then re-adding at the same index replaces the slot, just as set
                // does in the non-card branch.
                homeItems.remove(currentPosition);
                homeItems.add(currentPosition, hitem);
                saveFavorites(homeItems);


                setResult(RESULT_OK, new Intent().putExtra("FAVS", homeItems));
                finish();
                return true;
            }
        }

        return false;

    }

    /**
     * Saves only the identifiers, in list order; entries with a null identifier are dropped, so
     * the saved list can be shorter than homeItems.
     */
    public void saveFavorites(ArrayList<HomeItem> items) {
        ArrayList<String> stringItems = new ArrayList<>();
        for (HomeItem item : items) {
            if (item.getIdentifier() != null)
                stringItems.add(item.getIdentifier());
        }
        SettingsRemoteAction.saveSearchList(FavSelectionActivity.this, stringItems);
    }


}
