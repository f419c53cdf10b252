/*
 * Stand-in for Tenjin's analytics SDK (not served; no Tenjin server here):
 * logs what it is given under the tag "TenjinSDK".
 */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {

    private static final String TAG = "TenjinSDK";

    public static TenjinSDK getInstance(Context context, String apiKey) {
        // A new object each call; the real SDK keeps one instance.
        return new TenjinSDK();
    }

    public void connect() {
        Log.d(TAG, "connect");
    }

    public void eventWithName(String name) {
        Log.d(TAG, "eventWithName " + name);
    }

    public void transaction(String productName, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
        Log.d(TAG, "transaction " + productName + " " + quantity + " x " + unitPrice + " " + currencyCode);
    }
}
