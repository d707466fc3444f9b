/*
 * Decides when to show a full-screen advert and which kind to show, keeping all of its state in
 * static fields and the default SharedPreferences. Partner banners sit in a static list, with a
 * rotating current index stored under CURRENT_INDEX and decoded images held in a small LruCache.
 * showInterstitial first checks the time since the last interstitial and the number of recipe
 * views. It then prefers a loaded partner banner, opened in AdvertActivity, over the application's
 * Google interstitial, and otherwise asks the application to reload that interstitial.
 * partnerBannerShowed stamps the shown banner, advances the index and preloads the next image.
 */
package com.jaltavio.advert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltavio.helpers.AdmobHelper;
import com.jaltavio.helpers.IAdvertApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vaha.recipesbase.Analytics;
import vaha.recipesbase.ApplicationConfig;
import vaha.recipesbase.LogicHelper;
import vaha.recipesbase.activities.AdvertActivity;

public class AdHelper {

    private static final String IS_NO_ADVERT = "IS_NO_ADVERT";
    private static final String LAST_INTERSTITIAL_TIME = "com.jaltavio.advert.LAST_INTERSTITIAL_TIME";
    /**
     * Prefix for per-banner keys; the banner key is appended, and the value is the time in
     * milliseconds of that banner's last show.
     */
    private static String SHOWED_PARTNER_BANNER = "AdHelper.SHOWED_PARTNER_BANNER_";
    /**
     * Key for the persisted position in aBanners, so rotation survives process restarts.
     */
    private static String CURRENT_INDEX = "AdHelper.CURRENT_INDEX";

    private static AdHelper mInstance;

    /**
     * The stored index is not reset when this list is replaced; getFullsccreenBanner and
     * loadFullscreen wrap an out-of-range index back to 0.
     */
    public static ArrayList<BannerRequest> aBanners = new ArrayList<>();
    /**
     * In-memory copy of the persisted index, overwritten on every getBannerIndex read.
     */
    static int currentBannerIndex = 0;
    /**
     * With the default entry-count sizing, this holds at most 10 bitmaps, keyed by banner key.
     */
    static LruCache<String, Bitmap> memCache = new LruCache<>(10);

    static {
        mInstance = new AdHelper();
    }

    /**
     * Each model gets a new BannerRequest, so earlier load flags are dropped, while bitmaps
     * already in memCache stay reachable under the same keys.
     */
    public static void setFullscreen(Context context, List<BannerModel> banners) {
        aBanners.clear();
        for (BannerModel model : banners) {
            aBanners.add(new BannerRequest(model));
        }
    }

    /**
     * Defaults to showing ads until removeAdvert stores true.
     */
    public static boolean isNeedShowAd(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return !prefs.getBoolean(IS_NO_ADVERT, false);
    }

    public static void setAdvert(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(IS_NO_ADVERT, false)
                .apply();
    }

    public static void removeAdvert(Context context) { // we need to remove advert from this device
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(IS_NO_ADVERT, true)
                .apply();

        AdmobHelper.removeAdvert();
    }


