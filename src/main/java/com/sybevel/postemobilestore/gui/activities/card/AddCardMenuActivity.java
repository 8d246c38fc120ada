/*
 * Adds a card of one chosen kind, once the user has logged in. onCreate starts LoginActivity, and
 * when login returns OK the "open" extra picks one of four flows: loyalty cards, identity
 * documents, the payment menu or transport cards. The loyalty, identity and transport flows run a
 * service task whose onPostExecute hands card names and summaries to showCards, which fills the
 * RecyclerView or shows an empty message. Row taps come back through accept, which starts an add
 * screen for result, or first asks for confirmation through onConfirmed when a transport plug-in
 * app is missing. An OK result from those screens sets secure mode and finishes the activity.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.TransportCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity;
import com.sybevel.postemobilestore.gui.adapter.item.SimpleTextItem;
import com.sybevel.postemobilestore.gui.adapter.item.SubtitledItem;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.SimSessionManager;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.GetIdentityAvailableCardsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.GetLoyaltyAvailableCardsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.GetTransportCardsTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.CardSummary;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses.SortedListResponse;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
 * Activity generica da cui è possibile scegliere a quale tipo di carta aggiungere una carta
 */
public class AddCardMenuActivity extends BaseActivity implements SerializableFilter, ConfirmDialogFragment.ConfirmListener {
    /**
     * Icon resource ids, matched by index to menuTitles; obtained in onCreate and recycled in
     * onDestroy, so they must not be read after destruction.
     */
    private TypedArray menuIcons;
    private String[] menuTitles;
    private RecyclerView recyclerView;
    LinearLayout recyclerLayout;
    LinearLayout emptyLayout;
    TextView emptyText;
    TextView titleText;
    /**
     * Set only in the payment flow and never reset, so once set, a later login result in the same
     * instance still hides the entry.
     */
    private boolean hideThirdOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_list_layout);
        menuIcons = getResources().obtainTypedArray(R.array.menuCartePagamentiIcon);
        menuTitles = getResources().getStringArray(R.array.menuCartePagamenti);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerLayout = (LinearLayout) findViewById(R.id.ll_recycler_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // No list is built until onActivityResult receives this login request code; a cancelled
        // login finishes the activity.
        startActivityForResult(new Intent(this, LoginActivity.class),
                LoginActivity.getRequestCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == LoginActivity.getRequestCode()) {
            if(resultCode == Activity.RESULT_OK){
                SimSessionManager simSession = getApp().getSession();
                // A missing "open" extra defaults to 0, the loyalty list; values other than 0 to 3
                // match no case and leave the screen unfilled.
                switch (getIntent().getIntExtra("open", 0)) {
                    case 0:
                        String clientId = simSession.getClientId();
                        String msisdn = getApp().getAuthStore().getMsisdn();
                        // && binds tighter than ||, so this reads test mode OR (clientId non-empty
                        // AND msisdn non-empty); test mode with a null clientId still runs the
                        // task.
                        if (simSession.isTestMode()  || (!(clientId == null || clientId.isEmpty())) && !(msisdn == null || msisdn.isEmpty())) {
                            new LoyaltyCardTask().execute();
                        } else {
                            // With an empty name list, showCards never reads the null card list
                            // and only shows the empty layout with this message.
                            showCards(new ArrayList<String>(), null, R.string.loyaltyCardAddNotAvailable);
                        }
                        break;
                    case 1:
                        titleText.setText(R.string.add_doc_title);
                        clientId = simSession.getClientId();
                        msisdn = getApp().getAuthStore().getMsisdn();
                        if (simSession.isTestMode()  || (!(clientId == null || clientId.isEmpty())) && !(msisdn == null || msisdn.isEmpty())) {
                            new IdentityCardTask().execute();
                        } else {
                            showCards(new ArrayList<String>(), null, R.string.identityCardAddNotAvailable);
                        }
                        break;
                    case 2:
                        List<SimpleTextItem> rows = new ArrayList<SimpleTextItem>();
                        // A profile without the credit card (CDC) service hides the entry at index 2
                        // of the payment menu.
                        if(!getApp().getAuthStore().getAccount().getUserAccessInfo().isCdcEnabled()) {
                            hideThirdOption = true;
                        }
                        // Rows keep menu order; with four titles and the entry hidden, the list
                        // gets indexes 0, 1 and 3. accept matches an Integer against the add-card
                        // drawables, so the icon id identifies the row.
                        for (int i = 0; i < menuTitles.length; i++) {
                            if (i != 2 || !hideThirdOption) {
                                rows.add(new SimpleTextItem(this, menuIcons.getResourceId(i, 0), menuTitles[i],
                                        menuIcons.getResourceId(i, 0)));
                            }
                        }
                        // Unlike showCards, this leaves recyclerLayout's visibility unchanged.
                        emptyLayout.setVisibility(View.GONE);
                        AddCardMenuAdapter adapterCM = new AddCardMenuAdapter(this, rows);
                        recyclerView.setAdapter(adapterCM);
                        break;
                    case 3:
                        // Below compat level 3 the transport list is not offered; the landing page
                        // opens with the "pmint_nfcTransport" key and this screen closes.
                        if(getApp().getSession().isCompatLevelAtLeast(3)) {
                            new TransportCardTask().execute();
                        } else {
                            startActivity(new Intent(this, LandingpageActivity.class).putExtra("landingpage", "pmint_nfcTransport"));
                            finish();
                        }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }

        } else if(requestCode == CardSummary.classHash() || requestCode == AssociationActivity.classHashCode()){
            if(resultCode == Activity.RESULT_OK) {
                // A null intent or a missing extra counts as true, so only an explicit false turns
                // secure mode off.
                getApp().setSecureMode((intent== null || intent.getBooleanExtra("synchronizeSimObjects" ,true)));
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TypedArray instances must be recycled once they are no longer needed.
        menuIcons.recycle();
    }


    /**
     * Builds the intent that adds the given card; it returns null for types other than 0, 3 and 4,
     * and for a type 4 id not listed below.
     */
    public Intent intentForCard(CardSummary card) {
        Intent it=null;
        if(card.getCardType() == 0) {
            String packageName = TransportCard.getPackageName(card.getCardId());
            try {
                PackageManager pm = getPackageManager();
                // Only checks that the plug-in package is installed; NameNotFoundException sends
                // control to the store branch.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

                // The action is the package name plus ".ACTIVATE_CARD", limited to that package,
                // with ENV set to 2.
                it = new Intent(packageName + ".ACTIVATE_CARD").setPackage(packageName).putExtra("ENV", 2);

            } catch (PackageManager.NameNotFoundException e) {
                // The store intent is marked by ACTION_VIEW, and accept uses that action to
                // show a confirmation dialog first.
                it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            }
        } else if(card.getCardType() == 3) {
            // Type 3 also covers the extra "altro" entry with id 89 that LoyaltyCardTask appends.
            it = new Intent(this, CardCouponAddActivity.class).putExtra("card", card);
        } else if(card.getCardType() == 4) {
            switch (card.getCardId()) {
                case 235:
                    it = new Intent(this, AddIdentityCardActivity.class);
                    break;
                case 238:
                    it = new Intent(this, AddDrivingLicenseActivity.class);
                    break;
                case 237:
                    it = new Intent(this, AddHealthInsuranceCardActivity.class);
                    break;
                case 241:
                    it = new Intent(this, AddBadgeCardActivity.class);
                    break;
                case 242:
                    it = new Intent(this, AddGenericDocumentActivity.class);
                    break;
            }
        }
        return it;
    }


    @Override
    public boolean accept(Serializable summary) {
        // Integers come from payment-menu rows; the icon drawable decides whether association
        // starts in credit-card or Postepay mode.
        if (summary instanceof Integer) {
            Intent it = null;
            if ((int) summary == R.drawable.ic_add_bancoposta) {
                it = new Intent(this, AssociationActivity.class).putExtra("KEY_TYPE", true).putExtra("KEY_PAYMENT_CC", true);
            } else if ((int) summary == R.drawable.ic_add_postepay) {
                it = new Intent(this, AssociationActivity.class).putExtra("KEY_TYPE", true).putExtra("KEY_PAYMENT_PP", true);
            }
            startActivityForResult(it, AssociationActivity.classHashCode());

        } else if (summary instanceof CardSummary) {
            Intent it=intentForCard((CardSummary) summary);
            // ACTION_VIEW marks the store fallback from intentForCard, so a missing plug-in asks
            // for confirmation instead of leaving the app at once.
            if(Intent.ACTION_VIEW.equals(it.getAction())) {
                // The summary goes into the dialog so that onConfirmed can rebuild the same
                // intent.
                new ConfirmDialogFragment().showWithResIds(getSupportFragmentManager(), summary, R.string.resultTitle, R.string.plugInMissing);
            } else {
                startActivityForResult(it, CardSummary.classHash());
            }
        }
        // Returns false on every path.
        return false;
    }

    private class LoyaltyCardTask extends GetLoyaltyAvailableCardsTask {
        public LoyaltyCardTask() {
            super(AddCardMenuActivity.this);
        }

        @Override
        public void onPostExecute(ServiceResponse result) {
            super.onPostExecute(result);
            ArrayList<String> cardNames = new ArrayList<String>();
            List<CardSummary> loyaltyCards = null;
            // On error the card list stays null and the name list stays empty, so showCards shows
            // the empty message.
            if (!result.getError()) {
                loyaltyCards = ((SortedListResponse) result).getItems();
                if (loyaltyCards != null) {
                    // Appends an "other" entry (id 89, type 3) to the server list, but only when
                    // that list is non-null; an empty server list therefore still shows this
                    // single row.
                    loyaltyCards.add(new CardSummary(89, getResources().getString(R.string.card_altro), 3));
                    for (CardSummary card : loyaltyCards) {
                        cardNames.add(card.getCardName());
                    }
                }
            }
            showCards(cardNames, loyaltyCards, R.string.emptyLoyaltyCard);
        }

    }

    private class IdentityCardTask extends GetIdentityAvailableCardsTask {
        public IdentityCardTask() {
            super(AddCardMenuActivity.this);
        }

        @Override
        public void onPostExecute(ServiceResponse result) {
            super.onPostExecute(result);

            ArrayList<String> cardNames = new ArrayList<String>();
            List<CardSummary> identityCards = null;
            if (!result.getError()) {
                identityCards = ((SortedListResponse) result).getItems();
                // A null list becomes empty, so the loop and showCards get matching, non-null
                // inputs.
                if (identityCards == null) {
                    identityCards = new LinkedList<CardSummary>();
                }
                for (CardSummary card : identityCards) {
                    cardNames.add(card.getCardName());
                }
                // Exactly four available documents opens a first-access info dialog; the list is
                // still shown below it.
                if (cardNames.size() == 4) {
                    new MessageDialog().show(getSupportFragmentManager(), getString(R.string.document_info), getString(R.string.add_document_first_access), false);
                }
            }

            showCards(cardNames, identityCards, R.string.emptyIdentityCard);
        }
    }

    private class TransportCardTask extends GetTransportCardsTask {
        public TransportCardTask() {
            super(AddCardMenuActivity.this);
        }

        @Override
        public void onPostExecute(ServiceResponse result) {
            super.onPostExecute(result);

            ArrayList<String> cardNames = new ArrayList<String>();
            List<CardSummary> transportCards = null;
            if (!result.getError()) {
                transportCards = ((SortedListResponse) result).getItems();
                if (transportCards != null) {
                    for (CardSummary card : transportCards) {
                        cardNames.add(card.getCardName());
                    }
                }
            }
            // On error transportCards is null and cardNames empty, which showCards accepts because
            // it only reads cards for each name.
            showCards(cardNames, transportCards, R.string.emptyTransportCard);
        }
    }

    /**
     * cards must hold at least as many entries as cardNames, since index i pairs each name with
     * its summary.
     */
    private void showCards(ArrayList<String> cardNames, List<CardSummary> cards, int text) {
        List<SimpleTextItem> rows = new ArrayList<SimpleTextItem>();

        for (int i = 0; i < cardNames.size(); i++) {
            // The icon URL is the server base, then the fixed path, then the card id and ".png";
            // for id 235 it ends in "/card/152/235.png".
            rows.add(new SubtitledItem(this, cards.get(i), cardNames.get(i), ServerEndpoints.getInstance(this).getHttpUrl() + "/applicationStoreResources/staticresources/card/152/" + cards.get(i).getCardId() + ".png"));
        }
        // Exactly one of the list and the empty layout is visible afterwards.
        if(rows.isEmpty()) {
            recyclerLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(text));
        } else {
            recyclerLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            AddCardMenuAdapter adapterCM = new AddCardMenuAdapter(this, rows);
            recyclerView.setAdapter(adapterCM);
        }
    }

    @Override
    public boolean onConfirmed(Serializable summary, boolean confirmed) {
        if (confirmed) {
            // Only CardSummary rows reach this dialog; the rebuilt intent is again the store view
            // for the missing plug-in.
            startActivityForResult(intentForCard((CardSummary) summary), CardSummary.classHash());
        }
        // Returns true whether or not the user confirmed.
        return true;
    }
}
