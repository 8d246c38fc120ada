/*
 * Models a banking card built from a SIM record, from a postamat account or from a prepaid card.
 * The SIM constructor reads alias, PAN, account number and expiry from extra tags in the
 * additional info. When that info is empty, it reads the card profile from the SIM applet instead.
 * setAliasCCList and setAssociatedPaymentMethod later overwrite or fill these fields from gateway
 * responses. Each of these three paths ends in setupData, so id and masked label follow the latest
 * fields, and getIdentifier hashes the alias card with MD5.
 */
package com.sybevel.postemobilestore.core.card;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.card.CardPaymentActivity;
import com.sybevel.postemobilestore.service.ServiceConstants;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PostamatInfo;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PrepaidCardInfo;
import com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.ProfileResult;
import com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim.SimCardActivator;

import it.zennovan.android.common.LogConfig;
import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class BankingCard extends AbstractCard {

    public static final int ID_PPNG = 2;
    public static final int ID_PP = 14;
    private static final int ID_EPP = 20;
    public static final int ID_PPEV = 26;
    public static final int ID_PPEV_BUISNESS = 261;
    private static final int ID_BP = 7;
    /**
     * PPNG_ALIAS (-1) is stored as id when neither account number nor alias is known; since getId
     * only returns id when it is positive, such a card reports its card id instead.
     */
    public static final int PPNG_ALIAS = -1;
    public static final String STAR_LONG = "**** **** **** ";

    public static final String STAR_SHORT = "**** ";

    /**
     * SIM_DATE_FORMAT parses the E005 tag read from the SIM, while VC_DATE_FORMAT parses the
     * expiry string of a PrepaidCardInfo.
     */
    private static final String VC_DATE_FORMAT = "yyyy-MM-dd";
    private static final String SIM_DATE_FORMAT = "MMyyyy";
    private static final String DEVICE_NAME_SAMSUNG_MINI_2 = "GT-S6500";
    private static final String DEVICE_NAME_SONY_XPERIA_S = "LT26i";
    /**
     * Device models matched by substring in isSpecialDevice; a match changes the flag passed to
     * SimCardActivator.readCardProfile.
     */
    private static final String[] SPECIAL_DEVICE_NAMES = new String[] {
        DEVICE_NAME_SAMSUNG_MINI_2,
        DEVICE_NAME_SONY_XPERIA_S,
    };
    private static final String MD5_ALGORITHM = "MD5";

    private String accountNumber;
    private String pan;
    private String aliasCard;
    private String aliasNfc;
    private Date expirationDate;
    private String iban;
    private boolean prefered;
    private boolean remoteEnabled;
    private boolean nfcEnabled;

    /**
     * pp and epp are set by the constructor from the card id and are overwritten by setAliasCCList
     * (pp false) and setAssociatedPaymentMethod (pp true, epp from the PP type).
     */
    private boolean pp;
    private boolean epp;

    public BankingCard() {
        super();
        setType(1);
    }

    public BankingCard(Context context, SimObjectComplete c) {
        super(c);
        nfcEnabled = true;
        // Example: card id 20 sets epp; card id 7 or 22 clears pp, and any other id sets it.
        epp = getCardId() == ID_EPP;
        pp = getCardId() != ID_BP && getCardId() != 22;

        // Non-empty additional info carries the values as extra tags, so the applet is only
        // queried when that info is null or empty.
        if (getAdditionalInfo() != null && !getAdditionalInfo().isEmpty()) {
            Hashtable<String, String> extraTags = SimLayerInterface.readExtraTags(ServiceConstants.logger,
                    getAdditionalInfo());
            aliasCard = extraTags.get("E003");
            pan = extraTags.get("E004");
            aliasNfc = extraTags.get("E006");
            accountNumber = extraTags.get("E007");

            try {
                // A missing or unparsable E005 value makes parse throw, which is caught and leaves
                // expirationDate null.
                expirationDate = new SimpleDateFormat(SIM_DATE_FORMAT, Locale.getDefault()).parse(
                        extraTags.get("E005"));
            } catch (Exception e) {
                expirationDate = null;
            }
        } else {
            ProfileResult data = getCreditCardData(ServiceConstants.logger, context, c, Build.MODEL);
            // On a profile error pan and expiry stay null, so setupData falls back to PPNG_ALIAS
            // and an empty label.
            if (!data.isError()) {
                pan = data.getProfile().getPan();
                expirationDate = data.getProfile().getExpirationDate();
            }
        }

        setupData();
    }

    /**
     * Chooses the id from account number, then alias card, then PPNG_ALIAS; setId(String) parses
     * the text as a long and keeps its int value, and on non-numeric text leaves the previous id
     * in place. Because equals and hashCode use this id, two cards with the same account number
     * compare equal.
     */
    private void setupData() {
        if (accountNumber != null) {
            setId(accountNumber);
        } else if (aliasCard != null) {
            setId(aliasCard);
        } else {
            setId(PPNG_ALIAS);
        }

        // Example: a PAN of 16 digits ending in 5678 gives the label "**** **** **** 5678"; a null
        // PAN or one shorter than four characters gives an empty label.
        setLabel((pan != null && pan.length() >= 4) ? STAR_LONG + pan.substring((pan.length() - 4),
                pan.length()) : "");
    }

    /**
     * Only type 1 records are read from the applet; any other type returns a ProfileResult
     * carrying error code SE-0000 without touching the SIM.
     */
    private static ProfileResult getCreditCardData(LogConfig logger,
            Context app, SimObjectComplete card, String deviceModel) {

        ProfileResult res;

        if (card.getType() == 1) {
            boolean isSpecial = isSpecialDevice(deviceModel);
            String appletId = card.getAppletId();
            res = SimCardActivator.readCardProfile(logger,
                    !(card.getRecordId() > 0),
                    SimLayerInterface.initialize(logger, app), appletId, card,
                    isSpecial);
            // Closes the channel on the applet id once the profile read has returned.
            SimLayerInterface.initialize(logger, app).closeChannel(appletId);
        } else {
            res = new ProfileResult();
            res.setErrorCode("SE-0000");
            res.setErrorMessage("Wrong card type. It must be a credit card");
        }

        return res;
    }

    /**
     * A null model never matches, so the method returns false.
     */
    private static boolean isSpecialDevice(String deviceModel) {
        for (String deviceName : SPECIAL_DEVICE_NAMES) {
            if (deviceModel!=null){
                if (deviceModel.contains(deviceName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fills the card from a postamat response: pp is cleared, remote use is enabled, and the card
     * id is looked up from the postamat type number.
     */
    public void setAliasCCList(Context context, PostamatInfo p) {
        pp = false;
        try {
            List<String> types = Arrays.asList(context.getResources().getStringArray(R.array.cardsType));
            // cardsType and cardsID are parallel resource arrays; an unknown type gives index -1,
            // whose lookup throws and falls back to ID_BP.
            int id = types.indexOf(p.getPostamatDetails().getTypeNumber());
            setCardId(context.getResources().getIntArray(R.array.cardsID)[id]);
        } catch (Exception e) {
            setCardId(ID_BP);
        }

        aliasCard = p.getPostamatDetails().getAliasPostamat();
        accountNumber = p.getAliasCC();
        pan = p.getPostamatDetails().getLast4crtPan();
        prefered = p.isPreferred();
        iban = p.getIban();
        remoteEnabled = true;
        setupData();
    }

    public void setAssociatedPaymentMethod(Context context, PrepaidCardInfo p) {
        prefered = p.isPreferred();
        remoteEnabled = true;
        pp = true;

        // PP type "EPP" or "53" marks the card as EPP; a null type clears epp.
        epp = p.getPpType() != null && (p.getPpType().equals("EPP") || p.getPpType().equals("53"));

        // Values already read from the SIM take precedence; gateway data only fills fields that
        // are still null.
        if (pan == null) {
            pan = p.getLast4Digits();
        }
        if (aliasCard == null && pp) {
            aliasCard = p.getAliasPP();
        }

        if (accountNumber == null && !pp) {
            accountNumber = p.getAliasPP();
        }

        if (expirationDate == null) {
            try {
                expirationDate = new SimpleDateFormat(VC_DATE_FORMAT, Locale.getDefault()).parse(p
                        .getExpDate());
            } catch (Exception e) {
                expirationDate = null;
            }
        }

        // The card id is derived only when none is set. An unknown PP type gives index -1, which
        // throws and falls back to ID_PP. With no PP type, epp chooses ID_EPP (20) or ID_PP (14).
        if (getCardId() == 0) {
            if (p.getPpType() != null) {
                try {
                    List<String> types = Arrays.asList(context.getResources().getStringArray(
                            R.array.cardsType));
                    int id = types.indexOf(p.getPpType());
                    setCardId(context.getResources().getIntArray(R.array.cardsID)[id]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    setCardId(ID_PP);
                }
            } else {
                if (epp) {
                    setCardId(ID_EPP);
                } else {
                    setCardId(ID_PP);
                }
            }
        }
        setupData();
    }

    @Override
    public Intent getIntent(Context c) {
        return new Intent(c, CardPaymentActivity.class).putExtra(CARD, this);
    }

    @Override
    public String getIdentifier() {
        // A null alias makes md5String fail and return null, so the identifier is just "cid_".
        return CARD_PREFIX + (md5String(aliasCard) != null ? md5String(aliasCard) : "");
    }

    /**
     * Hashes the alias bytes in the platform default charset and returns the digest as lowercase
     * hex, or null when anything throws.
     */
    private String md5String(String aliasCard) {
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5_ALGORITHM);
            byte[] digest_bytes = digest.digest(aliasCard.getBytes());
            BigInteger number = new BigInteger(1, digest_bytes);
            String md5 = number.toString(16);
            // BigInteger drops leading zero digits, so the hex string is left-padded to 32
            // characters; a digest whose first byte is 0x0F yields 31 digits and gets one "0"
            // prepended.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (Exception e) {
            return null;
        }
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAliasCard() {
        return aliasCard;
    }

    public String getPan() {
        return pan;
    }

    public String getAliasNfc() {
        return aliasNfc;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public boolean isNfcEnabled() {
        return nfcEnabled;
    }

    public void setPrefered(boolean prefered) {
        this.prefered = prefered;
    }

    public boolean isPrefered() {
        return prefered;
    }

    public boolean isPP() {
        return pp;
    }

    public boolean isEPP() {
        return epp;
    }

    /**
     * Returns "EPP" when epp is set and "SPP" otherwise, including for non-PP cards.
     */
    public String getPPTypeAsString() {
        return epp ? "EPP" : "SPP";
    }

    public String getIban() {
        return iban;
    }
}
