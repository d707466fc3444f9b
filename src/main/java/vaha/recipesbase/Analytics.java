/*
 * Forwards named events with a parameter Bundle to Firebase Analytics and echoes each name to the
 * debug log. The Firebase instance is static, so the first Analytics constructed creates it and
 * later instances reuse it regardless of the Context they are given.
 */
package vaha.recipesbase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltavio.helpers.IAnalyticHelper;

public class Analytics implements IAnalyticHelper {
    public class Category {
        public static final String ERROR = "Ошибка";
        public static final String NO_ADVERT = "Отключение рекламы";
        public static final String BASKET = "Корзина покупок";
        public static final String FAVORITES = "Избранное";
    }

    private static FirebaseAnalytics mFirebaseAnalytics;
    public Analytics(Context context) {
        if(mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }
    public void logEvent(String name, Bundle params) {
        Log.d("ANAL_EVENT", name);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(name, params);
        }
    }
}
