/*
 * Holds the launch helper the other tests use, and checks the state a fresh start leaves: banner
 * on, interstitial, rewarded and open ads ready, and billing reported unavailable.
 */
package jp.norvavex.NewPig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNewPigActivity.class)
public class StartTest {

    /** Launches NewPigActivity as the app starts: create, start, resume, main looper idled. */
    static NewPigActivity launch() {
        ShadowNewPigActivity.reset();
        NewPigActivity activity = Robolectric.buildActivity(NewPigActivity.class).setup().get();
        // Runs whatever the start left queued on the main looper before the activity is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startSetsUpAdsAndBilling() {
        launch();

        assertTrue(NewPigActivity.isShowBannerAd_Java());
        assertTrue(NewPigActivity.checkInterstitialLoad());
        assertTrue(NewPigActivity.checkRewardAdLoad());
        assertTrue(NewPigActivity.startOpenAd());
        assertTrue(ShadowLog.getLogsForTag("billing").stream()
                .anyMatch(log -> log.msg.equals("BILLING_UNAVAILABLE")));
    }
}
