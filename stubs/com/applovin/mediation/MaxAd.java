/* Stand-in for an AppLovin MAX ad (an ad service, not rebuilt here). */
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();
}
