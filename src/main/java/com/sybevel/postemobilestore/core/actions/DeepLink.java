/*
 * Turns in-app link strings into Android intents and launches them. A DeepLink holds a type and a
 * value, built from JSON through the Gson keys, from an XML node, or directly; resolveUrl turns a
 * "remote" value into a full server URL. The static execute sends "pmlink" values through
 * buildIntent, which parses the value as a URI, reduces it to a path and a query map, and picks a
 * target screen through a long chain of path checks, falling back to configured partner links and
 * finally to MainActivity. buildIntent reads shared app state through the activity's PMApp: the
 * card cache, the partner map and, for SIM recharge, remote config.
 */
package com.sybevel.postemobilestore.core.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.links.MenuLink;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageWithSoundActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.HomeActivity;
import com.sybevel.postemobilestore.gui.activities.bank.SimplyActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoBiaActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddCardMenuActivity;
import com.sybevel.postemobilestore.gui.activities.enjoyshop.SubCategoryActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.gui.activities.meridiana.MeridianaMainActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.OptionRetrieveDataActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.SelfcareMainActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.SellingSIMActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.TariffPlanListActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.news.NewsCategoryActivity;
import com.sybevel.postemobilestore.gui.activities.post.CapSearchActivity;
import com.sybevel.postemobilestore.gui.activities.post.MapsActivity;
import com.sybevel.postemobilestore.gui.activities.post.ShipmentsActivity;
import com.sybevel.postemobilestore.gui.activities.post.TelegrammaActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.PostalOfficiesActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageFragment;
import com.sybevel.postemobilestore.gui.activities.settings.VoiceSettingsActivity;
import com.sybevel.postemobilestore.gui.activities.settings.recommended.RecommendedContentActivity;
import com.sybevel.postemobilestore.gui.activities.shopping.GenericPartnerWebviewActivity;
import com.sybevel.postemobilestore.gui.activities.shopping.HoepliActivity;
import com.sybevel.postemobilestore.gui.activities.shopping.PartnerSlaveDetailActivity;
import com.sybevel.postemobilestore.gui.activities.shopping.TeleparkKitActivity;
import com.sybevel.postemobilestore.gui.activities.shopping.TeleparkRechargeActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.MenuRechargeActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.TicketingActivity;
import com.sybevel.postemobilestore.gui.activities.transport.AtacActivity;
import com.sybevel.postemobilestore.gui.activities.transport.TrenitaliaActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.ServerEndpoints;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class DeepLink implements Serializable{

    /**
     * Read by resolveUrl, where "remote" in any case makes the value a server resource path; the
     * static execute takes its type as a parameter instead of reading this field.
     */
    @SerializedName("type")
    private String type;
    /**
     * For a "remote" type this is appended to the server resources base by resolveUrl; for any
     * other type resolveUrl returns it unchanged.
     */
    @SerializedName("value")
    private String value;

    /**
     * Leaves type and value null until they are filled afterwards, for example by Gson through the
     * annotated keys.
     */
    public DeepLink() {
    }

    public DeepLink(String type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Takes type from the node's attribute named "type" and value from the node's whole text
     * content, surrounding whitespace included; without such an attribute type stays null.
     */
    public DeepLink(Node backgroundLink) {
        for (int i = 0; i < backgroundLink.getAttributes().getLength(); i++) {
            if (backgroundLink.getAttributes().item(i).getNodeName().equals("type")) {
                type = backgroundLink.getAttributes().item(i).getNodeValue();
            }
        }

        value = backgroundLink.getTextContent();
    }

    /**
     * A value equal to "pmint_smart_tracker" in any case opens another app and ignores type.
     * Otherwise "pmlink" goes through buildIntent, "browser" opens the value as a URL through
     * ACTION_VIEW, and any other type does nothing. type must not be null once the smart tracker
     * check has passed, because type.equals is called on it.
     */
    public static void execute(AppCompatActivity activity, String type, String value){
        if (value != null){
            if (value.equalsIgnoreCase("pmint_smart_tracker")){
                openApp("it.peopletrust.postemobilequi", activity);
                return;
            }
        }

        if (type.equals("pmlink")) {
            // Parsing errors are handled inside buildIntent, which then returns the MainActivity
            // fallback; a failure of startActivity here is not caught, unlike in the browser
            // branch.
            Intent intent = buildIntent(activity, value);
            activity.startActivity(intent);
        } else if (type.equals("browser")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                activity.startActivity(intent);
            } catch (Exception ex) {
                // TODO non una buona uscita di emergenza
            }
        }
    }

    public static Intent buildIntent(final AppCompatActivity activity, String deepLink) {

        try {
            // Keyed by parameter name; getQueryParameter returns the first decoded value, so
            // "?id=1&id=2" stores id=1 and counts as a single parameter.
            Map<String, String> parameters = new HashMap<>();
            // Stays null for a null deepLink, so no named branch matches and only the final
            // partner lookup runs, with a null key.
            String path = null;
            Uri uri = null;

            if (deepLink != null) {
                uri = Uri.parse(deepLink);
                for (String key : new ArrayList<>(uri.getQueryParameterNames())) {
                    parameters.put(key, uri.getQueryParameter(key));
                }

                path = uri.getPath();
                // "/pmint_menu" becomes "pmint_menu", while a lone "/" is kept. An empty path
                // makes charAt throw, which ends in the catch block's generic error.
                if (path.charAt(0) == '/') {
                    if (path.length() > 1)
                        path = path.substring(1);
                }
            }


            // Needs the path pmint_partner and exactly one query parameter, whatever its name.
            if ("pmint_partner".equals(path) && parameters.size() == 1) {

                Intent intent;
                intent = new Intent(activity, PartnerSlaveDetailActivity.class);

                // The only parameter's value is parsed and decremented: "?p=3" gives KEY_PARTNER
                // 2. A non-numeric value throws NumberFormatException into the catch block.
                intent.putExtra("KEY_PARTNER",
                        Integer.valueOf(parameters.get(new ArrayList<>(parameters.keySet()).get(0))) - 1);

                return intent;
            }

            else if (new URI("pmint_card?id=%25s&type=%25s").getPath().equals(path) && parameters.size() == 2) {

                // java.net.URI parses the template as a relative reference, so its path is
                // "pmint_card" and the %25s query is ignored; the branch also needs exactly two
                // parameter names. id and type must both parse as integers, or parseInt throws
                // into the catch block.
                int idCard = Integer.parseInt(parameters.get("id"));

                // The application card cache holds, under key -1, a SparseArray of cards keyed by
                // card id; a known id opens that card's own intent.
                AbstractCard card = (AbstractCard) ((SparseArray) ((PMApp) activity.getApplication()).getCardCache().get(-1)).get(idCard);
                if(card != null) return card.getIntent(activity);

                // Without a cached card, type picks AddCardMenuActivity's open extra: type 3 gives
                // 2, type 0 gives 1, and any other integer gives 0. Example: "?id=9&type=3" with
                // no card 9 opens with open 2.
                int idType = Integer.parseInt(parameters.get("type"));
                int open = 0;
                if (3 == idType) {
                    open = 2;
                } else if (0 == idType){
                    open = 1;
                }

                return new Intent(activity, AddCardMenuActivity.class)
                        .putExtra("open", open);
            }

            else if (new URI("pmint_landing?id=%25s").getPath().equals(path) && parameters.size() == 1) {
                // The template path is "pmint_landing" with one parameter; only the count is
                // checked, so a single parameter with another name passes a null landingpage.
                Intent intent;
                intent = new Intent(activity, LandingpageActivity.class);

                intent.putExtra("landingpage", parameters.get("id"));
                return intent;
            }

            else if (new URI("pmint_landing_sound?id=%25s").getPath().equals(path) && parameters.size() == 1) {
                // Same rule as pmint_landing, but for the landing page that has sound.
                Intent intent;
                intent = new Intent(activity, LandingpageWithSoundActivity.class);

                intent.putExtra("landingpage", parameters.get("id"));
                return intent;
            }

            else if (new URI("pmint_addoption?id=%25s&name=%25s").getPath().equals(path) && parameters.size() == 2) {
                // Needs path "pmint_addoption" and two parameter names; id and name are forwarded
                // as strings, each null if that name is absent.
                Intent intent;
                intent = new Intent(activity, OptionRetrieveDataActivity.class);

                intent.putExtra("id", parameters.get("id"));
                intent.putExtra("name", parameters.get("name"));

                return intent;
            }

            else if (new URI("pmint_digitalshopping?pid=%25s&cid=%25s").getPath().equals(path) && parameters.size() == 2) {

                // Only cid is read and parsed to an int; pid just counts towards the two
                // parameters. A missing or non-numeric cid makes parseInt throw into the catch
                // block.
                Intent intent;
                intent = new Intent(activity, SubCategoryActivity.class);

                intent.putExtra("subcategory_id", Integer.parseInt(parameters.get("cid")));

                return intent;
            }

            else if ("pmint_payboll_white".equals(path)) {
                // codice pmint funzione
                if (parameters.size() == 0) {
                    Intent intent = new Intent(activity, BollettinoBiaActivity.class);
                    return intent;
                } else {
                    // Any subset of intestatario, causale and nconto is forwarded, and other
                    // parameters are ignored, so the same activity opens with or without extras.
                    Intent intent = new Intent(activity, BollettinoBiaActivity.class);

                    if (parameters.containsKey("intestatario")) {
                        intent.putExtra("intestatario", parameters.get("intestatario"));
                    }


                    if (parameters.containsKey("causale")) {
                        intent.putExtra("causale", parameters.get("causale"));
                    }

                    if (parameters.containsKey("nconto")) {
                        intent.putExtra("nconto", parameters.get("nconto"));
                    }
                    return intent;
                }
            }


            else if ("pmint_transfer".equals(path)) {
                // codice pmint funzione
                if (parameters.size() == 0) {
                    // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity in
                    // the task; the menu and submenu index extras select what it shows, here 7 and
                    // 4.
                    Intent intent = new Intent(activity, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("NAVIGATION_MENU_INDEX", 7)
                            .putExtra("NAVIGATION_SUBMENU_INDEX", 4);
                    return intent;
                }
                else {
                    Intent intent = new Intent(activity, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("NAVIGATION_MENU_INDEX", 7)
                            .putExtra("NAVIGATION_SUBMENU_INDEX", 4);

                    // This branch forwards iban where the payment slip branch forwards nconto.
                    if (parameters.containsKey("intestatario")) {
                        intent.putExtra("intestatario", parameters.get("intestatario"));
                    }

                    if (parameters.containsKey("causale")) {
                        intent.putExtra("causale", parameters.get("causale"));
                    }

                    if (parameters.containsKey("iban")) {
                        intent.putExtra("iban", parameters.get("iban"));
                    }
                    return intent;
                }
            }

            else if ("pmint_transfer_entry".equals(path)) {
                // codice pmint funzione
                if (parameters.size() == 0) {
                    Intent intent = new Intent(activity, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("NAVIGATION_MENU_INDEX", 7)
                            .putExtra("NAVIGATION_SUBMENU_INDEX", 5);
                    return intent;
                }
                else {
                    // Submenu 5 of menu 7; forwards nconto rather than iban.
                    Intent intent = new Intent(activity, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("NAVIGATION_MENU_INDEX", 7)
                            .putExtra("NAVIGATION_SUBMENU_INDEX", 5);

                    if (parameters.containsKey("intestatario")) {
                        intent.putExtra("intestatario", parameters.get("intestatario"));
                    }


                    if (parameters.containsKey("causale")) {
                        intent.putExtra("causale", parameters.get("causale"));
                    }

                    if (parameters.containsKey("nconto")) {
                        intent.putExtra("nconto", parameters.get("nconto"));
                    }
                    return intent;
                }
            }

            else if ("pmint_association_payments".equals(path)) {
                // The association paths differ only in the "open" extra: 2 for payment, 3 for
                // transport, 0 for loyalty, 1 for document.
                Intent intent = new Intent(activity, AddCardMenuActivity.class)
                        .putExtra("open", 2);
                return intent;
            }


            else if ("pmint_association_transport".equals(path)) {
                Intent intent = new Intent(activity, AddCardMenuActivity.class)
                        .putExtra("open", 3);
                return intent;
            }

            else if ("pmint_association_loyalty".equals(path)) {
                Intent intent = new Intent(activity, AddCardMenuActivity.class).
                        putExtra("open", 0);
                return intent;
            }
            else if ("pmint_association_document".equals(path)) {
                Intent intent = new Intent(activity, AddCardMenuActivity.class)
                        .putExtra("open", 1);
                return intent;
            }
            else if ("pmint_recharge_sim".equals(path)) {
                String url = "";
                boolean linkRefillEnable = false;
                // Remote config is read only when activity is a BaseActivity; otherwise, or if
                // reading throws, linkRefillEnable stays false and the in-app menu opens.
                try {
                    if (activity instanceof BaseActivity) {

                        FirebaseRemoteConfig config = ((BaseActivity) activity).getApp().getRemoteConfig();

                        linkRefillEnable = RemoteConfigReader.isRefillSimLocked(config);

                        url = RemoteConfigReader.getRefillSimUrl(config);
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }
                // A true result from isRefillSimLocked opens the configured URL through
                // ACTION_VIEW; otherwise submenu 1 of menu 7 opens in the app.
                if (linkRefillEnable) {
                    return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    return new Intent(activity, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("NAVIGATION_MENU_INDEX", 7)
                            .putExtra("NAVIGATION_SUBMENU_INDEX", 1);

                }


            }
            else if ("pmint_moneycontrol".equals(path)) {
                // Produces the same menu 7, submenu 1 intent as the in-app case of
                // pmint_recharge_sim.
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 7)
                        .putExtra("NAVIGATION_SUBMENU_INDEX", 1);
            }
            else if ("pmint_recharge_ppay".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 7)
                        .putExtra("NAVIGATION_SUBMENU_INDEX", 7);
            }
            else if ("pmint_miniricarica".equals(path)) {
                return new Intent(activity, MenuRechargeActivity.class);
            }
            else if ("pmint_moneygram".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 7)
                        .putExtra("NAVIGATION_SUBMENU_INDEX", 6);
            }

            else if ("pmint_hoepli".equals(path) || HoepliActivity.class.getName().equals(path)) {
                // The path may also be the activity's fully qualified class name, such as
                // "com.sybevel.postemobilestore.gui.activities.shopping.HoepliActivity" once the
                // leading slash is removed. The Atac, Telepark, Trenitalia, CAP search, shipment,
                // telegram, selfcare, news and Simply branches accept the same two forms.
                return new Intent(activity, HoepliActivity.class);
            }

            else if ("pmint_atac".equals(path) || AtacActivity.class.getName().equals(path)) {
                return new Intent(activity, AtacActivity.class);
            }

            else if ("pmint_telepark_kit".equals(path) || TeleparkKitActivity.class.getName().equals(path)) {
                return new Intent(activity, TeleparkKitActivity.class);
            }

            else if ("pmint_telepark_ric".equals(path) || TeleparkRechargeActivity.class.getName().equals(path)) {
                return new Intent(activity, TeleparkRechargeActivity.class);
            }

            else if ("pmint_trenitalia".equals(path) || TrenitaliaActivity.class.getName().equals(path)) {
                return new Intent(activity, TrenitaliaActivity.class);
            }


            else if ("pmint_findpo".equals(path)) {
                return new Intent(activity, PostalOfficiesActivity.class);
            }

            else if ("pmint_findpobox".equals(path)) {
                // The map view gets KEY_TYPE "TYPE_CP" and reuses MapsActivity instead of a
                // dedicated screen.
                Intent intent = new Intent(activity, MapsActivity.class);
                intent.putExtra("KEY_TYPE", "TYPE_CP");
                return intent;
            }

            else if ("pmint_findcap".equals(path) || CapSearchActivity.class.getName().equals(path)) {
                return new Intent(activity, CapSearchActivity.class);
            }

            else if ("pmint_sped".equals(path) || ShipmentsActivity.class.getName().equals(path)) {
                return new Intent(activity, ShipmentsActivity.class);
            }

            else if ("pmint_telegram".equals(path) || TelegrammaActivity.class.getName().equals(path)) {
                return new Intent(activity, TelegrammaActivity.class);
            }

            else if ("pmint_locate_pet".equals(path)) {
                // Opens the fixed landing page "landingSmartTracker", whereas execute sends a
                // value of pmint_smart_tracker to another app.
                return new Intent(activity, LandingpageActivity.class)
                        .putExtra("landingpage","landingSmartTracker");
            }

            else if ("pmint_payboll".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 7)
                        .putExtra("NAVIGATION_SUBMENU_INDEX", 3);
            }

            else if ("pmint_160".equals(path) || SelfcareMainActivity.class.getName().equals(path)) {
                return new Intent(activity, SelfcareMainActivity.class);
            }

            else if ("pmint_promo".equals(path)){
                Intent intent = new Intent(activity, LandingpageActivity.class);
                intent.putExtra("landingpage","promo");
                return intent;
            }

            else if ("pmint_newsutility".equals(path) || NewsCategoryActivity.class.getName().equals(path)) {
                return new Intent(activity, NewsCategoryActivity.class);
            }

            else if ("pmint_shopping".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 7)
                        .putExtra("NAVIGATION_SUBMENU_INDEX", 9);
            }

            else if ("pmint_simply".equals(path) || SimplyActivity.class.getName().equals(path)) {
                return new Intent(activity, SimplyActivity.class);
            }

            else if ("pmint_menu".equals(path)) {
                // These menu-only branches set no submenu index: 2 for pmint_menu, 3 for
                // pmint_menucard and 5 for pmint_menusettings.
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 2);
            }

            else if ("pmint_menucard".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 3);
            }

            else if ("pmint_menusettings".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 5);
            }

            else if ("pmint_buysim".equals(path)) {
                return new Intent(activity, SellingSIMActivity.class);
            }
            else if ("pmint_changePlan".equals(path)) {
                return new Intent(activity, TariffPlanListActivity.class);
            }

            else if ("pmint_friendspay".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 7)
                        .putExtra("NAVIGATION_SUBMENU_INDEX", 10);
            }

            else if ("pmint_recommended".equals(path)) {
                return new Intent(activity, RecommendedContentActivity.class);
            }

            else if ("pmint_meridiana".equals(path)) {
                return new Intent(activity, MeridianaMainActivity.class);
            }

            else if ("pmint_marozzi".equals(path)) {
                return new Intent(activity, TicketingActivity.class);
            }
            else if ("pmint_voice".equals(path)) {
                return new Intent(activity, VoiceSettingsActivity.class);
            }
            else if ("pmint_newsapp".equals(path)) {
                // pmint_newsapp and pmint_fidelity build identical intents for menu 4;
                // pmint_bacheca adds the message tab extra set to 1.
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 4);
            }
            else if ("pmint_bacheca".equals(path)) {
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 4)
                        .putExtra(PosteMessageFragment.TAB_NUMBER_KEY, 1);
            }

            else if ("pmint_amazon".equals(path)) {
                return new Intent(activity, HomeActivity.class);
            }
            else if ("pmint_home".equals(path)) {
                // Carries no menu extras, which gives the same intent as the unknown-path and
                // error fallbacks.
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }


            else if ("pmint_fidelity".equals(path)){
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 4);
            }

            else if ("pmint_service".equals(path)){
                return new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("NAVIGATION_MENU_INDEX", 7)
                        .putExtra("NAVIGATION_SUBMENU_INDEX", 8);
            }

            else {
                // Any other path may name a configured partner link
                MenuLink link = (MenuLink) ((PMApp) activity.getApplication()).getOtherService().getPartners().get(path);
                // The partner map is keyed by the link path. A hit opens the generic partner web
                // view with the MenuLink as its extra; a miss falls back to plain MainActivity and
                // shows no error.
                if (link != null) {
                    Intent intent = new Intent(activity, GenericPartnerWebviewActivity.class);
                    intent.putExtra("partner", link);
                    return intent;
                } else {
                    return new Intent(activity, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

            }

        } catch (Exception e) {
            // Any exception from parsing or from building a branch ends here. A failure of the
            // toast itself is caught too, so the fallback intent below is still returned.
            e.printStackTrace();
            try {
                Toast.makeText(activity, R.string.genericError, Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Reached only through the catch block, because every branch above returns.
        return new Intent(activity, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * For "remote" in any case, the result is the server HTTP base, then
     * "/applicationStoreResources/staticresources", then value, with no separator added: a value
     * of "/img/a.png" ends in "staticresources/img/a.png". Any other type, null included, returns
     * value unchanged.
     */
    public String resolveUrl(BaseActivity activity){
        if ("remote".equalsIgnoreCase(type))
            return ServerEndpoints.getInstance(activity).getHttpUrl() + "/applicationStoreResources/staticresources" + value;
        else
            return value;
    }

    /**
     * getLaunchIntentForPackage returns null when no launchable app with that package is
     * installed, and then the package's Play Store details page opens through ACTION_VIEW instead.
     */
    public static void openApp(String packageName, Context context){
        Intent startApp = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (startApp != null)
            context.startActivity(startApp);
        else {
            Intent markerIntent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
            );
            context.startActivity(markerIntent);
        }
    }


}
