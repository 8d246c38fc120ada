/*
 * Holds the data for an expandable settings-style list as two index-aligned lists: group header
 * items and, per group, a list of child rows built from FAQ entries, service responses, resource
 * arrays or fixed string resources. Each method that adds or removes a group makes the same change
 * to the child lists at the same index, and each builder ends with notifyDataSetChanged so the
 * list view redraws. Several methods depend on call order: addCounterGroups looks for the loading
 * group added by addLoadingGroups, setRechargeGroup writes to indices 0 to 3 laid out by
 * addTrafficGroups, and addRechargeGroup inserts at index 1, which needs a group already at 0. The
 * inner RechargeLoader task fetches post-selling options in the background and, on success,
 * appends a row to child list 1. The view methods delegate view creation and binding to each
 * ListItem.
 */
package com.sybevel.postemobilestore.gui.adapter;

import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.adapter.item.ArrowedItem;
import com.sybevel.postemobilestore.gui.adapter.item.CreamiStyleItem;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.adapter.item.LoadingItem;
import com.sybevel.postemobilestore.gui.adapter.item.MasterItem;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.data.faq.FaqItem;
import com.sybevel.postemobilestore.service.balance.response.BalanceInquiryResponse;
import com.sybevel.postemobilestore.service.benefit.response.BenefitResponse;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusItem;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusResponse;
import com.sybevel.postemobilestore.service.network.category.response.Category;
import com.sybevel.postemobilestore.service.network.category.response.CategoryResponse;
import com.sybevel.postemobilestore.service.counterdetails.response.CounterDetail;
import com.sybevel.postemobilestore.service.counterdetails.response.CounterDetailsResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.MsisdnResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.SubscriptionInfo;
import com.sybevel.postemobilestore.service.rpc.postselling.RetrievePostSellingOptionsTask;
import com.sybevel.postemobilestore.service.rpc.postselling.request.PostSellingOptionsRequest;
import com.sybevel.postemobilestore.service.rpc.postselling.response.PostSellingOptionsResponse;
import com.sybevel.postemobilestore.service.network.refill.response.RefillInquiryResponse;
import com.sybevel.postemobilestore.service.network.refill.response.TrafficValue;
import com.sybevel.postemobilestore.service.rpc.tariffplan.response.TariffPlan;
import com.sybevel.postemobilestore.service.rpc.tariffplan.response.TariffPlanResponse;

import java.util.ArrayList;

/**
 * Extends BaseExpandableListAdapter, so the list view reads counts, items, ids and views only
 * through the overrides at the end of this class.
 */
public class SettingsAdapter extends BaseExpandableListAdapter {

    /**
     * Header item per group; the header at position i owns the child rows in children.get(i).
     * Every header added by this class is a MasterItem, which getPrimaryIndices relies on when it
     * casts.
     */
    private ArrayList<ListItem> groups;
    /**
     * Child rows per group, kept at the same indices as groups; an empty inner list shows a header
     * with no rows.
     */
    private ArrayList<ArrayList<ListItem>> children;
    /**
     * Passed to every item constructor and used for resources and strings; addRechargeGroup casts
     * it to BaseActivity, so it must be one when that method runs.
     */
    private FragmentActivity fragment;


    public SettingsAdapter(FragmentActivity settingsFragment) {
        groups = new ArrayList<>();
        children = new ArrayList<>();
        this.fragment = settingsFragment;
    }


