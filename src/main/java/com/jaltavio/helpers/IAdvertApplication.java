/*
 * Lets shared advert code get the banner id and the bottom-banner decision, and load, check and
 * show interstitials.
 */
package com.jaltavio.helpers;

/**
 * Implemented by the application that shows adverts.
 */
public interface IAdvertApplication {

    /** Banner unit id; an empty id means no bottom banner. */
    String getAdvertId();

    boolean isNeedShowBottomBanner();

    boolean isInterstitialLoaded();

    void showInterstitialAd();

    void updateInterstitialAd();
}
