/* Stand-in for a Google Mobile Ads load error (an ad service, not rebuilt here). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
