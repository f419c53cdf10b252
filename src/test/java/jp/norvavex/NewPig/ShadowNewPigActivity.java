/*
 * Replaces NewPigActivity's native methods in tests that list this shadow: each call is recorded
 * as a string in calls, and getPremium returns a flag the test sets. Both fields are static and so
 * outlive a test, which is why reset must run before each one, as StartTest.launch does.
 */
package jp.norvavex.NewPig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands for the game's C++ side: records what the activity hands the game through its natives. */
@Implements(NewPigActivity.class)
public class ShadowNewPigActivity extends ShadowActivity {

    /**
     * Copy-on-write, so a test can read it while another thread appends. Entries keep call order
     * and include the argument when there is one.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();
    static boolean premium = false;

    static void reset() {
        calls.clear();
        premium = false;
    }

    @Implementation
    protected static boolean getPremium() {
        return premium;
    }

    @Implementation
    protected static void onCancel() {
        calls.add("onCancel");
    }

    @Implementation
    protected static void onSuccess(String adj_str) {
        calls.add("onSuccess " + adj_str);
    }

    @Implementation
    protected static void exitApp() {
        calls.add("exitApp");
    }

    @Implementation
    protected static void setUniqueID(String unique_id) {
        calls.add("setUniqueID " + unique_id);
    }

    @Implementation
    protected static void shareOK() {
        calls.add("shareOK");
    }

    @Implementation
    protected static void dissmissInterstitial() {
        calls.add("dissmissInterstitial");
    }

    @Implementation
    protected static void dissmissRewardvideo() {
        calls.add("dissmissRewardvideo");
    }

    @Implementation
    protected static void cancelAdMovie() {
        calls.add("cancelAdMovie");
    }

    @Implementation
    protected static void closeOpenAd() {
        calls.add("closeOpenAd");
    }
}
