/*
 * Shows a grid of six favourite home services. After the host activity is created, it reads the
 * full service list from the app's home configuration and turns cached cards into items in
 * cardServices. It then resolves a fixed list of default ids into favourites and binds them to a
 * new ItemAdapter. A result for request code 1 carrying a "FAVS" extra replaces the favourites and
 * rebuilds the grid. The resolution methods share favourites, allServices and cardServices, and
 * mark chosen items with setEnabled(false), which addFirstUnselected relies on to skip services
 * already taken.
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.model.home.HomeItem;

import java.util.ArrayList;

public class FavouriteGridFragment extends Fragment {

    /**
     * Assigned in onCreateView; it must exist before setupAdapter runs.
     */
    private GridView gridView;
    /**
     * The only request code onActivityResult reacts to, so the activity that picks favourites must
     * be started with 1.
     */
    private int favRequestCode = 1;
    /**
     * Current grid content, kept at six entries by applyFavouriteIds. Several paths replace the
     * whole list rather than editing it, so a reference held elsewhere can go stale.
     */
    private ArrayList<HomeItem> favourites = new ArrayList<>();
    /**
     * Chosen entries are changed in place through setEnabled(false). Its first six entries are the
     * fallback favourites, so it must hold at least six items or subList(0, 6) throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<HomeItem> allServices; // servizi disponibili
    /**
     * Appended to on each loadCards call and never cleared here.
     */
    private ArrayList<HomeItem> cardServices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_grid,
                container, false);
        gridView = (GridView) view.findViewById(R.id.gridFav);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception, such as a host that is not a BaseActivity, is printed and leaves the grid
        // without an adapter.
        try {
            //Prendo la configurazione delle home
            allServices = ((BaseActivity)getActivity()).getApp().getOtherService().getHomeConfig().getAllServices();
            // Must run before loadServices, because applyFavouriteIds looks up "cid_" ids in
            // cardServices.
            loadCards();
            this.loadServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCards() {
        try {
            // An entry under key -1 acts only as a presence check. The inner arrays under keys 1,
            // 0, 3 and 4 are then read in that order, and cardServices keeps that order.
            SparseArray<SparseArray<AbstractCard>> permissions = ((BaseActivity)getActivity()).getApp().getCardCache();
            // Se ho i permessi, li carico
            if (permissions.get(-1) != null) {
                SparseArray<AbstractCard> cardsBp = permissions.get(1);
                if (cardsBp != null) {
                    for (int i = 0; i < cardsBp.size(); i++) {

                        cardServices.add(new HomeItem(getActivity(), cardsBp.valueAt(i)));
                    }
                }
                SparseArray<AbstractCard> cardsPP = permissions.get(0);
                if(cardsPP!=null) {
                    for (int i = 0; i < cardsPP.size(); i++) {
                        cardServices.add(new HomeItem(getActivity(), cardsPP.valueAt(i)));
                    }
                }
                SparseArray<AbstractCard> cardsSpP = permissions.get(3);
                if (cardsSpP != null) {
                    for (int i = 0; i < cardsSpP.size(); i++) {
                        cardServices.add(new HomeItem(getActivity(), cardsSpP.valueAt(i)));
                    }
                }
                SparseArray<AbstractCard> cardsConto = permissions.get(4);
                if (cardsConto != null) {
                    for (int i = 0; i < cardsConto.size(); i++) {
                        cardServices.add(new HomeItem(getActivity(), cardsConto.valueAt(i)));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another code, without RESULT_OK, or without a "FAVS" extra leave the grid
        // unchanged.
        if (requestCode == favRequestCode) {
            if (resultCode == Activity.RESULT_OK)
                if (data.hasExtra("FAVS")) {
                    favourites.clear();
                    // Carico i preferiti
                    favourites = (ArrayList<HomeItem>)(ArrayList) data.getSerializableExtra("FAVS");
                    // Unlike applyFavouriteIds, a non-empty returned list is neither padded nor
                    // trimmed to six.
                    if ((favourites == null) || (favourites.isEmpty())) {
                        favourites = new ArrayList<>(allServices.subList(0, 6));
                    }
                    setupAdapter();
                    ((ItemAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
        }
    }

    /**
     * Example: the six ids below contain no "cid_" prefix, so each is looked up in allServices by
     * addFavouriteById. An id that isn't found is replaced by the first free service, and the
     * result is then forced to six entries.
     */
    public void loadServices() {
        // id dei preferiti di default
        ArrayList<String> preferiti = new ArrayList<>();
        preferiti.add("id_recharge_sim");
        preferiti.add("id_160");
        preferiti.add("id_smart_tracker");
        preferiti.add("id_fidelity");
        preferiti.add("id_findpo");
        preferiti.add("id_service");

        //Utilizzo la lista degli id dei preferiti per caricare quelli che sono attivi
        applyFavouriteIds(preferiti);
        // setupAdapter creates a new adapter, and the following notify call acts on that new one.
        setupAdapter();
        ((ItemAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Each call replaces the grid's adapter and both listeners, then fills the adapter with the
     * current favourites list.
     */
    private void setupAdapter() {
        ItemAdapter adapter = new ItemAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ListItem) parent.getAdapter().getItem(position)).isSelectable();
            }
        });

        adapter.addImageItems(favourites);
    }


    /**
     * Carica i servizi attivi dalla lista degli id ricevuta
     *
     * @param preferiti gli id dei preferiti
     */
    private void applyFavouriteIds(ArrayList<String> preferiti) {
        // Cleared first, because the per-id steps below append to this list.
        favourites.clear();
        // se non ci sono preferiti gli do quello che c'è di default con tutte le opzioni
        if ((preferiti == null) || (preferiti.isEmpty())) {
            favourites =  new ArrayList<>(allServices.subList(0, 6));
        } else {

            for (String preferito : preferiti) {

                //Se è null do i serivizi di default, altrimenti procedo con l'analisi
                if (preferito != null) {

                    // Ids starting with "cid_" are card services searched in cardServices. The
                    // bare prefix "cid_" adds the first free service instead. With no cards at
                    // all, favourites is reset to the default six and the loop goes on, so later
                    // ids push the size past six and the trim below cuts it back.
                    if (preferito.startsWith("cid_")) {

                        // Se è un servizio della carta (indicato da un id che inizia per cid_), lo cerco tra le carte possedute dall'utente
                        if (!"cid_".equals(preferito)) {
                            // Se l'utente possiede carte da menu allora cerco quella indicata nei preferiti
                            if (!cardServices.isEmpty())
                                addFavouriteById(preferito, cardServices);
                            else
                                favourites = new ArrayList<>(allServices.subList(0, 6));

                        } else
                            addFirstUnselected();

                    } else {
                        // gestisce i servizi di default

                        addFavouriteById(preferito, allServices);
                    }

                } else {
                    // se non ho preferiti utilizzo la lista di default
                    favourites =  new ArrayList<>(allServices.subList(0, 6));
                    // A null id discards any earlier picks and stops resolving the rest.
                    break;
                }
            }
        }

        // Example: if four ids resolved, missing = 6 - 4 = 2 and addFirstUnselected runs twice. If
        // eight entries resulted, only the first six are kept. addFirstUnselected can add nothing
        // once every service is taken, so the list can stay short.
        if (favourites.size() < 6) {
            int missing = 6 - favourites.size();
            for (int i = 0; i < missing; i++) {
                // Aggiungo i primi della lista che non sono già stati selezionati
                addFirstUnselected();
            }

        } else if (favourites.size() > 6) {
            favourites = new ArrayList<>(favourites.subList(0,6));
        }

    }

    /**
     * Finds the first item in list whose identifier equals identifier, skipping null identifiers.
     * It appends that item unless favourites already holds one with the same identifier; otherwise
     * it adds the first free service. Each call therefore adds at most one item. identifier must
     * be non-null, and items already in favourites must have non-null identifiers.
     */
    public void addFavouriteById(String identifier,ArrayList<HomeItem> list) {

        int referenceIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIdentifier() != null) {
                if (identifier.equals(list.get(i).getIdentifier())) {
                    referenceIndex = i;
                    break;
                }
            }
        }

        boolean alreadyExisting;
        if (referenceIndex!=-1) {
            alreadyExisting = false;
            for (HomeItem existing : favourites) {
                if (existing.getIdentifier().equals(list.get(referenceIndex).getIdentifier())) {
                    alreadyExisting = true;
                    break;
                }
            }

            if(!alreadyExisting) {
                // Marks the item as taken; addFirstUnselected checks this flag together with the
                // identifier.
                list.get(referenceIndex).setEnabled(false);
                favourites.add(list.get(referenceIndex));
            } else
                // se è gia stato usato metto il primo servizio libero
                addFirstUnselected();
        }else
        // metto il primo servizio libero
            addFirstUnselected();
    }

    /**
     * Scans allServices in order. An entry counts as taken only if it is disabled and favourites
     * holds an item with its identifier. The first entry not taken is disabled and appended.
     * Example: allServices A, B, C with favourites [A (disabled)] appends B. If every entry is
     * taken, nothing is added.
     */
    public void addFirstUnselected() {
        for(int i=0;i<allServices.size();i++) {
            boolean found = false;
            for(int k=0;k<favourites.size();k++)
                if(allServices.get(i).getIdentifier().equals(favourites.get(k).getIdentifier())&&(!allServices.get(i).isEnabled())) {
                    found = true;
                    break;
                }
            if(!found) {
                allServices.get(i).setEnabled(false);
                favourites.add(allServices.get(i));
                break;
            }
        }
    }
}