    /**
     * Each FAQ entry becomes a group whose title is also its data, with a single child row holding
     * the FAQ message text.
     */
    public void addGroups(ArrayList<FaqItem> items) {
        for (FaqItem item : items) {
            groups.add(new MasterItem(fragment, item.getFaqTitle(), item.getFaqTitle()));
            ArrayList<ListItem> list = new ArrayList<>(1);
            list.add(new LoadingItem(fragment, item.getFaqMessage()));
            children.add(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Each bonus becomes a group whose data is the bonus object, with one row per attribute
     * showing its name and, as subtitle, its value.
     */
    public void addBenefitGroups(BenefitResponse benefitResponse) {
        for (BonusItem item : benefitResponse.getBonuses()) {
            groups.add(new MasterItem(fragment, item, item.getBonusName()));
            ArrayList<ListItem> list = new ArrayList<>(item.getAttributes().size());

            for (AttributeInfo info : item.getAttributes()) {
                // Attributes named exactly "Bonus Iniziale" (case-sensitive) are skipped, so a
                // group can end up with fewer rows than attributes, or none.
                if(!info.getAttributeName().equals("Bonus Iniziale")) {
                    LoadingItem loadingItem = new LoadingItem(fragment, info.getAttributeName());
                    loadingItem.setSubtitle(info.getAttributeValue());
                    list.add(loadingItem);
                }
            }
            children.add(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Appends one header per plan with the plan as data; no child rows are created here.
     */
    public void addTariffGroups(TariffPlanResponse response) {
        for (TariffPlan plan : response.getListOfTariffPlan()) {
            groups.add(new MasterItem(fragment, plan, plan.getName()));
            children.add(new ArrayList<ListItem>());
        }
        notifyDataSetChanged();
    }


    /**
     * Appends day, week, month and custom groups in that order; setRechargeGroup fills children 0
     * to 3, so these four must be the first groups in the adapter for the rows to land under the
     * right headers.
     */
    public void addTrafficGroups() {
        groups.add(new MasterItem(fragment, R.string.trafficDay, R.string.trafficDay));
        children.add(new ArrayList<ListItem>());
        groups.add(new MasterItem(fragment, R.string.trafficWeek, R.string.trafficWeek));
        children.add(new ArrayList<ListItem>());
        groups.add(new MasterItem(fragment, R.string.trafficMonth, R.string.trafficMonth));
        children.add(new ArrayList<ListItem>());
        groups.add(new MasterItem(fragment, R.string.trafficCustom, R.string.trafficCustom));
        children.add(new ArrayList<ListItem>());
        notifyDataSetChanged();
    }


    /**
     * Builds rows from the traffic values and replaces one group's child list chosen by page
     * index: 3 goes to 0, 2 to 1, 1 to 2, and 5 to 3. Any other page index builds the list but
     * stores it nowhere, though notifyDataSetChanged still runs.
     */
    public void setRechargeGroup(RefillInquiryResponse response) {
        ArrayList<ListItem> list = new ArrayList<>(response.getTrafficValues().size());

        // An empty response still gets a single placeholder row, so the expanded group is never
        // blank.
        if (response.getTrafficValues().isEmpty()) {
            list.add(new LoadingItem(fragment, R.string.trafficListEmty));
        }
        else {
            for (TrafficValue item : response.getTrafficValues()) {
                ArrowedItem arrowedItem = new ArrowedItem(fragment, item, item.getTrafficType());
                arrowedItem.setSubtitle(item.getTrafficValue());
                // Rows are placed at their reported row index, so each index must be at most the
                // number of rows already placed: indices 0, 1, 2 fill in order, while a first
                // value with index 1 throws IndexOutOfBoundsException on the empty list.
                list.add(item.getRowIndex().intValue(), arrowedItem);
            }
        }

        if (response.getPageIndex().equals(3L)) {//day
            children.set(0, list);
        }
        else if (response.getPageIndex().equals(2L)) { //week
            children.set(1, list);
        }
        else if (response.getPageIndex().equals(1L)) { //month
            children.set(2, list);
        }
        else if (response.getPageIndex().equals(5L)) { //custom
            children.set(3, list);
        }

        notifyDataSetChanged();
    }


    /**
     * The data of each header is its index in the array, not its position in the adapter; these
     * differ when groups already exist.
     */
    public void addStringGroups(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            groups.add(new MasterItem(fragment, i, strings[i]));
            children.add(new ArrayList<ListItem>());
        }
        notifyDataSetChanged();
    }


    /**
     * The three arrays are read by the same index i. The drawable resource id serves both as the
     * header data and as its icon; getResourceId returns the default 0 when entry i is not a
     * resource, giving a header with no icon.
     */
    public void addResourceGroups(String[] strings, TypedArray arrayDrawables, TypedArray arrayChildren) {
        for (int i = 0; i < strings.length; i++) {
            MasterItem masterItem = new MasterItem(fragment, arrayDrawables.getResourceId(i, 0), strings[i]);
            masterItem.setIconRes(arrayDrawables.getResourceId(i, 0));
            groups.add(masterItem);
            int resID = arrayChildren.getResourceId(i, 0);
            // A non-zero id names a string array whose entries each become an arrowed row with the
            // string as both data and title; 0 gives the group no rows.
            if (resID != 0) {
                ArrayList<ListItem> childItems = new ArrayList<>();
                for (String item : fragment.getResources().getStringArray(resID)) {
                    childItems.add(new ArrowedItem(fragment, item, item));
                }
                children.add(childItems);
            }
            else {
                children.add(new ArrayList<ListItem>());
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Appends five fixed groups; every header and row uses the same string resource id as data and
     * title, so click handlers can tell them apart by that id.
     */
    public void addCallGroups() {
        groups.add(new MasterItem(fragment, R.string.smsService, R.string.smsService));
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new ArrowedItem(fragment, R.string.attEliBlo, R.string.attEliBlo));
        children.add(items);

        groups.add(new MasterItem(fragment, R.string.secretary, R.string.secretary));
        ArrayList<ListItem> items2 = new ArrayList<>();
        items2.add(new ArrowedItem(fragment, R.string.disSegTel, R.string.disSegTel));
        items2.add(new ArrowedItem(fragment, R.string.attSpe, R.string.attSpe));
        items2.add(new ArrowedItem(fragment, R.string.disSpe, R.string.disSpe));
        items2.add(new ArrowedItem(fragment, R.string.attSem, R.string.attSem));
        items2.add(new ArrowedItem(fragment, R.string.disSem, R.string.disSem));
        children.add(items2);

        groups.add(new MasterItem(fragment, R.string.inhibitionCalls, R.string.inhibitionCalls));
        ArrayList<ListItem> items3 = new ArrayList<>();
        items3.add(new ArrowedItem(fragment, R.string.attSinChi, R.string.attSinChi));
        children.add(items3);

        groups.add(new MasterItem(fragment, R.string.restrictCalls, R.string.restrictCalls));
        ArrayList<ListItem> items4 = new ArrayList<>();
        items4.add(new ArrowedItem(fragment, R.string.attChiNaz, R.string.attChiNaz));
        items4.add(new ArrowedItem(fragment, R.string.disChiNaz, R.string.disChiNaz));
        items4.add(new ArrowedItem(fragment, R.string.attChiInt, R.string.attChiInt));
        items4.add(new ArrowedItem(fragment, R.string.disChiInt, R.string.disChiInt));
        children.add(items4);

        groups.add(new MasterItem(fragment, R.string.transferringCalls, R.string.transferringCalls));
        ArrayList<ListItem> items5 = new ArrayList<>();
        items5.add(new ArrowedItem(fragment, R.string.attNumFis, R.string.attNumFis));
        items5.add(new ArrowedItem(fragment, R.string.disNumFis, R.string.disNumFis));
        items5.add(new ArrowedItem(fragment, R.string.attNumMob, R.string.attNumMob));
        items5.add(new ArrowedItem(fragment, R.string.disNumMob, R.string.disNumMob));
        children.add(items5);
        notifyDataSetChanged();
    }


    /**
     * Adds list, activate, change plan, traffic and recharge groups. When appName equals
     * "BorsellinoPersonale" the activate and change plan groups are left out, so traffic sits two
     * positions earlier (index 1 instead of 3 in an empty adapter).
     */
    public void addOptionGroups(String appName) {
        groups.add(new MasterItem(fragment, R.string.optionList, R.string.optionList));
        children.add(new ArrayList<ListItem>());
        if (!appName.equals("BorsellinoPersonale")) {
            groups.add(new MasterItem(fragment, R.string.optionActivate, R.string.optionActivate));
            children.add(new ArrayList<ListItem>());
            groups.add(new MasterItem(fragment, R.string.changePlan, R.string.changePlan));
            children.add(new ArrayList<ListItem>());
        }
        groups.add(new MasterItem(fragment, R.string.showTraffic, R.string.showTraffic));
        children.add(new ArrayList<ListItem>());
        groups.add(new MasterItem(fragment, R.string.showRecharge, R.string.showRecharge));
        children.add(new ArrayList<ListItem>());
        notifyDataSetChanged();
    }


    /**
     * Appends week, month, three-month and custom groups, each with no rows.
     */
    public void addRefillGroups() {
        groups.add(new MasterItem(fragment, R.string.refillWeek, R.string.refillWeek));
        children.add(new ArrayList<ListItem>());
        groups.add(new MasterItem(fragment, R.string.refillMonth, R.string.refillMonth));
        children.add(new ArrayList<ListItem>());
        groups.add(new MasterItem(fragment, R.string.refill3Month, R.string.refill3Month));
        children.add(new ArrayList<ListItem>());
        groups.add(new MasterItem(fragment, R.string.refillCustom, R.string.refillCustom));
        children.add(new ArrayList<ListItem>());
        notifyDataSetChanged();
    }


    /**
     * One header per category with the category as data and its label as title, each with no rows.
     */
    public void addCategoryGroups(CategoryResponse response) {
        for (Category item : response.getCategories()) {
            groups.add(new MasterItem(fragment, item, item.getLabel()));
            children.add(new ArrayList<ListItem>());
        }
        notifyDataSetChanged();
    }


    /**
     * Replaces the rows of the group at the response's current index with one arrowed row per
     * option; that index must name an existing group or set throws.
     */
    public void setPostSellingOptions(PostSellingOptionsResponse response) {
        ArrayList<ListItem> list = new ArrayList<>();
        for (OptionInfo option : response.getListOfOptions()) {
            list.add(new ArrowedItem(fragment, option, option.getOptionName()));
        }
        children.set(response.getCurrentIndex(), list);
        notifyDataSetChanged();
    }


    /**
     * Writes to group 0: rows for non-null options that are not promotions, followed by one row
     * per subscription, or a single placeholder when both yield nothing.
     */
    public void setServiceInfo(MsisdnResponse response) {
        try {
            ArrayList<ListItem> list = new ArrayList<>();
            for (OptionInfo optionInfo : response.getOptions()) {
                if (optionInfo != null && !optionInfo.getPromotion()) {
                    list.add(new ArrowedItem(fragment, optionInfo, optionInfo.getOptionName()));
                }
            }
            for (SubscriptionInfo subscription : response.getBpsSubscriptions()) {
                list.add(new ArrowedItem(fragment, subscription, subscription.getSubscriptionName()));
            }
            if (list.isEmpty()) {
                list.add(new LoadingItem(fragment, R.string.optionListEmty));
            }
            children.set(0, list);
            notifyDataSetChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends an "Attivo" row for the first option with product id 4545 to child list 1; the break
     * stops after one match. When addLoadingGroups ran on an empty adapter, index 1 is the tariff
     * plan group, so the row joins its rows.
     */
    public void addCounterGroups(MsisdnResponse response, String appName) {
        for (OptionInfo option : response.getOptions()) {
            if (option.getProductId().longValue() == 4545L) {
                LoadingItem item = new LoadingItem(fragment, option.getOptionName());
                item.setSubtitle("Attivo");
                children.get(1).add(item);
                break;
            }
        }

        // pos ends one past the last group whose data is the loading string id, or 0 when there is
        // none; e.g. loading at 0 gives pos 1.
        int pos = 0;
        for (int i = 0; i < groups.size(); i++) {
            // The cast needs every group's data to be an Integer, as it is for headers built from
            // resource ids.
            if (((Integer) groups.get(i).getData()).intValue() == R.string.loading) {
                pos = i + 1;
            }
        }

        // The counter group is added when the app is not "BorsellinoPersonale" and has counters,
        // or when BPS counters exist for any app.
        if ((!appName.equals("BorsellinoPersonale") && !response.getCounters().getCounters()
                .isEmpty()) || !response.getCountersBps().getCountersBps().isEmpty()) {
            MasterItem masterItem = new MasterItem(fragment, R.string.contatori, R.string.contatori);
            masterItem.setIconRes(R.drawable.ic_small_counter);
            groups.add(pos, masterItem);
            children.add(pos, new ArrayList<ListItem>());
        }
        if (!response.getBpsSubscriptions().isEmpty()) {
            MasterItem masterItemBPS = new MasterItem(fragment, R.string.subcriptionBps,
                    R.string.subcriptionBps);
            masterItemBPS.setIconRes(R.drawable.ic_small_bps);
            // Inserted at the same pos after the counter group, so it ends up before it: with pos
            // 1, counter goes to 1 and is then pushed to 2 by the BPS group.
            groups.add(pos, masterItemBPS);
            ArrayList<ListItem> list = new ArrayList<>();
            for (SubscriptionInfo item : response.getBpsSubscriptions()) {
                list.add(new ArrowedItem(fragment, item, item.getSubscriptionName()));
            }
            children.add(pos, list);
        }

        notifyDataSetChanged();
    }


    /**
     * Appends the loading marker first, followed by tariff plan, SIM management, support and
     * selling SIM groups. The marker tells addCounterGroups where to insert, and removeLoading
     * later deletes it.
     */
    public void addLoadingGroups(String tariff, String sim) {
        groups.add(new MasterItem(fragment, R.string.loading, R.string.loading));
        children.add(new ArrayList<ListItem>());

        MasterItem masterItem = new MasterItem(fragment, R.string.pianoTariffario,
                R.string.pianoTariffario);
        masterItem.setIconRes(R.drawable.ic_small_pianotariffario);
        groups.add(masterItem);

        ArrayList<ListItem> list = new ArrayList<>();
        LoadingItem loadingItem = new LoadingItem(fragment, R.string.pianoAttivo);
        loadingItem.setSubtitle(tariff);
        list.add(loadingItem);
        // The SIM profile row is added only for a non-null, non-empty value; the active plan row
        // is always present.
        if (sim!=null && !sim.isEmpty()) {
            loadingItem = new LoadingItem(fragment, R.string.profiloSim);
            loadingItem.setSubtitle(sim);
            list.add(loadingItem);
        }
        children.add(list);

        MasterItem masterItemSM = new MasterItem(fragment, R.string.simManagement,
                R.string.simManagement);
        masterItemSM.setIconRes(R.drawable.ic_simmanagement);
        groups.add(masterItemSM);
        children.add(new ArrayList<ListItem>());

        MasterItem masterItemSupp = new MasterItem(fragment, R.string.getSupport,
                R.string.getSupport);
        masterItemSupp.setIconRes(R.drawable.ic_small_getsupport);
        groups.add(masterItemSupp);
        ArrayList<ListItem> list3 = new ArrayList<>();
        list3.add(new ArrowedItem(fragment, R.string.supportRequest, R.string.supportRequest));
        list3.add(new ArrowedItem(fragment, R.string.verifyNumber, R.string.verifyNumber));
        list3.add(new ArrowedItem(fragment, R.string.managementServices, R.string.managementServices));
        children.add(list3);
        MasterItem masterItemSell = new MasterItem(fragment, R.string.sellingSim, R.string.sellingSim);
        masterItemSell.setIconRes(R.drawable.ic_small_sellingsim);
        groups.add(masterItemSell);
        children.add(new ArrayList<ListItem>());
        notifyDataSetChanged();
    }


    /**
     * Returns positions of groups with no icon, plus the BPS subscription group. Because ||
     * short-circuits, the Integer cast on data runs only for groups that do have an icon.
     */
    public ArrayList<Integer> getPrimaryIndices() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (((MasterItem) groups.get(i)).getIconRes() == 0 || (((Integer) groups.get(i).getData()).intValue
                    () == R.string.subcriptionBps)) {
                list.add(Integer.valueOf(i));
            }
        }
        return list;
    }


    /**
     * Removes each loading group together with the child list at the same index so the two lists
     * stay aligned.
     */
    public void removeLoading() {
        for (int i = 0; i < groups.size(); i++) {
            if (((Integer) groups.get(i).getData()).intValue() == R.string.loading) {
                groups.remove(i);
                children.remove(i);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Inserts the credit group at position 0, shifting every existing group down by one. A balance
     * starting with "-" or equal to exactly "0,00 €" shows the credit-finished text; e.g. "-1,50
     * €" shows that text, while "5,00 €" is shown as is.
     */
    public void addCreditGroups(BalanceInquiryResponse response) {
        MasterItem masterItem = new MasterItem(fragment, R.string.credito, R.string.credito);
        masterItem.setIconRes(R.drawable.ic_small_balance);
        if (response.getBalanceInfo().getBalance().startsWith("-") || response.getBalanceInfo().getBalance().equals("0,00 €")) {
            masterItem.setSubtitle(fragment.getString(R.string.creditFinished));
        } else {
            masterItem.setSubtitle(response.getBalanceInfo().getBalance());
        }
        groups.add(0, masterItem);
        ArrayList<ListItem> list = new ArrayList<>();

        LoadingItem loadingItem = new LoadingItem(fragment, R.string.searchDate);
        loadingItem.setSubtitle(response.getSearchInfo().getSearchDate());
        list.add(loadingItem);

        loadingItem = new LoadingItem(fragment, R.string.acquistato);
        // Purchased credit uses the same rule as the balance: negative or exactly "0,00 €" shows
        // the credit-finished text.
        if (response.getBalanceInfo().getPurchased().startsWith("-") || response.getBalanceInfo().getPurchased().equals("0,00 €")) {
            loadingItem.setSubtitle(fragment.getString(R.string.creditFinished));
        } else
        loadingItem.setSubtitle(response.getBalanceInfo().getPurchased());
        list.add(loadingItem);

        loadingItem = new LoadingItem(fragment, R.string.bonus);
        loadingItem.setSubtitle(response.getBalanceInfo().getBonus());
        list.add(loadingItem);

        // The expiry row is added only when the expiry is not the literal "-".
        if (!response.getBalanceInfo().getExpiry().equals("-")) {
            loadingItem = new LoadingItem(fragment, R.string.scadenzaBonus);
            loadingItem.setSubtitle(response.getBalanceInfo().getExpiry());
            list.add(loadingItem);
        }

        children.add(0, list);
        notifyDataSetChanged();
    }


    /**
     * Does nothing when the package is active and has no bonuses. Otherwise it inserts a header at
     * index 1, titled with the asset id and with data 0, so at least one group must already exist;
     * on an empty adapter add(1, ...) throws IndexOutOfBoundsException.
     */
    public void addRechargeGroup(OptionInfo endPackage, BonusResponse bonusResponse) {
        if (bonusResponse.getBonusList().isEmpty() && endPackage.isActive()) {
            //nothing to show
        }
        else {

            // The cast happens before any branch, so the activity must be a BaseActivity even on
            // the active path, where it is not used.
            BaseActivity baseactivity = (BaseActivity) fragment;
            ArrayList<ListItem> list = new ArrayList<>();
            MasterItem masterItem = new MasterItem(fragment, 0, bonusResponse.getAssetId());

            boolean isCounterRecharge = false;
            if(endPackage.getProductId().longValue() == 4325L) {
                isCounterRecharge = true;
            }

            // Products 4325 and 4306 get the counter icon; the suspended branches below replace it
            // with the recharge icon.
            if (endPackage.getProductId().longValue() == 4325L || endPackage.getProductId().longValue() == 4306L) {
                masterItem.setIconRes(R.drawable.ic_small_counter);
            }
            // Active is checked first, then technical, then credit suspension, so only the first
            // state that holds picks the rows. If none holds, no group is inserted, but for 4325
            // the loader still runs and listeners are still notified.
            if (endPackage.isActive()) { //isActive
                groups.add(1, masterItem);
                children.add(1, ItemFactory.createItems(fragment, bonusResponse.getBonusList(), false, isCounterRecharge));
            }
            else if (endPackage.isTechnicalSuspended()) { //TechnicalSuspended
                masterItem.setIconRes(R.drawable.ic_small_rechargesim);
                groups.add(1, masterItem);
                // The single status row text comes from remote configuration, read through the app
                // object of the hosting activity.
                list.add(ItemFactory.createStatusItem(fragment, RemoteConfigReader.getSuspendedOptions(baseactivity.getApp().getRemoteConfig())));
                children.add(1, list);
            }
            else if (endPackage.isCreditSuspended()) { //CreditSuspended
                masterItem.setIconRes(R.drawable.ic_small_rechargesim);
                groups.add(1, masterItem);
                list.add(ItemFactory.createStatusItem(fragment, RemoteConfigReader.getSuspendedOptionsCredit(baseactivity.getApp().getRemoteConfig())));
                children.add(1, list);
            }

            // Starts a background fetch of post-selling options; it completes after this method
            // returns, and RechargeLoader then appends its row to child list 1.
            if(endPackage.getProductId().longValue() == 4325L) {
                PostSellingOptionsRequest request = new PostSellingOptionsRequest(2L, 1L);
                new RechargeLoader().execute(new PostSellingOptionsRequest[] { request });
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Appends a counter group with the counter icon and no rows.
     */
    public void addCounterGroup() {
        MasterItem masterItem = new MasterItem(fragment, R.string.contatori, R.string.contatori);
        masterItem.setIconRes(R.drawable.ic_small_counter);
        groups.add(masterItem);
        children.add(new ArrayList<ListItem>());
        notifyDataSetChanged();
    }


    /**
     * Appends the factory's row for this response to group 0's rows; a null row is skipped, but
     * listeners are notified either way.
     */
    public void addCounterDetail(CounterDetailsResponse response) {
        ListItem listItem = ItemFactory.createCounterItem(fragment, response);
        if (listItem != null) {
            children.get(0).add(listItem);
        }
        notifyDataSetChanged();
    }


    /**
     * Adds a group only when there are details, titled with the resource name and holding one
     * name/value row per detail; otherwise nothing changes and no notify is sent.
     */
    public void addCounterDetailGroup(CounterDetailsResponse response) {
        if (!response.getCounterDetails().isEmpty()) {
            groups.add(new MasterItem(fragment, Integer.valueOf(0), response.getResourceName()));
            ArrayList<ListItem> list = new ArrayList<>();
            for (CounterDetail item : response.getCounterDetails()) {
                LoadingItem loadingItem = new LoadingItem(fragment, item.getDetailName());
                loadingItem.setSubtitle(item.getDetailValue());
                list.add(loadingItem);
            }
            children.add(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Creates a view only when no recycled one is given, then binds the item every time, because a
     * recycled view still shows the content of whichever group used it before.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        ListItem item = groups.get(groupPosition);
        if (convertView == null) {
            convertView = item.createView();
        }
        item.bindView(convertView);
        return convertView;
    }


    /**
     * Same create-or-reuse pattern as group views; getChildType and getChildTypeCount make the
     * list hand back only recycled views of the same child type, so convertView fits the layout
     * this item's createView produces.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        ListItem item = children.get(groupPosition).get(childPosition);
        if (convertView == null) {
            convertView = item.createView();
        }
        item.bindView(convertView);
        return convertView;
    }


    /**
     * Every child row accepts clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }


    /**
     * Throws if groupPosition has no child list, which cannot happen while the two lists stay
     * aligned.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }


    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition).getViewType();
    }


    /**
     * Each child's getViewType must lie between 0 and this count minus one, as the list view
     * requires for view recycling.
     */
    @Override
    public int getChildTypeCount() {
        return ListItem.viewTypes.length;
    }


    /**
     * The id is the product of the two positions: every child of group 0 gets 0, and group 2,
     * child 3 gives 6.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) (groupPosition * childPosition);
    }


    /**
     * The id is the position itself, so it changes when a group is inserted before this one.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }




    /**
     * Runs the post-selling options request with the activity and, on completion, may add one row
     * to child list 1 of this adapter.
     */
    private class RechargeLoader extends RetrievePostSellingOptionsTask {


        RechargeLoader() {
            super(fragment);
        }


        /**
         * The result is cast to PostSellingOptionsResponse and passed on to handleResponse.
         */
        @Override
        public void onPostExecute(Object result) {
            PostSellingOptionsResponse response = (PostSellingOptionsResponse) result;
            handleResponse(response);
        }


        /**
         * After the base handling, a successful response that contains product 4312 gets one
         * CreamiStyleItem appended to child list 1, the position where addRechargeGroup inserted
         * its group, and the method returns at the first match.
         */
        @Override
        public void handleResponse(PostSellingOptionsResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                for (OptionInfo eachOption : response.getListOfOptions()) {
                    if (eachOption.getProductId().equals(4312L)) {
                        ArrayList<ListItem> items = children.get(1);
                        items.add(new CreamiStyleItem(fragment, null));
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
