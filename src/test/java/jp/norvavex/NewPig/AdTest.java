/*
 * Drives NewPigActivity's ad handling against the stub MAX ads. These ads load at once, and a
 * shown ad runs from displayed to hidden inside showAd, so each test can check its result right
 * after one call. Tests act through showDialog commands, listener callbacks and static bridge
 * methods, then read ShadowNewPigActivity.calls and the static load flags. Some tests swap in
 * unloaded ads through reflection first.
 */
package jp.norvavex.NewPig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNewPigActivity.class)
public class AdTest {

    private NewPigActivity activity;

    @Before
    public void setUp() {
        activity = StartTest.launch();
    }

    /** Swaps in a MAX interstitial that is not loaded yet. */
    private void unloadInterstitial() {
        // The stub ad stays not ready until loadAd runs. The listener is set so its load and
        // display callbacks still reach the activity.
        MaxInterstitialAd ad = new MaxInterstitialAd("unit", activity);
        ad.setListener(activity);
        ReflectionHelpers.setField(activity, "interstitialAd", ad);
    }

    @Test
    public void bannerFollowsSetBannerAd() {
        NewPigActivity.setBannerAd(false);
        assertFalse(NewPigActivity.isShowBannerAd_Java());

        NewPigActivity.setBannerAd(true);
        assertTrue(NewPigActivity.isShowBannerAd_Java());
    }

    @Test
    public void shownInterstitialTellsTheGameWhenHiddenAndReloads() {
        // The interstitial loaded at launch plays and hides within this call, so the native call
        // and the reload are both done before the asserts.
        activity.showDialog("show_interstitial", "");

        assertEquals(List.of("dissmissInterstitial"), ShadowNewPigActivity.calls);
        assertTrue(NewPigActivity.checkInterstitialLoad());
    }

    @Test
    public void interstitialNotReadyIsDismissedAtOnceAndLoadInterstitialLoadsIt() {
        unloadInterstitial();

        // An ad that is not ready displays nothing, yet the game is still told it was dismissed.
        // No reload follows on this path.
        activity.showDialog("show_interstitial", "");
        assertEquals(List.of("dissmissInterstitial"), ShadowNewPigActivity.calls);
        assertFalse(NewPigActivity.checkInterstitialLoad());

        activity.showDialog("load_interstitial", "");
        assertTrue(NewPigActivity.checkInterstitialLoad());
    }

    @Test
    public void interstitialDisplayFailureTellsTheGameAndReloads() {
        unloadInterstitial();

        // MaxAd has a single method here, so a lambda can stand for the ad: it reports the
        // interstitial format, and the error is null.
        activity.onAdDisplayFailed(() -> MaxAdFormat.INTERSTITIAL, null);

        assertEquals(List.of("dissmissInterstitial"), ShadowNewPigActivity.calls);
        assertTrue(NewPigActivity.checkInterstitialLoad());
    }

    @Test
    public void loadFailureRetriesAfterDoublingDelaysCappedAt64Seconds() {
        unloadInterstitial();
        MaxRewardedAd rewarded = MaxRewardedAd.getInstance("unit", activity);
        rewarded.setListener(activity);
        ReflectionHelpers.setField(activity, "rewardedAd", rewarded);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long now = SystemClock.uptimeMillis();

        // Seven failures in a row. With delays doubling from 2 s and capped, the expected delays
        // are 2, 4, 8, 16, 32, 64 and 64 s, so the earliest task is due at 2 s and the latest at
        // 64 s.
        for (int attempt = 1; attempt <= 7; attempt++) {
            activity.onAdLoadFailed("unit", null);
        }

        assertEquals(Duration.ofSeconds(2), looper.getNextScheduledTaskTime().minusMillis(now));
        assertEquals(Duration.ofSeconds(64), looper.getLastScheduledTaskTime().minusMillis(now));
        // Idling 1999 ms and then 1 ms pins the first retry to exactly 2000 ms. That one retry
        // loads both the interstitial and the rewarded ad.
        looper.idleFor(Duration.ofMillis(1999));
        assertFalse(NewPigActivity.checkInterstitialLoad());
        looper.idleFor(Duration.ofMillis(1));
        assertTrue(NewPigActivity.checkInterstitialLoad());
        assertTrue(NewPigActivity.checkRewardAdLoad());
    }

    @Test
    public void rewardedVideoRewardsTheUserAndTellsTheGameWhenHidden() {
        activity.showDialog("show_ad_movie", "");

        assertTrue(NewPigActivity.isAdMovieReward_Java());
        assertEquals(List.of("dissmissRewardvideo"), ShadowNewPigActivity.calls);
        assertTrue(NewPigActivity.checkRewardAdLoad());
    }

    @Test
    public void rewardedVideoClosedBeforeTheRewardIsCancelledInTheGame() {
        MaxRewardedAd rewarded = MaxRewardedAd.getInstance("unit", activity);
        // This proxy forwards every listener call to the activity except onUserRewarded, so the ad
        // hides with no reward. loadAd runs through the proxy before the swap, so the activity
        // still sees the load.
        rewarded.setListener((MaxRewardedAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MaxRewardedAdListener.class}, (proxy, method, args) ->
                        method.getName().equals("onUserRewarded") ? null : method.invoke(activity, args)));
        rewarded.loadAd();
        ReflectionHelpers.setField(activity, "rewardedAd", rewarded);

        activity.showDialog("show_ad_movie", "");

        assertFalse(NewPigActivity.isAdMovieReward_Java());
        assertEquals(List.of("cancelAdMovie"), ShadowNewPigActivity.calls);
        assertTrue(NewPigActivity.checkRewardAdLoad());
    }

    @Test
    public void appOpenAdIsShownThenBannerAndGameAreBack() {
        // The banner is switched off first, so the test can see the open ad's close turn it back
        // on.
        NewPigActivity.setBannerAd(false);

        assertTrue(NewPigActivity.startOpenAd());

        assertEquals(List.of("closeOpenAd"), ShadowNewPigActivity.calls);
        assertTrue(NewPigActivity.isShowBannerAd_Java());
    }
}
