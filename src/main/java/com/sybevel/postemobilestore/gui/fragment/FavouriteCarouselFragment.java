/*
 * Shows six favourite items as tappable views, and a long press opens a picker to change them.
 * onActivityCreated takes the item list from remote config and sorts it, or uses the home config's
 * list when that one is null or empty. It then builds default cards from the app's card cache and
 * resolves the stored bookmark identifiers into favourites. updateFavourites, addCardById and
 * addNextCard share the favourites, defaultCards and allCards lists, mark each picked item
 * disabled, and pad or trim the result to six. renderCarousel redraws every view from favourites,
 * and a picker result replaces the list and redraws.
 */
package com.sybevel.postemobilestore.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.model.home.HomeItem;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.FavSelectionActivity;
import com.sybevel.postemobilestore.service.sync.SettingsRemoteAction;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.BookmarksHpModel;

import java.util.ArrayList;
import java.util.Collections;

public class FavouriteCarouselFragment extends Fragment {
    /**
     * Items built from the card cache; identifiers starting with cid_ are looked up here.
     * loadCards appends to this same list and returns it.
     */
    private ArrayList<HomeItem> defaultCards = new ArrayList<>();
    /**
     * Full item list; each fallback takes its first six items, so it must hold at least six or
     * subList throws.
     */
    private ArrayList<HomeItem> allCards;
    /**
     * Items shown, in display order; updateFavourites pads or trims the list toward six.
     */
    private ArrayList<HomeItem> favourites = new ArrayList<>();
    /**
     * Request code for the picker; the onActivityResult parameter with the same name shadows it,
     * hence this.requestCode there.
     */
    private int requestCode = 1;
    private LinearLayout carouselLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_carousel, container, false);
        carouselLayout = (LinearLayout) view.findViewById(R.id.carousel);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a BaseActivity, or the cast fails.
        allCards = RemoteConfigReader.getCarouselItems(((BaseActivity)getActivity()).getApp().getRemoteConfig());

        if(allCards == null || allCards.isEmpty()){
            allCards = ((BaseActivity)getActivity()).getApp().getOtherService().getHomeConfig().getAllServices();
        } else {
            // Only the remote-config list is sorted, by HomeItem's natural order; the fallback
            // list keeps its own order.
            Collections.sort(allCards);
        }

        // Default cards must exist before loadFavourites, since cid_ identifiers are resolved
        // against them.
        defaultCards = loadCards();
        loadFavourites();

    }

    private ArrayList<HomeItem> loadCards() {
        SparseArray<SparseArray<AbstractCard>> cardCache = ((BaseActivity) getActivity()).getApp().getCardCache();
        // Cards are collected only when key -1 is present; the lists under keys 1, 0 and 3 are
        // then appended in that order, each in ascending SparseArray key order.
        if (cardCache.get(-1) != null) {
            SparseArray<AbstractCard> cards = cardCache.get(1);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    defaultCards.add(new HomeItem(getActivity(), cards.valueAt(i)));
                }
            }
            cards = cardCache.get(0);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    defaultCards.add(new HomeItem(getActivity(), cards.valueAt(i)));
                }
            }
            cards = cardCache.get(3);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    defaultCards.add(new HomeItem(getActivity(), cards.valueAt(i)));
                }

            }
        }
        return defaultCards;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result with RESULT_OK is handled; a result without the FAVS extra
        // leaves the carousel as it was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            if (data.hasExtra("FAVS")) {
                favourites.clear();
                favourites = (ArrayList<HomeItem>) data.getSerializableExtra("FAVS");
                // A null or empty returned list falls back to the first six items of allCards.
                if (favourites == null)
                    favourites = new ArrayList<>(allCards.subList(0, 6));
                else if (favourites.isEmpty())
                    favourites = new ArrayList<>(allCards.subList(0, 6));
                renderCarousel();
                carouselLayout.invalidate();
            }

        }
    }

    public void loadFavourites() {
        applyFavourites(SettingsRemoteAction.getSettings((BaseActivity) getActivity()));
    }

    private void applyFavourites(BookmarksHpModel response) {
        // With no response or no bookmarks, favourites stay as they are (empty at start) and
        // nothing is added to the layout.
        if ((response != null) && response.getHpBookmarks() != null) {
            if ((response.getHpBookmarks().getHomeIdentifiers() == null) || response.getHpBookmarks().getHomeIdentifiers().isEmpty()) {
                // An empty bookmark list shows the first six items of allCards without marking
                // them disabled.
                favourites = new ArrayList<>(allCards.subList(0, 6));
                renderCarousel();
            } else {
                updateFavourites(response.getHpBookmarks().getHomeIdentifiers());
                renderCarousel();
            }
        }
        carouselLayout.invalidate();
    }

    private void renderCarousel() {
        // Without the other service nothing is redrawn, and views already in the layout stay.
        if (((BaseActivity) getActivity()).getApp().getOtherService() != null) {

            // Every render removes the old views first, so repeated calls do not stack items.
            carouselLayout.removeAllViews();

            for (final HomeItem item : favourites) {
                View view = View.inflate(getActivity(), R.layout.item_textimage, null);
                View itemText = view.findViewById(R.id.item);
                view.setTag(R.id.item, itemText);
                View itemImage = view.findViewById(R.id.itemImage);
                view.setTag(R.id.itemImage, itemImage);
                TextView textView = (TextView) view.getTag(R.id.item);

                ImageView imageView = (ImageView) view.getTag(R.id.itemImage);
                // Type local sets a resource id, type remote loads the value as an image URI
                // through ImageLoader, and any other type leaves the image empty.
                if (item.getImg().getType().equals("local")) {
                    ((ImageView) view.getTag(R.id.itemImage)).setImageResource(item.getImg().getRes());
                } else if (item.getImg().getType().equals("remote")) {
                    ImageLoader.getInstance().displayImage(item.getImg().getValue(), imageView);
                }
                textView.setText(item.getTitle());
                // CarouselClickListener reads these two tags to run the deep link.
                view.setTag(R.id.value, item.getLink().getValue());
                view.setTag(R.id.label, item.getLink().getType());
                view.setOnClickListener(new CarouselClickListener());
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // indexOf uses equals, so this is the position of the first matching item
                        // in favourites.
                        int posCurrentItem = favourites.indexOf(item);

                        Intent intent = new Intent(getActivity(), FavSelectionActivity.class);
                        // The picker receives the full list, the current favourites and the
                        // pressed position; its result comes back in onActivityResult under
                        // requestCode.
                        intent.putExtra("all", allCards);
                        intent.putExtra("home", favourites);
                        intent.putExtra("posCurrentItem", posCurrentItem);
                        startActivityForResult(intent, requestCode);
                        return true;
                    }
                });
                carouselLayout.addView(view);
            }



        }
    }

    /**
     * Rebuilds favourites from stored identifiers: cid_ identifiers are looked up in defaultCards
     * and the rest in allCards, and a miss or a duplicate takes the next free item instead.
     * Example: x, x, y with y unknown gives x, a free item for the second x, another for y, and
     * then three more to reach six.
     */
    private void updateFavourites(ArrayList<String> favIdentifiers) {
        favourites.clear();
        if ((favIdentifiers == null) || favIdentifiers.isEmpty()) {
            favourites = new ArrayList<>(allCards.subList(0, 6));

        } else {
            // An identifier that is exactly cid_ has nothing after the prefix, so it takes the
            // next free item.
            String cardPrefix = "cid_";
            //cerco di recuperare le schede associate a data idcard, se non riesco le scelgo dall'elenco di servizi
            for (String idCard : favIdentifiers) {
                if (idCard != null) {
                    if (idCard.startsWith(cardPrefix)) {
                        if (!cardPrefix.equals(idCard)) {
                            if (!defaultCards.isEmpty()) {
                                addCardById(idCard, defaultCards);
                            } else {
                                // With no default cards the list becomes the first six of
                                // allCards, but the loop continues, so later identifiers still
                                // append and the final trim cuts the list back to six.
                                favourites = new ArrayList<>(allCards.subList(0, 6));
                            }
                        } else addNextCard();


                    } else {
                        addCardById(idCard, allCards);
                    }
                } else {
                    // A null identifier drops everything resolved so far, uses the first six of
                    // allCards and ends the loop.
                    favourites = new ArrayList<>(allCards.subList(0, 6));
                    break;
                }
            }

        }
        // Example: four resolved items lead to two addNextCard calls, and eight are cut to the
        // first six. Padding can end short when addNextCard finds no free item.
        if (favourites.size() < 6) {
            int missing = 6 - favourites.size();
            for (int i = 0; i < missing; i++) {
                addNextCard();
            }
        } else if (favourites.size() > 6) {
            favourites = new ArrayList<>(favourites.subList(0, 6));
        }
    }


    /**
     * Aggiungo la carta all'elenco dei preferiti cercandola all'interno dell'array list passato come paramentro
     */

    public void addCardById(String identifier, ArrayList<HomeItem> list) {
        // Finds the first item in list whose non-null identifier equals the given one. The match
        // is disabled and appended only if no favourite already has that identifier; a miss or a
        // duplicate calls addNextCard instead.
        boolean isFind = false;
        int idfind = -1;

        // ricerco la scheda con l'identifier corrispondente
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIdentifier() != null) {
                if (identifier.equals(list.get(i).getIdentifier())) {
                    isFind = true;
                    idfind = i;
                    break;
                }
            }
        }
        if (isFind) {
            boolean enabled = false;
            // verifico che la scheda non sia già contenuta all'interno dei preferiti
            for (HomeItem h : favourites) {
                if (h.getIdentifier().equals(list.get(idfind).getIdentifier())) {
                    enabled = true;
                    break;
                }
            }
            if (enabled == false) {
                // Disabling marks the item as taken, and addNextCard checks that mark before
                // picking an item.
                list.get(idfind).setEnabled(false);
                favourites.add(list.get(idfind));
            } else {
                addNextCard();
            }


        }
        //se non riesco a recuperare la scheda dall'identifier aggiungo la prossima scheda disponibile
        else {
            addNextCard();
        }

    }


    /**
     * Aggiungo la prossima scheda disponibile
     */

    public void addNextCard() {

        // Appends the first allCards item that is not taken, where taken means a favourite has the
        // same identifier and the allCards item is disabled; the picked item is disabled and the
        // loop stops. Example: allCards A, B, C with A picked and disabled appends B. If every
        // item is taken, nothing is added.
        for (int i = 0; i < allCards.size(); i++) {
            boolean isValid = false;
            for (int j = 0; j < favourites.size(); j++) {
                if (allCards.get(i).getIdentifier().equals(favourites.get(j).getIdentifier())) {
                    if (allCards.get(i).isEnabled() == false) {
                        isValid = true;
                        break;
                    }

                }
            }

            if (isValid == false) {

                allCards.get(i).setEnabled(false);
                //inserisco la carta all'interno dell'array

                favourites.add(allCards.get(i));
                break;

            }
        }


    }


    private class CarouselClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both tags are set in renderCarousel; the link type is passed to
            // DeepLink.execute.
            String label = (String) view.getTag(R.id.label);
            String value = (String) view.getTag(R.id.value);
            DeepLink.execute((BaseActivity) getActivity(), label, value);
        }
    }


}
