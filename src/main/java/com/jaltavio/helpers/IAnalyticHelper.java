/*
 * Sends a named analytics event with its parameters in a Bundle.
 */
package com.jaltavio.helpers;

import android.os.Bundle;

public interface IAnalyticHelper {

    void logEvent(String name, Bundle params);
}
