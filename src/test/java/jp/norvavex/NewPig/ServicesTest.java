/*
 * Checks NewPigActivity's device and sharing services under Robolectric: dialogs, links, sharing
 * to other apps, screenshots, mail, clipboard, hashes, device and network checks, the push
 * setting, analytics events and deep links. Most tests call a static bridge method or a showDialog
 * command. They then read what the activity started from the shadow activity, or what it handed
 * the game from ShadowNewPigActivity.calls. Installed apps, permissions, settings and network
 * state are set through shadows so that each branch can be reached.
 */
package jp.norvavex.NewPig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNewPigActivity.class)
public class ServicesTest {

    private NewPigActivity activity;

    @Before
    public void setUp() {
        activity = StartTest.launch();
        // FileProvider caches its roots for the process; each test's app has its own cache folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void install(String packageName) {
        // Registers the package with the shadow package manager, so the activity's installed-app
        // lookups find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** A screenshot as the game writes it: a PNG file. */
    private String screenshot() throws Exception {
        // Each call rewrites the same 4 by 4 PNG in the app's files folder and returns its path.
        File file = new File(activity.getFilesDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void assertSharedFile(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Files must go out as content URIs from the FileProvider with this authority, not as raw
        // file paths.
        assertEquals("content", uri.getScheme());
        assertEquals("com.android.billingclient.fileprovider", uri.getAuthority());
    }

    @Test
    public void dialogsAndSite() {
        activity.showDialog("show_alert", "hello");
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        activity.showDialog("show_exit_dialog", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs any work the button posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exitApp"), ShadowNewPigActivity.calls);

        activity.showDialog("show_site", "https://example.com/news");
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://example.com/news", site.getDataString());

        // A tracking id that is not a number must be handled without finishing the activity.
        activity.showDialog("send_tracking_id", "not a number");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSnsOpensStoreOrSharesToTheApp() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Target 1 with its app not installed opens that app's store page instead of sharing.
        NewPigActivity.shareSNS_Java(1, "msg", "https://example.com", screenshot());
        assertEquals("https://play.google.com/store/apps/details?id=com.twitter.android",
                shadow.getNextStartedActivity().getDataString());

        install("com.twitter.android");
        // Once the app is installed, the share goes to that package for a result with request code
        // 11001. The text is the message, a newline, the URL and a newline, and the screenshot
        // goes as a content URI.
        NewPigActivity.shareSNS_Java(1, "msg", "https://example.com", screenshot());
        ShadowActivity.IntentForResult twitter = shadow.getNextStartedActivityForResult();
        assertEquals(11001, twitter.requestCode);
        assertEquals("com.twitter.android", twitter.intent.getPackage());
        assertEquals("msg\nhttps://example.com\n", twitter.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertSharedFile(twitter.intent);

        install("com.facebook.katana");
        // Target 2 with an empty image path sends only the URL as text, under request code 11002.
        NewPigActivity.shareSNS_Java(2, "msg", "https://example.com", "");
        ShadowActivity.IntentForResult facebook = shadow.getNextStartedActivityForResult();
        assertEquals(11002, facebook.requestCode);
        assertEquals("com.facebook.katana", facebook.intent.getPackage());
        assertEquals("https://example.com", facebook.intent.getStringExtra(Intent.EXTRA_TEXT));

        // A successful result for the first share's request code is passed to the game as shareOK.
        activity.onActivityResult(11001, Activity.RESULT_OK, null);
        assertEquals(List.of("shareOK"), ShadowNewPigActivity.calls);
    }

    @Test
    public void callSnsAppSendsTextOrImage() throws Exception {
        // With an empty image path the share is plain text: the message, then the store URL from
        // resources, then a newline.
        NewPigActivity.callSNSApp("msg ", "line", "");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", text.getType());
        assertEquals("msg " + activity.getString(R.string.store_url) + "\n", text.getStringExtra(Intent.EXTRA_TEXT));

        // With an image path the share carries the PNG as a content URI instead.
        NewPigActivity.callSNSApp("msg ", "twitter", screenshot());
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/png", image.getType());
        assertSharedFile(image);
    }

    @Test
    public void screenshotIsSavedAndPermissionIsAsked() throws Exception {
        // The save needs external storage reported as mounted. A path to a missing file returns
        // false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(NewPigActivity.saveScreenShot(screenshot()));
        assertFalse(NewPigActivity.saveScreenShot(screenshot() + ".missing"));

        // Without the permission the check returns false and requests WRITE_EXTERNAL_STORAGE. Once
        // the permission is granted, the check returns true.
        assertFalse(NewPigActivity.checkSelfPermissions());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(NewPigActivity.checkSelfPermissions());
    }

    @Test
    public void mailOpensChooserForMailto() {
        // Mail goes through a chooser that wraps an ACTION_SENDTO mailto intent, with subject and
        // body as extras.
        NewPigActivity.sendMail_Java("support@example.com", "title", "body");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installedAppIsFound() {
        assertFalse(NewPigActivity.checkIntalledApp_Java("jp.naver.line.android"));
        install("jp.naver.line.android");
        assertTrue(NewPigActivity.checkIntalledApp_Java("jp.naver.line.android"));
    }

    @Test
    public void textIsCopiedToClipboard() {
        NewPigActivity.copyTextToClipboard("friend-code");

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("friend-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void hashesAreSha256Hex() {
        // The lowercase hex SHA-256 digest of "abc". Both helpers must give this same 64-character
        // form.
        String abc = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

        assertEquals(abc, NewPigActivity.generatingSha256Str("abc"));
        assertEquals(abc, NewPigActivity.createSha256("abc"));
    }

    @Test
    public void deviceChecksReadSettingsNetworkAndVersion() {
        // base & ~1 == 8 lets bit 1 vary with the emulated device while bit 8 must be set.
        // Developer settings then add 2 and ADB adds 4, so a base of 8 becomes 10 and then 14.
        int base = NewPigActivity.checkIDFA();
        assertEquals(8, base & ~1);
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertEquals(base + 2, NewPigActivity.checkIDFA());
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        assertEquals(base + 6, NewPigActivity.checkIDFA());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // No active network gives 0, a mobile network 1 and Wi-Fi 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, NewPigActivity.getReachableStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NewPigActivity.getReachableStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NewPigActivity.getReachableStatus());

        assertEquals("1.0", NewPigActivity.getAppVer());
    }

    @Test
    public void pushSettingFollowsNotificationSet() {
        NewPigActivity.NotificationSet(true);
        // The check must read back whatever NotificationSet last wrote.
        assertTrue(NewPigActivity.checkPermissionOfNotification());
        NewPigActivity.NotificationSet(false);
        assertFalse(NewPigActivity.checkPermissionOfNotification());
    }

    @Test
    public void customEventReachesTenjin() {
        NewPigActivity.sendTenjinCustomEvent("stage_clear");

        // The event name must show up in the SDK's log under its tag.
        assertTrue(ShadowLog.getLogsForTag("TenjinSDK").stream()
                .anyMatch(log -> log.msg.equals("eventWithName stage_clear")));
    }

    @Test
    public void deepLinkUidReachesTheGameOnResume() {
        // Reset by hand, since this test builds its own activity rather than calling launch.
        ShadowNewPigActivity.reset();
        ActivityController<NewPigActivity> controller = Robolectric.buildActivity(NewPigActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("newpig://open?uid=abc"))).setup();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("newpig://open?uid=def")));
        // The second uid is expected once the activity resumes, after the first uid from the
        // start.
        controller.pause().resume();

        assertEquals(List.of("setUniqueID abc", "setUniqueID def"), ShadowNewPigActivity.calls);
    }
}
