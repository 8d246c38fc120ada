/*
 * Builds ListItem rows for bonus and counter screens from service responses. createItems first
 * adds renewal-date rows through addRenewalItems. It then builds one progress row for each bonus
 * with both an initial and a residual amount, placed at the bonus's index when that index falls
 * within the rows built so far. Each builder catches and logs its own exceptions, so a malformed
 * bonus is skipped and the single-row builders return null.
 */
package com.sybevel.postemobilestore.gui.adapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.adapter.item.LoadingItem;
import com.sybevel.postemobilestore.gui.adapter.item.ProgressItem;
import com.sybevel.postemobilestore.gui.adapter.item.SlaveExpiredOptionItem;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusItem;
import com.sybevel.postemobilestore.service.counterdetails.response.CounterDetailsResponse;
import com.sybevel.postemobilestore.service.counterdetails.response.CounterDetail;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ItemFactory {

    public static ArrayList<ListItem> createItems(android.support.v4.app.FragmentActivity activity, List<BonusItem> items, boolean addRenewal, boolean compact) {
        ArrayList<ListItem> out = new ArrayList<>(items.size());

        // Either flag alone is enough to add the renewal rows.
        if (addRenewal || compact) {
            addRenewalItems(activity, out, items);
        }

        for (BonusItem bonusItem : items) {
            try  {
                if (bonusItem.getAttributeValues().containsKey("Bonus Iniziale") && bonusItem.getAttributeValues().containsKey("Bonus Residuo")) {
                    Float bonusIniziale = AttributeInfo.parseDecimal(bonusItem.getAttributeValues().get("Bonus Iniziale"));
                    Float bonusResiduo = AttributeInfo.parseDecimal(bonusItem.getAttributeValues().get("Bonus Residuo"));
                    // The unit is the second whitespace-separated token of the residual text, cut
                    // to three characters: "300 Minuti" gives "Min". A value with no second token
                    // throws, and that bonus is skipped.
                    String unitaMisura = bonusItem.getAttributeValues().get("Bonus Residuo").split("\\s")[1];
                    if (unitaMisura.length() > 3) {
                        unitaMisura = unitaMisura.substring(0, 3);
                    }

                    // Amounts are truncated to whole numbers before the unit is appended, so an
                    // initial 2.9 with unit Min shows as 2Min.
                    String name = String.format(activity.getString(R.string.bonusLabel), bonusItem.getBonusName(), Float.valueOf(bonusIniziale).intValue() + unitaMisura);
                    String label_progress = String.format(activity.getString(R.string.bonusLeft), Float.valueOf(bonusResiduo).intValue() + unitaMisura);

                    // Direction attributes are kept when voice, SMS and data are all present, or
                    // in compact mode when voice and SMS are; otherwise the row gets null.
                    HashMap<String,String> attributes = null;
                    if (bonusItem.getAttributeValues().get("Direttrice Voce") != null && bonusItem.getAttributeValues().get("Direttrice SMS") != null && bonusItem.getAttributeValues().get("Direttrice DATA") != null) {
                        attributes = new HashMap<String,String>(3);
                        attributes.put("Direttrice Voce", bonusItem.getAttributeValues().get("Direttrice Voce"));
                        attributes.put("Direttrice SMS", bonusItem.getAttributeValues().get("Direttrice SMS"));
                        attributes.put("Direttrice DATA", bonusItem.getAttributeValues().get("Direttrice DATA"));
                    } else if (compact && bonusItem.getAttributeValues().get("Direttrice Voce") != null && bonusItem.getAttributeValues().get("Direttrice SMS") != null) {
                        attributes = new HashMap<String,String>(3);
                        attributes.put("Direttrice Voce", bonusItem.getAttributeValues().get("Direttrice Voce"));
                        attributes.put("Direttrice SMS", bonusItem.getAttributeValues().get("Direttrice SMS"));
                    }

                    ListItem item = new ProgressItem(activity, name, label_progress, bonusItem.getAttributeValues().get("Data Di Scadenza"), bonusIniziale, bonusResiduo, attributes);

                    // Inserts at the bonus index when it is below the current row count, shifting
                    // later rows; otherwise appends. With 2 rows, index 1 lands at position 1 and
                    // index 5 at the end. Renewal rows already in out count toward that size.
                    if (bonusItem.getBonusIndex() < out.size()) {
                        out.add(bonusItem.getBonusIndex().intValue(), item);
                    } else {
                        out.add(item);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Returns a status row labelled Stato, or null if building it throws.
     */
    public static ListItem createStatusItem(android.support.v4.app.FragmentActivity activity, String status) {
        ListItem out = null;

        try {
            out = new SlaveExpiredOptionItem(activity, "Stato", status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Adds a row for each bonus named "Data Di Rinnovo" in any case, labelled from remote config
     * and showing its renewal attribute. An exception ends the whole loop but keeps the rows
     * already added.
     */
    public static void addRenewalItems(android.support.v4.app.FragmentActivity activity, ArrayList<ListItem> out, List<BonusItem> items) {
        try {

            for (BonusItem bonusItem : items) {
                if (bonusItem.getBonusName().equalsIgnoreCase("Data Di Rinnovo")) {
                    String bonusRinnovo = bonusItem.getAttributeValues().get("Data Di Rinnovo");

                    // The cast requires a BaseActivity to reach the remote config.
                    String rinnovoLabel = RemoteConfigReader.getRinnovoLabel(((BaseActivity)activity).getApp().getRemoteConfig());

                    LoadingItem item =  new LoadingItem(activity, rinnovoLabel);
                    item.setSubtitle(bonusRinnovo);
                    out.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses Soglia as the initial amount and Traffico effettuato as the second amount, and takes
     * the unit from the Soglia text as createItems does. Returns null if a detail or the unit is
     * missing.
     */
    public static ListItem createCounterItem(android.support.v4.app.FragmentActivity activity, CounterDetailsResponse bonus) {

        try  {
            Float bonusIniziale = CounterDetail.parseDetailValue(bonus.getDetailsByName().get("Soglia"));
            Float bonusResiduo = CounterDetail.parseDetailValue(bonus.getDetailsByName().get("Traffico effettuato"));
            String unitaMisura = bonus.getDetailsByName().get("Soglia").split("\\s")[1];
            if (unitaMisura.length() > 3) {
                unitaMisura = unitaMisura.substring(0, 3);
            }

            String name = String.format(activity.getString(R.string.bonusLabel), bonus.getResourceName(), Float.valueOf(bonusIniziale).intValue() + unitaMisura);
            String label_progress = String.format(activity.getString(R.string.counterLeft), Float.valueOf(bonusResiduo).intValue() + unitaMisura);

            ListItem item = new ProgressItem(activity, name, label_progress, bonus.getDetailsByName().get("Scadenza periodo"), bonusIniziale, bonusResiduo, null);
            ((ProgressItem)item).setProgressDrawable2(activity.getResources().getDrawable(R.drawable.progress_blue));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
