/* Stand-in for AppLovin MAX's ad formats: one instance a format, compared by identity. */
package com.applovin.mediation;

public final class MaxAdFormat {

    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat();
    public static final MaxAdFormat REWARDED = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