    /**
     * Both gates must pass. With interstitial_period 60 and a last show at 1,000,000 ms, the time
     * gate opens at 1,060,000 ms; with nothing saved the stored time is 0, so only the recipe-view
     * count can hold it back.
     */
    public static void showInterstitial(Context context){

        IAdvertApplication app = (IAdvertApplication) context.getApplicationContext();
        ApplicationConfig config = ApplicationConfig.getConfig(context);
        Analytics analytics = new Analytics(context);

        // first step valid time to next show interstitial
        if (lastInterstittialTime(context) + config.interstitial_period * 1000L <=
                new Date().getTime() &&
                LogicHelper.countRecipesView(context) >= config.advert_count_recipes_before){


            // partner fullscreen banner goes first when it can be shown and is loaded
            if (isCanShowFS(context) && isFullscreenReady(context)){
                Log.d("ANAL_AD","реклама готова к показу");
                // The return skips the Google interstitial; the last-show time is not written here
                // but in partnerBannerShowed.
                showFullscreen(context);
                return;
            }


            //second step валидация на гугл рекламу
            if (app.isInterstitialLoaded()){
                app.showInterstitialAd();
                Log.d("ANAL_AD","реклама Гугл готова к показу");
                analytics.logEvent("SHOW_INTERSTITIAL_GOOGLE", null);
                // Starts the interstitial_period wait for the next call.
                saveLastTimeInterstittial(context);
            } else {

                if (!app.isInterstitialLoaded()){ // Если рекламы нет показываем загрузку но скипаем текущий показ
                    Log.d("ANAL_AD","Сделаем запрос на загрузку рекламы гугл");
                    Log.d("ANAL_EVENT", "RELOAD ADVERT_GOOGLE");
                    // Nothing is shown and no time is saved, so the next eligible call tries
                    // again.
                    app.updateInterstitialAd();
                }
            }
        } else {
            // Only logs which of the two gates blocked the show.
            if (LogicHelper.countRecipesView(context) < config.advert_count_recipes_before){
                Log.d("ANAL_AD","Нужно " + config.advert_count_recipes_before + " просмотра рекламы");
            } else {
                Log.d("ANAL_AD","Еще не прошло " + config.interstitial_period + " секунд с момента показа");
            }

        }

    }

    /**
     * If the current banner isn't loaded, this starts a load and returns false, so the partner
     * banner can win on a later call once the Glide callback sets isLoaded. showInterstitial
     * reaches here only after isCanShowFS returned true, which means the index is in range.
     */
    private static boolean isFullscreenReady(Context context){
        boolean is_loaded = false;
        if (aBanners != null && aBanners.size() > 0) {
            BannerRequest request = aBanners.get(getBannerIndex(context));
            is_loaded = request.isLoaded;
            if (!request.isLoaded) {
                Log.d("ANAL_AD", "Не загружен баннер" + request.banner.getKey());
                loadFullscreen(context);
            } else {
                Log.d("ANAL_AD", "Баннер-то загружен");
            }
        }
        return is_loaded;
    }

    public static void loadFullscreen(Context context) {
        if (aBanners != null && aBanners.size() > 0) {
            // screen size, used as the bounds for the cached banner
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(size);
            }
            // Without a WindowManager both bounds are 0, and the bitmap is cached at full size.
            final int width = wm != null ? size.x : 0;
            final int height = wm != null ? size.y : 0;

            // Wraps the index to 0 when the list has shrunk below it.
            if (getBannerIndex(context) >= aBanners.size()) {
                AdHelper.setBannerIndex(context, 0);
            }
            final BannerRequest request = aBanners.get(getBannerIndex(context));
            request.target = Glide.with(context)
                    .asBitmap()
                    .load(Uri.parse(request.banner.getUriImg()))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The cached copy is fitted to the screen, but the width and height
                            // recorded below are the loaded image's own size.
                            memCache.put(request.banner.getKey(), width != 0 && height != 0 ? getResizedBitmap(resource, width, height) : resource);
                            request.width = resource.getWidth();
                            request.height = resource.getHeight();
                            // Set last, after the bitmap is in the cache, so a request marked as
                            // loaded already has its image there.
                            request.isLoaded = true;
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Fits the image inside the bounds, keeping its aspect ratio, and only ever shrinks it. For
     * example, 2000x1000 into 1080x1920 gives xScale 0.54 and yScale 1.92, so the result is
     * 1080x540. When scale <= 1 a scaled copy is returned; the input belongs to the image loader
     * and is left as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {

            int width = image.getWidth();
            int height = image.getHeight();

            float xScale = (float)maxWidth / width;
            float yScale = (float)maxHeight / height;

            float scale = xScale <= yScale ? xScale : yScale;

            if (scale <= 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
            }
            return image;
    }

    /**
     * Returns 0 when no show was ever saved, which makes the time gate pass at once.
     */
    public static long lastInterstittialTime(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_INTERSTITIAL_TIME, 0);
    }

