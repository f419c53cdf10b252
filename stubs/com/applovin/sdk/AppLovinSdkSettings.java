/* Stand-in for AppLovin's SDK settings (an ad service, not rebuilt here). */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
