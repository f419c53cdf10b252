/*
 * Stand-in for what AppLovin MAX's full-screen ads share (an ad service, not rebuilt here):
 * loading makes the ad ready at once; showing a ready ad runs its display callbacks to the end.
 */
package com.applovin.mediation.ads;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class MaxFullscreenAd implements MaxAd {

    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready = false;

    MaxFullscreenAd(MaxAdFormat format) {
        this.format = format;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        // Ready at once, with onAdLoaded called inline; MAX loads over the network and reports
        // later.
        ready = true;
        Log.d("AppLovinSdk", getClass().getSimpleName() + " loaded");
        listener.onAdLoaded(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        listener.onAdDisplayed(this);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(this);
        }
        onShown();
        ready = false;
        listener.onAdHidden(this);
    }

    void onShown() {
    }
}
