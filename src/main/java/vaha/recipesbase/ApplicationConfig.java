/*
 * Holds advertising and tooltip settings as one cached instance, stored as JSON in the default
 * SharedPreferences and refreshed from Firebase Remote Config. reload fetches remote values, and
 * on success checkAndUpdateConfig merges them into a copy of the current config, saves it as the
 * new instance and hands the partner fullscreen banners to AdHelper. getConfig returns the cached
 * instance, loading it from preferences or falling back to field defaults on first use.
 */
package vaha.recipesbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltavio.advert.AdHelper;
import com.jaltavio.advert.BannerModel;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ApplicationConfig  {
    private static final String AD_IS_SHOW_FT = "AD_IS_SHOW_FT";
    private static final String AD_COUNT_VIEWS_BEFORE = "AD_COUNT_VIEWS_BEFORE";
    private static final String AD_PARTNER_PERIOD = "AD_PARTNER_PERIOD";
    private static final String AD_PARTNER_INTERSITITIALES = "AD_PARTNER_INTERSITITIALES";
    private static final String INTERSITITIAL_PERIOD = "INTERSITITIAL_PERIOD";
    private static final String IS_SHOW_TOOLTIP = "IS_SHOW_TOOLTIP";


    /**
     * Field names are the JSON keys written by Gson, so renaming one drops its saved value on the
     * next load.
     */
    public boolean show_advert_first_recipe = false;
    public int advert_count_recipes_before = 3;
    public double partner_advert_period = 60;
    public long interstitial_period = 7 * 60;
    public List<BannerModel> partner_interstitiales = new LinkedList<>();

    public boolean is_show_tooltip = true;

    public static void reload(Context context) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.fb_defaults);
        // A cache expiration of 0 asks for fresh values on every reload; activateFetched must run
        // before reading, or the getters still return the previously active values.
        remoteConfig.fetch(0)
                .addOnSuccessListener(l -> {
                    remoteConfig.activateFetched();
                    checkAndUpdateConfig(context, remoteConfig);
                })
                .addOnFailureListener(e -> Log.d("FBConfig", "Fetch failed"));
    }

    private static void checkAndUpdateConfig(Context context, FirebaseRemoteConfig remoteConfig) {
        ApplicationConfig prevConfig = getConfig(context);
        // Working on a copy keeps prevConfig's banner list intact for the comparison below, since
        // prevConfig may be the cached instance itself.
        ApplicationConfig config = prevConfig.copy();

        config.interstitial_period = getLong(remoteConfig, INTERSITITIAL_PERIOD, config.interstitial_period);
        // Booleans are taken as they come with no fallback, so a key missing remotely yields its
        // fb_defaults value or false.
        config.show_advert_first_recipe = remoteConfig.getBoolean(AD_IS_SHOW_FT);
        config.is_show_tooltip = remoteConfig.getBoolean(IS_SHOW_TOOLTIP);
        // getLong keeps the old value unless the remote one is positive: a remote 0 leaves
        // advert_count_recipes_before at, say, 3. The long is then narrowed to int, so values
        // above Integer.MAX_VALUE wrap.
        config.advert_count_recipes_before = (int) getLong(remoteConfig, AD_COUNT_VIEWS_BEFORE, config.advert_count_recipes_before);
        // getDouble accepts 0, unlike getLong, so a remote 0 replaces a period of 60.
        config.partner_advert_period = getDouble(remoteConfig, AD_PARTNER_PERIOD, config.partner_advert_period);
        config.partner_interstitiales = parseJsonArray(remoteConfig, AD_PARTNER_INTERSITITIALES, BannerModel[].class,
                prevConfig.partner_interstitiales);

        saveConfig(context, config);
        AdHelper.setFullscreen(context, config.partner_interstitiales);

        // The list is passed to AdHelper every time, but only a change in banner keys resets the
        // rotation index to 0 and reloads the fullscreen ad.
        if (!isEqualsBanners(prevConfig.partner_interstitiales, config.partner_interstitiales)) {
            AdHelper.setBannerIndex(context, 0);
            AdHelper.loadFullscreen(context);
        }
    }

    /**
     * Compares keys position by position: [a, b] against [b, a] is unequal, as are lists of
     * different sizes. If either list is null, the result is true.
     */
    private static boolean isEqualsBanners(List<BannerModel> banners1, List<BannerModel> banners2) {
        boolean result = true;
        if (banners1 != null && banners2 != null) {
            if (banners1.size() == banners2.size()) {
                for (int index = 0; index < banners1.size(); ++index) {
                    if (!banners1.get(index).getKey().equals(banners2.get(index).getKey())) {
                        result = false;
                        break;
                    }
                }
            } else result = false;
        }
        return result;
    }

    private static ApplicationConfig mInstance;
    private static void saveConfig(Context context, ApplicationConfig config) {
        // The in-memory instance is replaced before persisting, so getConfig sees the new values
        // at once.
        mInstance = config;

        if (mInstance != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString(APP_CONFIG, new Gson().toJson(mInstance)).apply();
        }
    }

    public static ApplicationConfig getConfig(Context context) {
        // Loads only once per process; an empty stored string or any parse exception leaves the
        // defaults of a new ApplicationConfig.
        if (mInstance == null) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String configJson = prefs.getString(APP_CONFIG, "");
                if (!TextUtils.isEmpty(configJson)) {
                    mInstance = new Gson().fromJson(configJson, ApplicationConfig.class);
                }
            } catch (Exception ignored) {}

            if (mInstance == null) {
                mInstance = new ApplicationConfig();
            }
        }
        return mInstance;
    }
    /**
     * Makes a deep copy by a Gson round trip, so the returned object has its own banner list and
     * BannerModel objects.
     */
    public ApplicationConfig copy() {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(gson.toJson(this), ApplicationConfig.class);
    }
    private static final String APP_CONFIG = "ApplicationConfig.APP_CONFIG";


    /**
     * Helper methods to retrieve values from the remote config.
     * */
    private static long getLong(FirebaseRemoteConfig config, String name, long def) {
        // Remote Config returns 0 for a missing or non-numeric key, which this treats as absent
        // and keeps def; negative values are rejected too.
        long value = config.getLong(name);
        if (value > 0) {
            def = value;
        } else trackMissedConfigurationEvent(name);
        return def;
    }
    private static double getDouble(FirebaseRemoteConfig config, String name, double def) {
        double value = config.getDouble(name);
        if (value >= 0) {
            def = value;
        } else trackMissedConfigurationEvent(name);
        return def;
    }
    /**
     * Returns the parsed list when Gson yields an array, and def when it yields null or the value
     * does not parse.
     */
    private static <T> List<T> parseJsonArray(FirebaseRemoteConfig config, String name, Class<T[]> elementType, List<T> def) {
        List<T> result = new LinkedList<>();

        Gson gson = new Gson();

        try {
            T[] elements = gson.fromJson(config.getString(name), elementType);
            // Gson returns null for an empty string, so a missing key keeps def, while an empty
            // JSON array replaces def with an empty list.
            if (elements != null) {
                result.addAll(Arrays.asList(elements));
                def = result;
            }
            result = def;
        } catch (Exception e) {
            e.printStackTrace();
            trackMissedConfigurationEvent(name);
            result = def;
        }

        return result;
    }

    private static void trackMissedConfigurationEvent(String name) {
    }
}
