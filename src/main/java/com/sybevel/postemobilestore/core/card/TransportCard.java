package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.service.AuthStore;

import it.zennovan.pivot.utils.SimObjectComplete;

/**
 * Classe che rappresenta il comportamento di una carta di tipo Trasport.
 */
public class TransportCard extends AbstractCard {

    /**
     * MARKET_URL: URL base relativo al market per la ricerca delle applicazioni.
     */

    public static final String MARKET_URL = "market://details?id=";

    /**
     * PACKAGE: package base dell'applicazione.
     */

    private static final String PACKAGE_PM = "com.sybevel.postemobilestore";

    /**
     * PACKAGE: package dell'applicazione GTT.
     */

    private static final String PACKAGE_GTT = "it.zennovan.gtt";

    /**
     * PACKAGE: package dell'applicazione ATM.
     */

    private static final String PACKAGE_ATM = "it.zennovan.atm";

    /**
     * PACKAGE: package dell'applicazione STIMER.
     */

    private static final String PACKAGE_STIMER = "it.zennovan.stimer";

    /**
     * OPEN_CARD: costante relativa all'apertura applicazione.
     */

    private static final String OPEN_CARD = ".OPEN_CARD";

    /**
     * Marker that isStatePerso searches for inside the additional info.
     */
    private static final String STATE_PERSO = "F0010102";

    private static final String ADDITIONAL_FILE = "additionalFile";

    /**
     * costruttore.
     * @param c oggetto SimObjectComplete.
     */

    public TransportCard(SimObjectComplete c) {
        super(c);

        // Card ids 13, 8 and 6 each have their own app, and getPackageName selects the package
        // from the same ids.
        switch (getCardId()) {
            case 13:
                setLabel("Trasporti GTT");
                break;
            case 8:
                setLabel("Trasporti ATM");
                break;
            case 6:
                setLabel("Trasporti Stimer");
                break;
            default:
                setLabel("Trasporti");
                break;
        }
    }

    /**
     * getIntent.
     * @return Intent relativo alla gestione della carta.
     */

    @Override
    public Intent getIntent(Context c) {
        String packageName = getPackageName(getCardId());
        Intent intent;
        PackageManager pm = c.getPackageManager();
        try {
            // Throws when the target app is not installed, which sends the user to its store page
            // instead.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // The action is the package name plus ".OPEN_CARD", and setPackage keeps the Intent
            // from reaching any other app.
            intent = new Intent(packageName + OPEN_CARD);
            intent.setPackage(packageName);

            // Serialised with the SimObjectComplete type, so only that class's fields go into the
            // JSON. The label and id held by this class are left out.
            intent.putExtra(CARD,
                    new Gson().toJson(this, SimObjectComplete.class));
            intent.putExtra("ENV", 2);
            SharedPreferences preferences
                    = PreferenceManager.getDefaultSharedPreferences(c);
            // The preference key is the ICCID the SIM objects are synchronised with
            // (SynchronizeSimObjectsService), followed by the additional file value.
            String serialNumber = ((AuthStore.AuthStoreProvider) c.getApplicationContext()).getAuthStore()
                    .getAccount().getUserAccessInfo().getIccid() + getAdditionalFile();
            String file = preferences.getString(serialNumber, null);

            // The stored value is Base64 text. The decoded bytes are attached only when something
            // was saved under this key.
            if (file != null) {
                intent.putExtra(ADDITIONAL_FILE, Base64.decode(file, Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Opens the store details page for the package through the market URL scheme.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MARKET_URL + packageName));
        }
        return intent;
    }

    /**
     * getIdentifier.
     * @return ritorna un Identifier relativo alla specifica carta.
     */

    @Override
    public String getIdentifier() {
        return CARD_PREFIX + getType() + getRecordId();
    }

    public boolean isStatePerso() {
        // A null additional info counts as not being in that state.
        return getAdditionalInfo() != null && getAdditionalInfo().contains(STATE_PERSO);
    }

    /**
     * getPackageName: estrae dalla trasport card il nome del package dell'applicazione da istanziare.
     * @return nome del package.
     */

    public static String getPackageName(int cardId) {
        // Unlisted card ids map to this app's own package.
        switch (cardId) {
            case 13:
                return PACKAGE_GTT;
            case 8:
                return PACKAGE_ATM;
            case 6:
                return PACKAGE_STIMER;
            default:
                return PACKAGE_PM;
        }
    }
}
