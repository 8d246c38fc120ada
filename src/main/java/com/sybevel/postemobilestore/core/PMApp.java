/*
 * Application object that sets up image loading, the cached remote config, analytics,
 * text-to-speech and crash reporting at start, and creates its three service objects on demand.
 * refreshCards copies the login data from the auth store into the account session and the SIM
 * session, then loads the SIM objects and builds a cache of cards grouped by type. It then merges
 * the account's payment aliases into the type-1 group and adds an index of all cards under key -1.
 * The result is stored under the current SIM serial, and getCardCache and findCard read from it.
 * refreshCards reads the account and its user access info through chained calls, so these must be
 * available before it runs.
 */
package com.sybevel.postemobilestore.core;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigApplication;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.service.AccountSession;
import com.sybevel.postemobilestore.service.AuthStore;
import com.sybevel.postemobilestore.service.SimSessionManager;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PostamatInfo;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PrepaidCardInfo;
import com.sybevel.postemobilestore.service.otherServices.RemoteConfigLoadTask;
import com.sybevel.postemobilestore.service.otherServices.remoteconfig.RemoteConfig;

import io.fabric.sdk.android.Fabric;
import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Contains information about the app.
 **/
public class PMApp
    extends RemoteConfigApplication
    implements
        AccountSession.AccountSessionProvider,
        AuthStore.AuthStoreProvider,
        SimSessionManager.SessionProvider {

    /**
     * Default shared preferences; the previous SIM serial is kept here under
     * "PrevSimSerialNumber".
     */
    private SharedPreferences preferences;
    
    /**
     * Assigned in onCreate, but the init callback sets it back to null if the engine fails to
     * start.
     */
    protected TextToSpeech textToSpeech;

    /**
     * The three services are built by initServices, or on first use by their getters with the same
     * flag rule.
     */
    private AccountSession cardService;
    private AuthStore userService;
    private SimSessionManager simService;
    private RemoteConfig otherService;

    /**
     * Key is the SIM serial from the auth store. Each value maps a card type to a map of card id
     * to card, and its entry -1 holds every card by id.
     */
    private HashMap<String, SparseArray<SparseArray<AbstractCard>>> cardCache;
    private boolean secureMode;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must exist before getCardCache or setCardCache are called.
        this.cardCache = new HashMap<>();

        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Initialize image loader
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Images are decoded as if they were 240 dpi and scaled to the screen; on a 480 dpi screen
        // a 100x100 bitmap becomes 200x200.
        options.inDensity = 240;
        options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
        options.inScaled = true;
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .decodingOptions(options)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build();
        // Every display call on the singleton loader uses these defaults, caching in memory and on
        // disk.
        ImageLoader.getInstance().init(configuration);

        //Remote Config get cached
        otherService = RemoteConfigLoadTask.loadCachedConfig(this);

        // Initialize Google Analytics tracker
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);


        //Initialiaze text-to-speech
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // An exception from setLanguage is printed and the engine is left as it is.
                try {
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.setLanguage(Locale.ITALIAN);
                    } else {
                        // Cleared so that callers of getTextToSpeech can tell that the engine did
                        // not start.
                        textToSpeech = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Crash reporting is started last, after the other setup.
        Fabric.with(this, new Crashlytics());

    }

    /**
     * Replaces all three services every time it is called, unlike the getters, which only build a
     * service when its field is null.
     */
    public void initServices(){
        boolean useMandala = true;
        try{
            // The flag stays true unless a_2.a() returns 0; if the call throws, it also stays
            // true.
            if(com.a.a.a.a.a_2.a() == 0)
                useMandala = false;
        }catch(Exception e){e.printStackTrace();}
        this.userService = new AuthStore(this, "YOUR_APPLICATION_KEY", useMandala);
        this.cardService = new AccountSession(this, useMandala);
        this.simService = new SimSessionManager(this, "YOUR_APPLICATION_KEY", useMandala);
    }

    public void refreshCards(){
        this.getAccountSession().setCredentials(
                this.getAuthStore().getMsisdn(),
                this.getAuthStore().getAccount().getUserAccessInfo().getCustomerId(),
                this.getAuthStore().getAccount().getApplicationId(),
                this.getAuthStore().getAccount().getSessionCookie());


        // The session is initialised before the load calls below, which read SIM objects through
        // it.
        this.getSession().initTsm(
                this.getAuthStore().getApplicationId(),
                this.getAuthStore().getAccount().getSessionCookie(),
                this.getAuthStore().getMsisdn(),
                this.getAuthStore().getAccount().getUserAccessInfo().getCustomerId(),
                this.getAuthStore().getAccount().getUserAccessInfo().isTbvProfile(),
                this.getAuthStore().getAccount().getUserAccessInfo().hasAliases());

        // The new cache is built apart and only swapped in by setCardCache at the end, so readers
        // keep the old cache until the refresh is complete.
        SparseArray<SparseArray<AbstractCard>> newCache = new SparseArray<>();

        // SIM objects, coupons and identities are joined in one list; a null from any loader
        // counts as empty.
        ArrayList<SimObjectComplete> tmp = this.getSession().loadSocs();
        if (tmp == null) {
            tmp = new ArrayList<>();
        }
        ArrayList<SimObjectComplete> c = getSession().loadCoupons();
        if (c != null) {
            tmp.addAll(c);
        }
        ArrayList<SimObjectComplete> i = getSession().loadIdentities();
        if (i != null) {
            tmp.addAll(i);
        }
        for (SimObjectComplete itemComplete : tmp) {
            try {
                if (itemComplete == null || !SimLayerInterface.hasValidCardId(itemComplete)) {
                    continue;
                }
                // A null from getInstance skips the object, and an exception for one object is
                // printed without stopping the loop.
                AbstractCard card = AbstractCard.getInstance(this, itemComplete);
                if (card != null) {
                    SparseArray<AbstractCard> cards = newCache.get(card.getType());
                    if (cards == null) {
                        cards = new SparseArray<>();
                    }
                    // A later card with the same type and id replaces the earlier one.
                    cards.put(card.getId(), card);
                    newCache.put(card.getType(), cards);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Banking cards are merged with the account's payment methods
        if (this.getAuthStore().getAccount().getUserAccessInfo().hasAliases()) {
            // The type-1 group is reused if SIM objects produced one; otherwise it is created
            // here.
            SparseArray<AbstractCard> cards = newCache.get(1);
            if (cards == null) {
                cards = new SparseArray<>();
            }
            for (PrepaidCardInfo itemInfo : this.getAuthStore().getAccount().getUserAccessInfo().getAliasPPList()) {
                AbstractCard card = null;
                try {
                    // The alias is parsed as a long and cut to int for the lookup; if it is not
                    // numeric, the error is printed and card stays null. For example, "42" looks
                    // up id 42.
                    card = cards.get(Long.valueOf(itemInfo.getAliasPP()).intValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                //If alias id does not match, but there is a dummy card
                if (card == null && cards.get(-1) != null) {
                    // The card stored at id -1 is matched by the last four digits of its PAN. With
                    // a PAN ending in "1234" and getLast4Digits "1234", it is taken over and
                    // removed from -1, so only one alias can claim it.
                    String pan = ((BankingCard) cards.get(-1)).getPan();
                    if (pan != null) {
                        String fromPan = pan.substring(pan.length() - 4, pan.length());
                        String fromPostamat = itemInfo.getLast4Digits();
                        if (fromPostamat != null) {
                            if (fromPan.equals(fromPostamat)) {
                                card = cards.get(-1);
                                cards.remove(-1);
                            }
                        }
                    }
                }

                // If no card matched, a new banking card is created and takes the alias data.
                if (card == null) {
                    card = new BankingCard();
                }

                ((BankingCard) card).setAssociatedPaymentMethod(this, itemInfo);
                // The card is stored under the id it has after the setter has run.
                cards.put(card.getId(), card);
            }

            // Card aliases are matched by id only, with no last-four-digit fallback.
            for (PostamatInfo itemInfo : this.getAuthStore().getAccount().getUserAccessInfo().getAliasCCList()) {
                AbstractCard card = null;
                try {
                    card = cards.get(Long.valueOf(itemInfo.getAliasCC()).intValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (card == null) {
                    card = new BankingCard();
                }

                ((BankingCard) card).setAliasCCList(this, itemInfo);
                cards.put(card.getId(), card);
            }
            newCache.put(1, cards);
        }


        // The index spans all groups; if two types share an id, the group visited later wins.
        SparseArray<AbstractCard> source = new SparseArray<>();
        for (int j=0; j<newCache.size(); j++) {
            for (int k=0; k<newCache.valueAt(j).size(); k++) {
                source.put(newCache.valueAt(j).valueAt(k).getId(), newCache.valueAt(j).valueAt(k));
            }
        }
        newCache.put(-1, source);

        // Stored under the current SIM serial, which replaces any cache for that SIM.
        this.setCardCache(newCache);
    }

    public void trackScreen(String screenName) {
        // The screen name stays set on the tracker for hits sent after this one.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String cat, String act, String lab) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(act)
                .setLabel(lab).build());
    }


    public String getPrevSimSerialNumber(){
        // Empty default when nothing has been saved yet.
        return this.preferences.getString("PrevSimSerialNumber","");
    }

    public void savePrevSimSerialNumber(){
        // apply writes in the background; the value is the SIM serial currently in the auth store.
        this.preferences.edit().putString("PrevSimSerialNumber",this.getAuthStore().getSimSerial()).apply();
    }

    /**
     * Builds a fresh map keyed by record id from the digital SIM objects, without using the cache.
     * It gives an empty map if the loader returns null, and null if any exception is thrown.
     */
    public SparseArray<AbstractCard> getCardsByRecordId(){
        try{
            SparseArray<AbstractCard> cards = new SparseArray<>();
            List<SimObjectComplete> objects = this.getSession().loadDigitalSocs();
            if (objects!=null) {
                for (SimObjectComplete object : objects) {
                    if(object !=null && SimLayerInterface.hasValidCardId(object)) {
                        AbstractCard card = AbstractCard.getInstance(this, object);
                        if(card!=null) {
                            cards.put(card.getRecordId(), card);
                        }
                    }
                }
            }
            return cards;

        }catch(Exception e){e.printStackTrace();}
        return null;
    }


    public SparseArray<SparseArray<AbstractCard>> getCardCache() {
        // A SIM serial with no entry yields a new empty map, which is not stored.
        SparseArray<SparseArray<AbstractCard>> storedCache = this.cardCache.get(this.getAuthStore().getSimSerial());
        if (storedCache == null) {
            storedCache = new SparseArray<>();
        }
        return storedCache;
    }

    public void setCardCache(SparseArray<SparseArray<AbstractCard>> cardCache) {
        this.cardCache.put(this.getAuthStore().getSimSerial(), cardCache);
    }

    /**
     * Matches on getCardId, not on the map key, and returns the first match. It returns null if
     * nothing matches or the type has no group; type -1 searches every card.
     */
    public AbstractCard findCard(int type, int id) {
        SparseArray<AbstractCard> cards = this.getCardCache().get(type);
        AbstractCard found = null;
        if (cards != null) {
            for (int j=0; j<cards.size(); j++) {
                if (cards.valueAt(j).getCardId() == id) {
                    found = cards.valueAt(j);
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public AuthStore getAuthStore() {
        // Built on first call with the same flag rule as initServices.
        if(this.userService == null) {
            boolean useMandala = true;
            try {
                if (com.a.a.a.a.a_2.a() == 0)
                    useMandala = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.userService = new AuthStore(this, "YOUR_APPLICATION_KEY", useMandala);
        }
        return this.userService;
    }

    @Override
    public AccountSession getAccountSession() {
        // Built on first call with the same flag rule as initServices.
        if(this.cardService == null) {
            boolean useMandala = true;
            try {
                if (com.a.a.a.a.a_2.a() == 0)
                    useMandala = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.cardService = new AccountSession(this,useMandala);
        }
        return this.cardService;
    }

    @Override
    public SimSessionManager getSession() {
        // Built on first call with the same flag rule as initServices.
        if(this.simService == null) {
            boolean useMandala = true;
            try {
                if (com.a.a.a.a.a_2.a() == 0)
                    useMandala = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.simService = new SimSessionManager(this, "YOUR_APPLICATION_KEY", useMandala);
        }
        return this.simService;
    }

    public RemoteConfig getOtherService() {
        // Holds the config loaded from cache in onCreate until setOtherService replaces it.
        return otherService;
    }

    public void setOtherService(RemoteConfig otherService) {
        this.otherService = otherService;
    }

    public boolean isSecureMode() {
        // Only stored and read here; nothing in this class acts on it.
        return secureMode;
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }


    public TextToSpeech getTextToSpeech(){
        // Can be null if the engine failed to start.
        return textToSpeech;
    }

}
