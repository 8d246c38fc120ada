/*
 * Reads single Firebase Remote Config values and turns them into flags, strings, numbers or model
 * objects. Each public method takes the config instance and reads its key or keys. On any
 * exception it prints the trace and returns a fallback: false for flags, null or an empty string
 * for texts, -1 for the banner version and null for parsed objects. JSON values are parsed with
 * Gson, with a GsonExclusionStrategy set for both directions. Landing pages and carousel items are
 * kept only when their platform field is 'all' or 'android', and both can fall back to a key with
 * an '_android' suffix when the plain key is blank.
 */
package com.sybevel.postemobilestore.remoteconfig;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybevel.postemobilestore.landing.model.AnimationConfig;
import com.sybevel.postemobilestore.model.home.HomeItem;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.permissions.PermissionPopupResponse;
import com.sybevel.postemobilestore.notices.Notice;
import com.sybevel.postemobilestore.service.filters.FilterCode;
import com.sybevel.postemobilestore.service.filters.Filters;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RemoteConfigReader {

    /**
     * Boolean.parseBoolean gives true only for 'true' in any letter case. So 'TRUE' locks, while
     * 'yes', '1' or an empty value leave the feature unlocked; the other is...Locked flags read
     * the same way.
     */
    public static boolean isPpLocked(FirebaseRemoteConfig remoteConfig) {
        boolean locked = false;
        try {
            String lockPp = remoteConfig.getString("flag_lock_pp");
            locked = Boolean.parseBoolean(lockPp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locked;
    }

    public static boolean isBpLocked(FirebaseRemoteConfig remoteConfig) {
        boolean locked = false;
        try {
            String lockBp = remoteConfig.getString("flag_lock_bp");
            locked = Boolean.parseBoolean(lockBp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locked;
    }

    /**
     * Null comes back only when getString throws. Otherwise the config string is passed through
     * unchanged, even when it is empty, and the other getters that start from null behave the
     * same.
     */
    public  static String getSuspendedOptions (FirebaseRemoteConfig remoteConfig) {
        String rcString = null;
        try {
            rcString = remoteConfig.getString("suspended_options");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    public  static String getSuspendedOptionsCredit (FirebaseRemoteConfig remoteConfig) {
        String rcString = null;
        try {
            rcString = remoteConfig.getString("suspended_options_credit");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    public static String getSimRechargeTuaOkPopup (FirebaseRemoteConfig remoteConfig) {
        String rcString = null;
        try {
            rcString = remoteConfig.getString("sim_recharge_tua_sim_ok_popup");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    public static String getSimRechargeAltraOkPopup (FirebaseRemoteConfig remoteConfig) {
        String rcString = null;
        try {
            rcString = remoteConfig.getString("sim_recharge_altra_sim_ok_popup");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    public static String getShowNgaIcon(FirebaseRemoteConfig remoteConfig) {
        String rcString = null;
        try {
            rcString = remoteConfig.getString("show_nga_icon");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    /**
     * The value is a JSON object mapped to Filters, and its list is returned. If the value is
     * blank or malformed, parsing yields null or throws, and the resulting exception is caught so
     * that null is returned.
     */
    public static List<FilterCode> getNgaServices(FirebaseRemoteConfig remoteConfig) {
        try {
            String rcString = remoteConfig.getString("nga_services");
            GsonExclusionStrategy strategy = new GsonExclusionStrategy();
            Filters filters = new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create().fromJson(rcString, new TypeToken<Filters>() { }.getType());
            return filters.getFilters();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The value is trimmed before parsing, so ' 7 ' gives 7. A blank value gives -1, and '7a'
     * throws NumberFormatException, which is caught, so it also gives -1.
     */
    public static int getBannerVersion(FirebaseRemoteConfig remoteConfig) {
        try {
            String rcString = remoteConfig.getString("banner_version");
            if (rcString != null && !rcString.trim().isEmpty()) {
                return Integer.parseInt(rcString.trim());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public static boolean isRefillSimLocked(FirebaseRemoteConfig remoteConfig) {
        boolean locked = false;
        try {
            String lockRefillSim = remoteConfig.getString("flag_lock_refill_sim_android");
            locked = Boolean.parseBoolean(lockRefillSim);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locked;
    }

    /**
     * The fallback here is an empty string, not null, as it is in getAppLockTitle,
     * getAppLockMessage and getPpPackageName.
     */
    public static String getRefillSimUrl(FirebaseRemoteConfig remoteConfig) {
        String rcString = "";
        try {
            rcString = remoteConfig.getString("url_refill_sim");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    public static boolean isAppLocked(FirebaseRemoteConfig remoteConfig) {
        boolean locked = false;
        try {
            String lockRefillSim = remoteConfig.getString("flag_lock_app_android");
            locked = Boolean.parseBoolean(lockRefillSim);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locked;
    }

    public static String getAppLockTitle(FirebaseRemoteConfig remoteConfig) {
        String rcString = "";
        try {
            rcString = remoteConfig.getString("title_action_lock_app_android");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    public static String getAppLockMessage(FirebaseRemoteConfig remoteConfig) {
        String rcString = "";
        try {
            rcString = remoteConfig.getString("message_lock_app_android");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }

    public static String getPpPackageName(FirebaseRemoteConfig remoteConfig) {
        String rcString = "";
        try {
            rcString = remoteConfig.getString("package_name_pp");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }
    //LANDINGPAGES
    public static LandingPage getLandingPage(FirebaseRemoteConfig remoteConfig, String landingPageKey) {
        try {
            // For the argument 'promo' the key read is 'landingpage_promo'. If that value is
            // blank, 'landingpage_promo_android' is read instead.
            landingPageKey = "landingpage_" + landingPageKey;
            String rcString = remoteConfig.getString(landingPageKey);
            if (rcString == null || rcString.trim().isEmpty()) {
                rcString = remoteConfig.getString(landingPageKey + "_android");
            }
            if (rcString != null && !rcString.trim().isEmpty()) {
                GsonExclusionStrategy strategy = new GsonExclusionStrategy();
                LandingPage landingPage = new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create().fromJson(rcString, new TypeToken<LandingPage>() { }.getType());
                String platform = landingPage.getPlatform();
                // A missing platform field makes both comparisons false, so the page is dropped
                // and null is returned. A null parse result throws when getPlatform is called, and
                // that exception is caught the same way.
                if ("all".equalsIgnoreCase(platform) || "android".equalsIgnoreCase(platform)) {
                    return landingPage;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public static ArrayList<HomeItem> getCarouselItems(FirebaseRemoteConfig remoteConfig) {
        try {
            // Every key with this prefix is visited, including any '_android' variants. Items are
            // added in the set's iteration order.
            Set<String> keysCarousel = remoteConfig.getKeysByPrefix("carousel_");
            if (keysCarousel != null && !keysCarousel.isEmpty()) {
                ArrayList<HomeItem> carouselItems = new ArrayList<>();
                for (String key : keysCarousel) {
                    try {

                        String rcString = remoteConfig.getString(key);
                        // The '_android' fallback is read only when that variant is not among the
                        // keys being visited. Example: with keys carousel_a and
                        // carousel_a_android, a blank carousel_a is skipped, and
                        // carousel_a_android is parsed once, on its own turn, instead of twice.
                        if ((rcString == null || rcString.trim().isEmpty()) && !keysCarousel.contains(key + "_android")) {
                            rcString = remoteConfig.getString(key + "_android");
                        }
                        if (rcString != null && !rcString.trim().isEmpty()) {
                            GsonExclusionStrategy strategy = new GsonExclusionStrategy();
                            HomeItem item = new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create().fromJson(rcString, new TypeToken<HomeItem>() { }.getType());
                            String platform = item.getPlatform();
                            if ("all".equalsIgnoreCase(platform) || "android".equalsIgnoreCase(platform)) {
                                carouselItems.add(item);
                            }
                        }
                    } catch (Exception ex2) {
                        // A malformed item is skipped while the loop goes on with the remaining
                        // keys.
                        ex2.printStackTrace();
                    }

                }
                // An empty result becomes null, so callers get null both when no keys exist and
                // when no item matched the platform.
                if (!carouselItems.isEmpty()) {
                    return carouselItems;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the landing page and carousel readers, this applies no blank-value guard or platform
     * check; whatever Gson returns is passed through.
     */
    public static Notice getUpPromoPopup(FirebaseRemoteConfig remoteConfig) {
        try {
            String rcString = remoteConfig.getString("up_promo_popup");
            GsonExclusionStrategy strategy = new GsonExclusionStrategy();
            Notice notice = new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create().fromJson(rcString, new TypeToken<Notice>() { }.getType());
            return notice;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * getAnimationBasic and getAnimationFull parse the same AnimationConfig shape from two
     * different keys.
     */
    public static AnimationConfig getAnimationBasic(FirebaseRemoteConfig remoteConfig) {
        try {
            String rcString = remoteConfig.getString("animation_basic");
            GsonExclusionStrategy strategy = new GsonExclusionStrategy();
            return new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create().fromJson(rcString, new TypeToken<AnimationConfig>() { }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static AnimationConfig getAnimationFull(FirebaseRemoteConfig remoteConfig) {
        try {
            String rcString = remoteConfig.getString("animation_full");
            GsonExclusionStrategy strategy = new GsonExclusionStrategy();
            return new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create().fromJson(rcString, new TypeToken<AnimationConfig>() { }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Only getPermissionPopupItem uses this method, and it parses the whole popup list on each
     * call.
     */
    private static PermissionPopupResponse getPermissionsPopup(FirebaseRemoteConfig remoteConfig) {
        try {
            String rcString = remoteConfig.getString("permissions_popup_key");
            GsonExclusionStrategy strategy = new GsonExclusionStrategy();
            return new GsonBuilder().addDeserializationExclusionStrategy(strategy).addSerializationExclusionStrategy(strategy).create().fromJson(rcString, new TypeToken<PermissionPopupResponse>() { }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The outer loop walks the config entries in order, so the first entry whose permission_name
     * matches any requested permission, ignoring case, wins. Example: for requests [A, B] and
     * config entries [B, A], the B entry is returned. A null request element throws, which is
     * caught, and null is returned.
     */
    public static PermissionPopup getPermissionPopupItem(FirebaseRemoteConfig remoteConfig, String[] permissions) {
        try {
            if (permissions != null && permissions.length > 0) {
                PermissionPopupResponse resp = getPermissionsPopup(remoteConfig);
                if (resp != null && resp.getPermissions_popup() != null) {
                    for (PermissionPopup item : resp.getPermissions_popup()) {
                        for (String permission : permissions) {
                            if (permission.equalsIgnoreCase(item.getPermission_name())) {
                                return item;
                            }
                        }

                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Null is returned only when getString throws.
     */
    public static String getRinnovoLabel(FirebaseRemoteConfig remoteConfig) {
        String rcString = null;
        try {
            rcString = remoteConfig.getString("label_data_rinnovo_Creami_Revolution");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcString;
    }
}