    public static void saveLastTimeInterstittial(Context context){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(LAST_INTERSTITIAL_TIME, new Date().getTime())
                .apply();
    }

    public static void showFullscreen(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AdvertActivity.class);
        // Required because the context passed in may be the application rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    /**
     * Null when the image was never loaded or has been evicted from the 10-entry cache.
     */
    public static Bitmap getFullscreenImage(BannerModel banner) {
        return memCache.get(banner.getKey());
    }

    /**
     * Returns null for an empty list; an out-of-range index is reset to 0 and persisted before
     * use.
     */
    public static BannerRequest getFullsccreenBanner(Context context) {
        BannerRequest request = null;
        if (aBanners != null && aBanners.size() > 0) {
            if (getBannerIndex(context) >= aBanners.size()) {
                AdHelper.setBannerIndex(context,0);
            }
            request = aBanners.get(getBannerIndex(context));
        }
        return request;
    }

    public static void partnerBannerShowed(Context context) {
        if (getFullsccreenBanner(context) != null) {
            int currentIndex = getBannerIndex(context);
            // Rotates with wrap-around: with 3 banners, index 2 becomes 0.
            int index = (currentIndex + 1) == aBanners.size() ? 0 : currentIndex + 1;

            // Still stamps the current banner, because the index hasn't been advanced yet.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putLong(SHOWED_PARTNER_BANNER + getFullsccreenBanner(context).banner.getKey(), new Date().getTime())
                    .apply();

            // A partner show counts as an interstitial, so the interstitial_period wait also
            // applies after it.
            saveLastTimeInterstittial(context);

            AdHelper.setBannerIndex(context, index);

            // After setBannerIndex this resolves to the next banner, so the preload targets the
            // banner to be shown next time.
            Bitmap currentImg = getFullscreenImage(getFullsccreenBanner(context).banner);
            if (currentImg == null) {
                loadFullscreen(context);
            }
        }
    }

    /**
     * Returns false when the index is out of range, negative included, or the list is empty. A
     * stored -1 means the banner was never shown, which allows it. The period is multiplied by
     * 1000 against milliseconds: with partner_advert_period 3600 and a show at T, the banner is
     * allowed again from T + 3,600,000.
     */
    public static boolean isCanShowFS(Context context) {
        int currentIndex = getBannerIndex(context);
        if (aBanners.size() > currentIndex &&  currentIndex >= 0) {
            ApplicationConfig config = ApplicationConfig.getConfig(context);
            BannerModel banner = getFullsccreenBanner(context).banner;
            if (banner != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                long timestamp = prefs.getLong(SHOWED_PARTNER_BANNER + banner.getKey(), -1);
                if ((timestamp >= 0) && (timestamp + config.partner_advert_period * 1000.0) <= new Date().getTime()) {
                    Log.d("ANAL_AD","Прошло время последнего показа");
                } else if (timestamp >=0 ) {
                    Log.d("ANAL_AD","Еще не прошло " + config.partner_advert_period + " минут с показа");
                    return false;
                } else {
                    Log.d("ANAL_AD","Показываем первый раз");
                }
                return true;
            }
        } else {
            Log.d("ANAL_AD","Список баннеров пустой");
        }
        return false;
    }

    /**
     * Defaults to 0 when nothing is stored, and refreshes the static copy as a side effect.
     */
    private static int getBannerIndex(Context context) {
        currentBannerIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt(CURRENT_INDEX, 0);
        return currentBannerIndex;
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences update at once, so the
     * next getBannerIndex already sees the new value.
     */
    public static void setBannerIndex(Context context, final int currentBannerIndex) {
        AdHelper.currentBannerIndex = currentBannerIndex;
        Log.d("ANAL_EVENT","set_index " + AdHelper.currentBannerIndex);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(CURRENT_INDEX, currentBannerIndex)
                .apply();
    }
}
