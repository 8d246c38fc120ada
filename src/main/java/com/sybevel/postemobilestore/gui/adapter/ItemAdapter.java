/*
 * Feeds a list widget from its own list of ListItem rows instead of ArrayAdapter's storage. Each
 * add method turns one kind of data (home entries, address results, resource arrays, call records,
 * option attributes and actions, bonuses) into rows and calls notifyDataSetChanged. Most add
 * methods append; the bonus method inserts at an offset. getView, getCount, getItemViewType and
 * getItemAt all read that same list, and each row creates and binds its own view.
 */
package com.sybevel.postemobilestore.gui.adapter;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.model.home.HomeItem;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.item.ButtonItem;
import com.sybevel.postemobilestore.gui.adapter.item.FavoriteImageItem;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.adapter.item.ThreeLineItem;
import com.sybevel.postemobilestore.gui.adapter.item.FavoriteItem;
import com.sybevel.postemobilestore.gui.adapter.item.LoadingItem;
import com.sybevel.postemobilestore.gui.adapter.item.TrafficEventItem;
import com.sybevel.postemobilestore.gui.adapter.item.SlaveExpiredOptionItem;
import com.sybevel.postemobilestore.gui.adapter.item.TextImageItem;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.network.refill.response.RefillInquiryResponse;
import com.sybevel.postemobilestore.service.network.refill.response.RefillRow;
import com.sybevel.postemobilestore.service.response.Address2;
import com.sybevel.postemobilestore.service.response.AddressSearchResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemAdapter extends ArrayAdapter {
    /**
     * Context passed to every row. addOptionAttributeItems also casts it to BaseActivity, so that
     * method needs a BaseActivity.
     */
    private android.support.v4.app.FragmentActivity activity;

    /**
     * Backing list for all rows; positions given to getView, getItemAt and removeItem index into
     * it.
     */
    private ArrayList<ListItem> items = new ArrayList<ListItem>();

    /**
     * Returns the ListItem at position, not an object from ArrayAdapter's own list, which these
     * methods never fill.
     */
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ItemAdapter(android.support.v4.app.FragmentActivity activity) {
        super(activity, 0);

        this.activity = activity;
    }

    /**
     * Creates a view only when none is recycled. A recycled view comes from a row of the same view
     * type, and bindView runs every time so the view shows this row's data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);

        if (convertView == null) {
            convertView = item.createView();
        }

        item.bindView(convertView);

        return convertView;
    }

    /**
     * Adds titled entries in two passes, enabled entries first and disabled after, keeping input
     * order within each group: [A on, B off, C on] becomes A, C, B. Entries with a null title are
     * skipped. An image type of "local" uses a resource id; any other type uses the image value.
     */
    public void addMenuItems(final ArrayList<HomeItem> menuItems, int layout_id) {

        for (int i=0; i<menuItems.size(); i++) {
            if((menuItems.get(i).getTitle() != null) && (menuItems.get(i).isEnabled())){
                if((menuItems.get(i).getImg().getType().equals("local"))){
                    items.add(new FavoriteItem(activity, menuItems.get(i), menuItems.get(i).getTitle(), menuItems.get(i).getImg().getRes()));
                }else{
                    items.add(new FavoriteImageItem(activity, menuItems.get(i), menuItems.get(i).getTitle(), menuItems.get(i).getImg().getValue()));
                }
            }
        }
        for (int i=0; i<menuItems.size(); i++) {
            if((menuItems.get(i).getTitle() != null) && (!menuItems.get(i).isEnabled())){
                if((menuItems.get(i).getImg().getType().equals("local"))){
                    items.add(new FavoriteItem(activity, menuItems.get(i), menuItems.get(i).getTitle(), menuItems.get(i).getImg().getRes()));
                }else{
                    items.add(new FavoriteImageItem(activity, menuItems.get(i), menuItems.get(i).getTitle(), menuItems.get(i).getImg().getValue()));
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Adds one row for every entry, titled or not, passing "local" with a resource id or "remote"
     * with the image value.
     */
    public void addImageItems(ArrayList<HomeItem> menuItems) {

        for (int i=0; i< menuItems.size(); i++) {
            if(menuItems.get(i).getImg().getType().equals("local")){
                items.add(new TextImageItem(activity, menuItems.get(i),  menuItems.get(i).getTitle(),"local", menuItems.get(i).getImg().getRes()));
            }else
                items.add(new TextImageItem(activity, menuItems.get(i),  menuItems.get(i).getTitle(),"remote",menuItems.get(i).getImg().getValue()));
        }

        notifyDataSetChanged();
    }



    /**
     * Locality-based results show municipality and locality; other results show street address and
     * house numbers. A null postal code is displayed as "CAP Multipli", but the null code is still
     * passed to the row's constructor.
     */
    public void addLocalityItems(AddressSearchResponse address_result) {
        if (address_result.getResultType().equals("LOCALITY_BASED")) {
            for (Address2 a : address_result.getResults()) {
                ThreeLineItem item = new ThreeLineItem(activity, a.getPostalCode());
                item.setText1(a.getMunicipality());
                item.setText2(a.getLocality());
                item.setText3((a.getPostalCode() == null ? "CAP Multipli" :  a.getPostalCode()));
                items.add(item);
            }

        } else {
            for (Address2 a : address_result.getResults()) {
                ThreeLineItem item = new ThreeLineItem(activity, a.getPostalCode());
                item.setText1(a.getAddress());
                item.setText2(a.getHouseNumbers());
                item.setText3((a.getPostalCode() == null ? "CAP Multipli" :  a.getPostalCode()));
                items.add(item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Pairs text[i] with the i-th resource of image_array. The resource id serves as both the
     * row's first argument and its image, and is 0 when none is defined.
     */
    public void addResourceItems(String[] text, TypedArray image_array) {
        for (int i=0; i<text.length; i++) {
            int img_id = image_array.getResourceId(i, 0);
            items.add(new TextImageItem(activity, img_id, text[i], "local", img_id));
        }

        notifyDataSetChanged();
    }

    /**
     * Same as addResourceItems, except the row's first argument is the index i instead of the
     * resource id.
     */
    public void addIndexedResourceItems(String[] text, TypedArray image_array) {
        for (int i=0; i<text.length; i++) {
            items.add(new TextImageItem(activity, i,  text[i],"local", image_array.getResourceId(i, 0)));
        }

        notifyDataSetChanged();
    }

    public void addCallItem(HashMap<String,String> call) {
        // Details are the start time alone, or the start, " - " and the duration when Durata is
        // present. In that second case a missing start shows as "null".
        String dettagli = call.get("Data e ora inizio");
        if (call.get("Durata") != null) {
            dettagli = dettagli + " - " + call.get("Durata");
        }

        items.add(new TrafficEventItem(activity, dettagli, call.get("Destinazione/Tipo"), call.get("Numero"), call.get("Costo standard")));

        notifyDataSetChanged();
    }

    public void addCallLogItems(RefillInquiryResponse details) {

        for (RefillRow call : details.getListOfEvents()) {
            // Top-up rows have no number, so null is passed in that slot.
            items.add(new TrafficEventItem(activity, call.getRowMap().get("Data"), call.getRowMap().get("Descrizione"), null, call.getRowMap().get("Importo")));
        }

        notifyDataSetChanged();
    }

    /**
     * Adds one row per attribute with its value as subtitle, then rows that depend on state. An
     * active option gets a loading row. An inactive one gets a status row for technical suspension
     * and another for credit suspension, so it can end up with zero, one or two status rows.
     */
    public void addOptionAttributeItems(OptionInfo option) {
        BaseActivity activity = (BaseActivity)this.activity;

        for (AttributeInfo attribute : option.getAttributes()) {
            ListItem item = new LoadingItem(this.activity, attribute.getAttributeName());

                if(option.getProductId() == 4316 || option.getProductId() == 4317 || option.getProductId() == 4318){
                    ((LoadingItem)item).setSubtitle(attribute.getAttributeValue());
                } else {
                    ((LoadingItem)item).setSubtitle(attribute.getAttributeValue());
                }

                // Any value containing "mensile giorni" in any case, such as "Mensile Giorni 30",
                // is shown as MENSILE.
                if (attribute.getAttributeValue().toLowerCase().contains("mensile giorni")) {
                    ((LoadingItem) item).setSubtitle("MENSILE");
                }




            items.add(item);
        }

        if (option.isActive()) {
            items.add(new LoadingItem(this.activity, R.string.loading));
        } else {
            if(option.isTechnicalSuspended()) {
                items.add(new SlaveExpiredOptionItem(this.activity, this.activity.getString(R.string.state), RemoteConfigReader.getSuspendedOptions(activity.getApp().getRemoteConfig())));
            }

            if(option.isCreditSuspended()) {
                items.add(new SlaveExpiredOptionItem(this.activity, this.activity.getString(R.string.state), RemoteConfigReader.getSuspendedOptionsCredit(activity.getApp().getRemoteConfig())));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Adds a button for each allowed action except "Add" and returns how many were added; for
     * example, [Add, Remove, Renew] gives 2.
     */
    public int addOptionItems(OptionInfo option) {
        int cnt = 0;
        for (String action : option.getAllowedActions()) {
            if (!action.equals("Add")) {
                items.add(new ButtonItem(activity, action, option));
                cnt++;
            }
        }

        notifyDataSetChanged();
        return cnt;
    }

    /**
     * Inserts rows at offset instead of appending, so offset must lie between 0 and the current
     * row count. Product 4325 turns on compact mode, and renewal rows always lead because
     * addRenewal is true.
     */
    public void addBonusItems(BonusResponse response, int offset) {
        boolean compact = false;
        if (response.getProductId() == 4325) {
            compact = true;
        }

        items.addAll(offset, ItemFactory.createItems(activity, response.getBonusList(), true, compact));

        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Rows live in items, so super.clear() alone would leave them in place. They are emptied
     * first, so the change super.clear() notifies already shows no rows.
     */
    public void clear() {
        items.clear();
        super.clear();
    }

    public ListItem getItemAt(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Must lie between 0 and getViewTypeCount() - 1, the range set by ListItem.viewTypes.
     */
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public int getViewTypeCount() {
        return ListItem.viewTypes.length;
    }

    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        return true;
    }
}
