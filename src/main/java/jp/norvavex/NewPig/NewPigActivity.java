/*
 * Hosts the game as a Cocos2d-x activity and is the Java half of a two-way bridge: static methods
 * are entry points the native game calls, and the native methods send results back to it. onCreate
 * stores static references to the activity and starts AppLovin initialization, whose callback then
 * builds the interstitial, rewarded, banner and app-open ads. It also connects the Play Billing
 * client, which loads product details once setup succeeds. A purchase runs from requestPurchasing
 * through launchBillingFlow to onPurchasesUpdated; unacknowledged purchases are acknowledged or
 * consumed, and each is then checked by posting its JSON to a server before onSuccess or onCancel
 * reaches native code. The remaining helpers share text and images, save screenshots, hash strings
 * and report device, app and network state.
 */
package jp.norvavex.NewPig;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tenjin.android.TenjinSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Being a single activity, it also serves as the Play Billing purchase listener and as the
 * listener and revenue listener for both AppLovin ad objects. That is why onAdHidden,
 * onAdLoadFailed and onAdDisplayFailed branch on the ad format or touch both ads. Most static
 * bridge methods reach instance state through the static references set in onCreate, so they must
 * not be called before onCreate has run.
 */
public class NewPigActivity extends Cocos2dxActivity implements PurchasesUpdatedListener,
        MaxAdListener, MaxRewardedAdListener, MaxAdRevenueListener {

    /**
     * Each method declared native is implemented through JNI in the game's native library. The
     * Java code here calls them to hand events such as purchase success or cancel, ad dismissal,
     * share results and deep-link ids back to the game.
     */
    public static native void setPoint(String plus_type, String value);

    public static native void setReview();
    public static native void exitApp();
    public static native boolean getPremium();
    public static native void setUniqueID(String unique_id);
    public static native void completeAdMovie();
    public static native void cancelAdMovie();
    public static native void makeRewardInfoFile(String key, String iv, String hmac, String exe);
    /**
     * Filled only by querySkuList's callback and read by getSkuDetails. Entries are appended and
     * never removed, so every successful product query adds its results again, and lookups return
     * the first match for an id.
     */
    private final List<ProductDetails> arrayProductDetails = new ArrayList<ProductDetails>();
    /**
     * Holds the product id of the purchase in progress, and is null when none is running.
     * onPurchasesUpdated ignores callbacks while it is null. Every path that ends a purchase
     * (server check, acknowledge or consume failure, unspecified state) sets it back to null
     * before telling native code.
     */
    public static String product_id_str = null;
    /**
     * Set by queryOwned_v4 when it finds an owned purchase to restore, so that method can send
     * onCancel when nothing qualified.
     */
    public static boolean purchased_check = false;
    private BillingClient billingClient;
    private String responseString;
    /**
     * self_cont, self_act and my all point to the current activity once onCreate runs. They are
     * static so that the static JNI entry points and anonymous callbacks can reach instance
     * members.
     */
    private static Context self_cont;
    private static Activity self_act;
    static NewPigActivity my;
    private Application myapp;
    /**
     * Static and completed in onCreate by appending the package name to this store base address.
     */
    private static String forReview_url = "http://play.google.com/store/apps/details?id=";
    private static String package_name;
    private final String TAG = NewPigActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These statics are assigned before any SDK starts, because the AppLovin initialization
        // callback and the static bridge methods dereference my and self_act.
        self_act = this;
        self_cont = this;
        myapp = getApplication();
        my = this;

        package_name = getPackageName();
        forReview_url += getPackageName();

        //Initializations
        my.initApplovinMax();

        //Init Biliing
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        //Check connection Google Play server
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Product details can only be queried after setup reports OK. On any other code
                // the result is just logged, and arrayProductDetails stays empty, so startPurchase
                // will return without launching a flow.
                int responseCode = billingResult.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d("billing", "Billing Setup OK\"");
                    querySkuList();
                } else {
                    Log.d("billing", "showResponseCode1" );
                    showResponseCode(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("billing", "Billing Servise Disconnected. Retry");
            }
        });
    }

    /**
     * Mutes ad audio and selects MAX mediation before initializing. The ad objects are created
     * only inside the completion callback, so checkInterstitialLoad and checkRewardAdLoad return
     * false until then.
     */
    public void initApplovinMax() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(this);

        sdk.getSettings().setMuted(true);
        sdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                my.createInterstitialAd();
                my.createRewardedAd();

                // Banner and app-open setup wait for AppLovin to finish initializing, so
                // appOpenAdManager and adView stay null until this runs, which is what
                // openAdAvailable and bannerView test for.
                my.initAdMob();
            }
        });
    }


    //applovin interstitial
    public static native void dissmissInterstitial();

    private MaxInterstitialAd interstitialAd;
    /**
     * Registers this activity for load, show and revenue events and begins the first load. Later
     * loads are triggered from onAdHidden, onAdDisplayFailed and the retry in onAdLoadFailed.
     */
    public void createInterstitialAd() {
        interstitialAd = new MaxInterstitialAd( "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this );
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);

        interstitialAd.loadAd();
    }

    /**
     * False both before createInterstitialAd has run and while no ad is loaded.
     */
    public boolean interstitialloadcheck(){
        if( interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    /**
     * Static entry for native code; it relies on my being set by onCreate.
     */
    public static boolean checkInterstitialLoad() {
        return my.interstitialloadcheck();
    }

    //applovin reward
    public static native void dissmissRewardvideo();

    private MaxRewardedAd rewardedAd;
    /**
     * Same setup as the interstitial, with rewarded events delivered to onUserRewarded and
     * onAdHidden on this activity.
     */
    public void createRewardedAd() {
        rewardedAd = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_AD_UNIT_ID", this );
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);

        rewardedAd.loadAd();
    }

    public boolean rewardloadcheck(){
        if( rewardedAd == null) {
            return false;
        }
        return rewardedAd.isReady();
    }

    public static boolean checkRewardAdLoad() {
        return my.rewardloadcheck();
    }

    /**
     * Full-width container laid over the game view that holds the banner. Its visibility is what
     * isShowBannerAd reports and what bannerView toggles.
     */
    private RelativeLayout ad_layout = null;

    /**
     * Builds the bottom banner and the app-open ad manager. It is reached only from the AppLovin
     * initialization callback, after which startOpenAd can succeed.
     */
    public void initAdMob() {

        appOpenAdManager = new AppOpenAdManager(self_act);

        ad_layout = new RelativeLayout(this);

        final LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // addContentView places the container above the existing game content rather than
        // replacing it.
        addContentView(ad_layout, adLayoutParams);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom of the container.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        adView = new AdView(this);
        // Keeps the banner's child views from taking focus, so key input stays with the game view.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        // Computed right after the container is added, before any layout pass, so getAdSize will
        // usually see width 0 and fall back to the screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setBackgroundColor(Color.BLACK);
        ad_layout.addView(adView, params);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Runs after the container's first layout. It applies isBanner, which bannerView may
        // already have changed, so a banner hidden by native code before setup completed does not
        // appear.
        ad_layout.post(new Runnable() {
            @Override
            public void run() {
                if(my.isBanner == false){
                    ad_layout.setVisibility(View.INVISIBLE);
                } else{
                    ad_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * Adaptive banner sizes take a width in dp. For example, a 1080-pixel-wide screen with density
     * 2.625 gives (int)(1080 / 2.625) = 411 dp, which is passed on to get an anchored banner size
     * for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float adWidthPixels = ad_layout.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * One dispatcher for string commands from native code; type selects the action and message
     * carries its argument, such as alert text or an address. Most branches post their work to the
     * UI thread and swallow exceptions. An unknown type does nothing.
     */
    @Override
    public void showDialog(String type, final String message) {

        // The OK button has an empty listener, so it only closes the dialog.
        if (type.equals("show_alert")) {

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(self_cont);
                        dialog.setMessage(message);
                        dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.show();
                    } catch (Exception e) {

                    }
                }
            });
        } else if (type.equals("show_site")) {

            // Starts the view intent directly from the calling thread. A message that no app can
            // open makes startActivity throw, and nothing here catches it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
            self_act.startActivity(intent);
        } else if (type.equals("load_interstitial")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        loadInterstitial();
                    } catch (Exception e) {

                    }
                }
            });
        } else if (type.equals("show_interstitial")) {
            // The flag is set before showing so that onAdHidden knows this dismissal must be
            // reported. When no ad is ready, native code is told at once that the interstitial is
            // over.
            if (interstitialAd.isReady()) {
                m_isInterStitialDissmiss = true;
                interstitialAd.showAd();
            } else{
                dissmissInterstitial();
            }
        } else if (type.equals("show_ad_movie")) {
            Log.d( package_name, "ad movie start");

            // Both reward flags are reset first, so a reward from an earlier showing cannot count.
            // If no rewarded ad is ready, showAd is skipped and no callback to native code
            // follows.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        m_isVideoRewardCompleted = false;
                        m_isVideoDissmiss = false;
                        if ( rewardedAd.isReady() ) {
                            rewardedAd.showAd();
                        }
                    } catch (Exception e) {

                    }
                }
            });

        } else if (type.equals("show_exit_dialog")) {
            // OK calls the native exitApp. NO and a back-press cancel only close the dialog.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(self_cont);
                        dialog.setMessage("アプリを終了しますか?");
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitApp();
                            }
                        });
                        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.setCancelable(true);
                        dialog.show();
                    } catch (Exception e) {

                    }
                }
            });
        } else if (type.equals("send_tracking_id")) {

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The parsed value is discarded, and a non-numeric message is swallowed by
                        // the catch.
                        Integer.parseInt( message);

                    } catch (Exception e) {

                    }
                }
            });
        } else if (type.equals("requestPendingCheck")) {
            // Reloads product details and then checks owned purchases, which restores any purchase
            // that was not yet delivered. Each owned-purchase path ends in onSuccess or onCancel.
            // The catch also reports onCancel so the game is not left waiting.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Log.d("billing", "requestPendingCheck\"" );
                        querySkuList();
                        queryOwned_v4();
                    } catch (Exception e) {
                        // Covers exceptions thrown while starting the two queries, for example if
                        // billingClient is still null.
                        onCancel();
                    }
                }
            });
        }
    }

    /**
     * Static reward and dismissal flags shared by showDialog, onUserRewarded and onAdHidden. The
     * rewarded flags are cleared by show_ad_movie and set together when the user earns the reward.
     */
    private static boolean m_isVideoRewardCompleted = false;
    private static boolean m_isVideoDissmiss = false;
    private static boolean m_isInterStitialDissmiss = false;

    private void loadInterstitial() {
        interstitialAd.loadAd();
    }

    /**
     * Records the requested product so onPurchasesUpdated will accept the result. If the product
     * details are not loaded, startPurchase returns without launching, product_id_str stays set
     * and native code gets no callback.
     */
    public void requestPurchasing(String _product_id_str) {
        product_id_str = _product_id_str;
        Log.d("billing", "requestPurchasing :" + product_id_str);
        startPurchase(product_id_str);
    }


    /**
     * Static JNI entry; the cast assumes self_act is this activity, which onCreate guarantees.
     */
    public static void requestPurchasing_Java( String _production_id){
        NewPigActivity app = (NewPigActivity)self_act;
        app.requestPurchasing(_production_id);
    }

    /**
     * Returns whether the given package is installed, by way of isAppInstall.
     */
    public static boolean checkIntalledApp_Java(String package_name) {
        NewPigActivity app = (NewPigActivity)self_act;
        return app.isAppInstall( package_name);
    }

    public static void sendMail_Java(String mailAddress, String title, String text){

        NewPigActivity app = (NewPigActivity)self_act;
        app.sendMail( mailAddress, title, text);

    }

    /**
     * Builds a mailto intent for the address, adds subject and body extras and lets the user pick
     * the app through a chooser with no title.
     */
    public void sendMail( String mail_address, String title, String text){

        Intent mail = new Intent();
        mail.setAction(Intent.ACTION_SENDTO);
        mail.setType("text/plain");
        mail.setData(Uri.parse("mailto:" + mail_address));
        mail.putExtra(Intent.EXTRA_SUBJECT, title);
        mail.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(mail, null));
    }


    /**
     * Request codes 11001 and 11002 come from the share launches in callSNSApp and shareSNS. Both
     * report shareOK to native code whatever the result code, so only the logged text differs.
     * Other codes, including 11003 and 11004, only reach the superclass.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data){
        String strResult;
        if( requestCode ==11001) {
            if (resultCode == Activity.RESULT_OK) {
                strResult = "RESULT_OK:requestCode:" + requestCode;
                shareOK();
            } else {
                strResult = "RESULT_Code:" + resultCode + "  requestCode:" + requestCode;
                shareOK();
            }
            Log.v(package_name, strResult);
        } else if( requestCode ==11002) {
            if (resultCode == Activity.RESULT_OK) {
                strResult = "RESULT_OK:requestCode:" + requestCode;
                shareOK();
            } else {
                strResult = "RESULT_NG:requestCode:" + requestCode;
                shareOK();
            }
            Log.v(package_name, strResult);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    public static native void shareOK() ;
    public static native void shareCancel() ;

    /**
     * Shares text, plus an optional image, to an app chosen by mode. If no installed app matches
     * the mode, or the mode is not one of the three handled, the intent is started without a
     * target, which lets the system resolve it.
     */
    public static void callSNSApp(String mes, String mode, String screen) {
        Log.i("pig2 :","message=>"+mes);
        Resources res = my.getResources();

        String storeUrl = res.getString(R.string.store_url);

        // The store address from resources is appended to every message, followed by a newline.
        mes = mes + storeUrl+"\n";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // An empty screen path sends text only. Otherwise the file is decoded and copied into the
        // cache directory, and a content URI for that copy is attached, with read permission
        // granted to the receiver.
        if (screen.isEmpty()) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, mes);
        } else {
            // If the file cannot be decoded, bitmap is null. The cache writer then tries to write
            // its null data array, which throws and is caught there, so a null stream URI is
            // attached.
            Bitmap bitmap = BitmapFactory.decodeFile( screen);
            Uri uri = saveImage( my.getContentResolver(), bitmap, false);
            if (bitmap != null) {
                bitmap.recycle();
            }
            shareIntent.setType("image/png");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mes);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        PackageManager packageManager = my.getPackageManager();
        // Lists only activities that accept this send intent in the default category. The mode
        // loops below pick the first entry whose package starts with the given prefix and send the
        // intent explicitly to that activity.
        List<ResolveInfo> info = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        try {
            // Mode names are matched exactly, including case. Only this mode uses request code
            // 11001, which onActivityResult turns into shareOK.
            if (mode.equals("twitter")) {
                for (ResolveInfo ri : info) {
                    String appLabel = ri.loadLabel(packageManager).toString();
                    String pkgName = ri.activityInfo.packageName;

                    Log.i("maou :", "pkgname=>" + pkgName + "(" + appLabel + ")");
                    if (pkgName.startsWith("com.twitter.")) {
                        shareIntent.setClassName(pkgName, ri.activityInfo.name);
                        my.startActivityForResult(shareIntent, 11001);

                        return;
                    }
                }

            } else if (mode.equals("line")) {
                for (ResolveInfo ri : info) {
                    String pkgName = ri.activityInfo.packageName;
                    if (pkgName.startsWith("jp.naver.line.")) {
                        shareIntent.setClassName(pkgName, ri.activityInfo.name);
                        my.startActivityForResult(shareIntent, 11003);
                        return;
                    }
                }
            } else if (mode.equals("Instagram")) {
                for (ResolveInfo ri : info) {
                    String pkgName = ri.activityInfo.packageName;
                    if (pkgName.startsWith("com.instagram.android")) {
                        shareIntent.setClassName(pkgName, ri.activityInfo.name);
                        my.startActivityForResult(shareIntent, 11004);
                        return;
                    }
                }
            }
        }catch( Exception e )
        {
        }

        // Fallback when nothing matched. Failures are swallowed, so native code gets neither
        // shareOK nor shareCancel from this path.
        try {
            my.startActivity(shareIntent);
        }catch( Exception e )
        {

        }
    }

    /**
     * Copies a decoded image file into the public image store. It returns false for a null path, a
     * file that cannot be decoded, or a failed save, and true once a URI is obtained.
     */
    public static boolean saveScreenShot(String screen) {
        if( screen == null) return false;

        Bitmap bitmap = BitmapFactory.decodeFile( screen);

        ContentResolver resolver = my.getContentResolver();
        if (bitmap == null) {
            return false;
        }

        Uri uri = saveImage( resolver, bitmap, true);
        if (uri == null) {
            return false;
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        return true;
    }

    /**
     * Names the file sns plus the current milliseconds plus .png. Public saves use the scoped
     * MediaStore writer on Android 10 (Q) and later and the direct file writer before that. Shares
     * go to the app cache so a FileProvider URI can be handed out.
     */
    private static Uri saveImage( ContentResolver resolver, Bitmap bitmap, boolean saveToMediaStore) {

        long taken = System.currentTimeMillis();
        String title = "sns" + taken + ".png";
        Uri uri = null;
        if( saveToMediaStore) {
            // Q is the level where scoped storage and the IS_PENDING column arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = saveImageToMediaStore(resolver, title, taken, title, bitmap, null);
            } else {
                uri = saveImageToMediaStore_org(resolver, title, taken, title, bitmap, null);
            }
        } else {
            uri = saveImageToCache(resolver, title, taken, title, bitmap, null);
        }
        return uri;
    }

    /**
     * Creates a MediaStore row first, streams the PNG into it and then publishes the row. It
     * returns null if storage is not mounted, the insert fails or the write throws. The title,
     * taken and data arguments are not used.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private static Uri saveImageToMediaStore( ContentResolver resolver, String title, long taken, String fileName, Bitmap bitmap, byte[] data) {

        if( !isExternalStorageWritable() ) {
            Log.d("saveImageToMediaStore" , " test2");
            return null;
        }

        final ContentValues contentValues = new ContentValues();

        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // While IS_PENDING is 1, other apps do not see the row, so a half-written image never
        // shows up in galleries.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        // inserts and retrieves a new row URI for the entry
        Uri URI = resolver.insert(collection, contentValues);
        if (URI == null) {
            return null;
        }

        // PNG is lossless, so the quality value 75 has no effect on the output.
        try (OutputStream outputStream = my.getContentResolver().openOutputStream(URI)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the pending row so a failed write leaves no empty entry behind.
            resolver.delete(URI, null, null);
            return null;
        }

        // with COMPLETEDstatus
        contentValues.clear();
        // Setting IS_PENDING back to 0 makes the finished image visible.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(URI, contentValues, null, null);

        Log.d("saveImageToMediaStore" , " test1");
        return URI;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * Pre-Q path that writes the file itself into a per-package folder under public Pictures and
     * then registers it in MediaStore by absolute path. It needs write access to external storage,
     * which checkSelfPermissions requests.
     */
    private static Uri saveImageToMediaStore_org( ContentResolver resolver, String title, long taken, String fileName, Bitmap bitmap, byte[] data) {
        OutputStream stream = null;
        Uri uri;

        String picDir   = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + my.getPackageName();

        // ディレクトリ作成
        try {
            File dir = new File(picDir);

            // mkdir creates only the last folder; the public Pictures folder itself is expected to
            // exist.
            if (!dir.exists()) {
                dir.mkdir();
            }

            // 画像ファイル作成
            File file = new File(picDir, fileName);

            // The file is written only when it did not already exist. Since the name includes the
            // current milliseconds, a clash needs two saves within the same millisecond.
            if (file.createNewFile()) {
                stream = new FileOutputStream(file);

                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                } else {
                    stream.write(data);
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    // Ignore exception
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        // The DATA column ties the new row to the file just written; the insert result, possibly
        // null, is returned as is.
        values.put(MediaStore.Images.Media.DATA, picDir + File.separator + fileName);


        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


        return uri;
    }


    /**
     * Writes the image to snscache in the internal cache and returns a FileProvider URI that the
     * receiving app can be granted to read. Any exception, including one from FileProvider when
     * the authority does not match a declared provider, produces null.
     */
    private static Uri saveImageToCache( ContentResolver resolver, String title, long taken, String fileName, Bitmap bitmap, byte[] data) {
        OutputStream stream = null;
        Uri uri;

        String picDir   = my.getCacheDir() + File.separator + "snscache";

        // ディレクトリ作成
        try {
            File dir = new File(picDir);

            // Deleting earlier files keeps only the latest shared image in the folder.
            if (dir.exists()) {
                // すでにあるものは全部消します
                File[] files = dir.listFiles();
                for(File f: files) {
                    f.delete();
                }
            } else {
                // ディレクトリ作成
                dir.mkdirs();
            }

            // 画像ファイル作成
            File file = new File(picDir, fileName);

            if (file.createNewFile()) {
                stream = new FileOutputStream(file);

                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                } else {
                    stream.write(data);
                }
            }

            // The authority string must match a provider entry in the app's manifest for
            // getUriForFile to succeed.
            uri = FileProvider.getUriForFile(
                    self_cont,
                    "com.android.billingclient.fileprovider",            // name定義
                    file);        // file定義
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Throwable t) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    // Ignore exception
                }
            }
        }

        return uri;
    }


    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Returns true only if write-storage permission is already granted. Otherwise it starts the
     * asynchronous system request and returns false at once, so callers must ask again later to
     * learn the user's answer.
     */
    public static boolean checkSelfPermissions(){

        if (ContextCompat.checkSelfPermission(self_act,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(self_act,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            }

            // FALSE
            ActivityCompat.requestPermissions(self_act,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            return false;
        } else {

            // TRUE
            return true;
        }
    }
    /**
     * The result of the storage request is not acted on, granted or not; the next
     * checkSelfPermissions call reads the actual state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    // onRequestPermissionsResult()を終了
                    return;
                }

            }
            return;
        }
    }

    /**
     * Returns true when Tapjoy push notifications are disabled.
     */
    public static boolean checkPermissionOfNotification() {
        return Tapjoy.isPushNotificationDisabled();
    }
    public static void NotificationSet(boolean set) {
        Tapjoy.setPushNotificationDisabled(set);
    }
    /**
     * Connects Tapjoy with SDK logging enabled; success and failure are only logged.
     */
    private void TapjoyConnect(String sdk_key) {
        Hashtable connectFlags = new Hashtable();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

        Tapjoy.connect( self_act, sdk_key, connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Log.i("NewPig", "NewPig : TapjoyConnect Success");
                    }

                    @Override
                    public void onConnectFailure() {
                        Log.i("NewPig", "NewPig : TapjoyConnect Failure");
                    }
                });
    }


    public static native void onCancel();
    public static native void onSuccess(String adj_str);

    /**
     * Stays true from onUserRewarded until the next show_ad_movie command resets it, so native
     * code can read it after the ad closes.
     */
    public static boolean isAdMovieReward_Java(){
        return m_isVideoRewardCompleted;
    }

    /**
     * Banner visibility the game asked for. It is read by the post-layout task in initAdMob, and
     * bannerView sets it to false when no banner exists.
     */
    public boolean isBanner = true;

    /**
     * Static JNI entry for showing or hiding the banner; the change is applied later on the UI
     * thread.
     */
    public static void setBannerAd( boolean value) {
        my.bannerView( value);
    }

    /**
     * Reports the container's actual visibility, so it lags behind bannerView until the posted
     * change has run.
     */
    public boolean isShowBannerAd() {
         if( ad_layout.getVisibility() == View.VISIBLE){
             return true;
         }

        return false;
    }

    public static boolean isShowBannerAd_Java(){
        NewPigActivity app = (NewPigActivity)self_act;
        return app.isShowBannerAd();
    }

    /**
     * Returns the SHA-256 of the input's default-charset bytes as 64 lowercase hex characters, or
     * an empty string if SHA-256 is unavailable.
     */
    public static String generatingSha256Str(String input) {
        StringBuffer buffer = new StringBuffer();

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input.getBytes());
            byte[] hash = digest.digest();

            for (int i = 0; i < hash.length; i++) {
                // %02x on a Byte formats it as unsigned with zero padding, so byte -1 becomes "ff"
                // and byte 10 becomes "0a".
                buffer.append(String.format("%02x", hash[i]));
            }

            return buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";

    }


    /**
     * Sends a named custom event through the Tenjin SDK instance for this key.
     */
    public static void sendTenjinCustomEvent(String customEvent) {
        TenjinSDK instance = TenjinSDK.getInstance(self_cont, "YOUR_TENJIN_API_KEY");
        instance.eventWithName(customEvent);
    }

    // Device check bits: base 8, +1 if "su" runs, +2 if developer settings are on, +4 if adb is on
    public static int checkIDFA()
    {
        int check_val = 0;

        boolean isRooted = true;

        try {
            // If starting su throws, no su binary could be run and the device counts as not
            // rooted. When it starts, destroy ends the process straight away.
            Runtime.getRuntime().exec("su").destroy();
        } catch (Exception e) {
            isRooted = false;
        }

        boolean isDevelopmentSettingsEnabled = Settings.Secure.getInt(my.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
        boolean isAdbEnabled = Settings.Secure.getInt(my.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) == 1;

        // For example, a device with su available and ADB on but developer settings off gives 8 +
        // 1 + 4 = 13. The result always lies between 8 and 15.
        check_val = 8;

        if (isRooted) {
            check_val += 1;
        }

        if (isDevelopmentSettingsEnabled) {
            check_val += 2;
        }

        if (isAdbEnabled) {
            check_val += 4;
        }

       return check_val;
    }

    public static int getReachableStatus() {
        int status  = 0;    // 0:非接続, 1:mobile, 2:wifi

        // 接続情報の管理クラスを取得する
        ConnectivityManager cm = (ConnectivityManager) self_cont.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 接続しているネットワークの情報を取得する
        NetworkInfo info = cm.getActiveNetworkInfo();

        // 情報が取得できなかった場合(非接続)はそのまま返す
        if ((info == null) || (!info.isConnected())) {
            return status;
        }

        // Only mobile and Wi-Fi are recognised, so any other connected network type, such as
        // Ethernet, returns 0 just like no connection.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            status = 1;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            status = 2;
        }

        return status;
    }


    /**
     * Requests details for the fixed list of in-app products. Purchases can only start for ids
     * returned here, so a product added to the store must also be listed here before startPurchase
     * can find it.
     */
    void querySkuList() {
        Log.d("billing", "querySkuList IN\"");

        ImmutableList < QueryProductDetailsParams.Product > productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixpoint_2400")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixpoint_14400")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixpoint_52000")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixpoint_170000")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixpremium_option")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixspecial_650")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixspecial_2000")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixspecial_5000")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixrank_160")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixrank_650")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("mixrank_2000")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()

                );

        Log.d("billing", "querySkuList TEST1\"" );
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        Log.d("billing", "querySkuList TEST2\"" );

        ProductDetailsResponseListener productDetailsResponseListener =
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        Log.d("billing", "querySkuList TEST3\"" );
                        // check billingResult
                        // process returned productDetailsList

                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // Appends without clearing first, so calling this again, as
                            // requestPendingCheck does, adds duplicate entries.
                            arrayProductDetails.addAll(productDetailsList);
                            if (productDetailsList != null) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    String productId = productDetails.getProductId();
                                    // For in-app products the one-time offer holds the
                                    // store-formatted price string that sendAnalytics later
                                    // parses.
                                    String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    Log.d("billing", "querySkuList Sku=" +  productId + "Price=" + price + "\n");
                                }
                            } else {
                                Log.d("billing", "querySkuList No Sku\"" );
                            }
                        } else {
                            Log.d("billing", "querySkuList ERROR1\"" );
                            showResponseCode(responseCode);
                        }

                    }
                };

        // The result arrives asynchronously on the listener above; nothing waits for it.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                productDetailsResponseListener
        );

    }



    /**
     * Launches the Play purchase flow for one product. The result comes back through
     * onPurchasesUpdated, not from this call.
     */
    void startPurchase(String productId) {

        Log.d("billing", "startPurchase IN" + " sku="+productId );
        ProductDetails productDetails = getSkuDetails(productId);
        // Happens when product details have not loaded yet or the id is not in querySkuList's
        // list; no callback reaches native code in that case.
        if (productDetails == null) {
            return;
        }

        ImmutableList < BillingFlowParams.ProductDetailsParams > productList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .build();

        // Uses this activity as the host for the purchase screen.
        billingClient.launchBillingFlow(this, billingFlowParams);

    }



    /**
     * Linear search of the loaded details; it returns null when the id is unknown or the list is
     * still empty.
     */
    ProductDetails getSkuDetails(String productId) {

        Log.d("billing", "getSkuDetails IN" + " sku="+productId );

        if (arrayProductDetails == null) {
            Log.d("billing", "getSkuDetails arrayProductDetails is null" );
            return null;
        }

        ProductDetails info = null;

        // Breaks at the first match, so duplicates from repeated queries do not change the result.
        for (ProductDetails product : arrayProductDetails) {
            if (product.getProductId().equals(productId)) {
                info = product;
                Log.d("billing", "getSkuDetails productId=" + product.getProductId() );
                break;
            }
        }

        if (info == null) {
            Log.d("billing", productId + "is not found");
        }

        return info;
    }

    /**
     * Called by the billing client for every purchase update. Updates are processed only while
     * product_id_str marks a purchase started from requestPurchasing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


        Log.d("billing", "onPurchasesUpdated :" + product_id_str);

        // Updates arriving with no purchase in progress are dropped here. Owned purchases are
        // instead picked up by queryOwned_v4.
        if( product_id_str == null) {
            Log.d("billing", "onPurchasesUpdated return");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

            for (Purchase purchase : purchases) {
                // An already-acknowledged purchase needs no acknowledge or consume, so it goes
                // straight to the server check.
                if (!purchase.isAcknowledged()) {
                    handlePurchase(purchase);
                } else {

                    checkPurchase(purchase);
                }
            }

        } else {
            // Covers user cancel, errors, and an OK result with a null list; the game is told the
            // purchase was cancelled. product_id_str is not cleared on this path.
            showResponseCode(responseCode);
            onCancel();
        }
    }


    /**
     * Finishes a purchase according to its state and returns a short state label for logging.
     * Completed purchases are acknowledged or consumed before checkPurchase, so the server check
     * runs only after Play has recorded the step.
     */
    @NonNull
    String handlePurchase(Purchase purchase) {
        int state = purchase.getPurchaseState();
        Log.d("billing", "handlePurchase :  purchaseState=" + state);

        String summary = "error";
        if (state == Purchase.PurchaseState.PURCHASED) {
            summary = "purchased";

            // Only the first product id is looked at. An id containing "premium" is acknowledged
            // and stays owned. Every other product is consumed below so it can be bought again.
            if (purchase.getProducts().get(0).contains("premium")) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    AcknowledgePurchaseResponseListener responseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode != BillingClient.BillingResponseCode.OK) {
                                product_id_str = null;
                                onCancel();
                            } else {
                                checkPurchase(purchase);
                            }

                            showResponseCode(responseCode);
                        }
                    };

                    billingClient.acknowledgePurchase(params, responseListener);
                } else {
                    checkPurchase(purchase);
                }
            } else {
                // Consuming acknowledges the purchase and frees the product for another purchase.
                // On failure the game gets onCancel, and no server check is made.
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.d("billing", "onConsumeResponse:" + purchase.getProducts().get(0));

                        int responseCode = billingResult.getResponseCode();
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            product_id_str = null;
                            onCancel();
                        } else {
                            checkPurchase(purchase);
                        }

                        showResponseCode(responseCode);
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        } else if (state == Purchase.PurchaseState.PENDING) {
            // A pending purchase still goes to the server check; if the server accepts it,
            // checkPurchase marks the product id with a trailing "&" so native code can tell it
            // apart.
            checkPurchase(purchase);
            summary = "pending";
        } else if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            // Cancels the purchase in progress and tells native code.
            product_id_str = null;
            onCancel();
            summary = "unspecified state";
        }

        return summary;
    }

    
    /**
     * Restores owned in-app purchases. It skips ones that are not completed and a premium purchase
     * the game already reports as unlocked, then hands the first remaining one to handlePurchase.
     * Native code receives onCancel when the query fails or nothing qualifies.
     */
    void queryOwned_v4() {
        purchased_check = false;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            Log.d("billing", "queryOwned_v4: onCancel3");
                            onCancel();
                        } else {
                            for (Purchase purchase : purchases) {
                                Log.d("billing", "queryOwned_v4:" + purchase.getProducts().get(0));

                                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                    Log.d("billing", "queryOwned_v4 continue1:" + purchase.getPurchaseState());
                                    continue;
                                }

                                // getPremium asks native code for the premium state, so this check
                                // depends on the game having already applied an earlier premium
                                // purchase.
                                boolean isPremium = getPremium();
                                if (purchase.getProducts().get(0).contains("premium") && isPremium) {
                                    Log.d("billing", "queryOwned_v4 continue2:" + isPremium);
                                    continue;
                                }

                                // Only the first eligible purchase is handled
                                purchased_check = true;
                                handlePurchase(purchase);
                                break;
                            }

                            // Covers an empty list and a list where every purchase was skipped.
                            if (!purchased_check) {
                                Log.d("billing", "queryOwned_v4: onCancel2");
                                onCancel();
                            }
                        }

                    }
                }
        );
    }
    
    /**
     * Fetches the in-app purchase history and only logs it; no game state changes.
     */
    void queryPurchaseHistory() {
        
        QueryPurchaseHistoryParams queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        
        PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {

            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {
                // check billingResult
                // process returned Order History List
                int responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK) {
                    if (purchasesHistoryList == null || purchasesHistoryList.size() == 0) {
                        Log.d("billing", "queryPurchaseHistory No History" );
                    } else {
                        for (PurchaseHistoryRecord purchase : purchasesHistoryList) {
                            Log.d("billing", "queryPurchaseHistory:" + purchase.toString());
                        }
                    }
                } else {
                    Log.d("billing", "showResponseCode8" );
                    showResponseCode(responseCode);
                }
            }
        };

        billingClient.queryPurchaseHistoryAsync(
                queryPurchaseHistoryParams,
                purchaseHistoryResponseListener
        );

    }

    /**
     * Logs the name of a billing response code. Codes not listed produce no log line.
     */
    void showResponseCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.d("billing", "FEATURE_NOT_SUPPORTED" );
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Log.d("billing", "SERVICE_DISCONNECTED" );
                break;
            case BillingClient.BillingResponseCode.OK:
                Log.d("billing", "OK" );
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.d("billing", "USER_CANCELED" );
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                Log.d("billing", "SERVICE_UNAVAILABLE" );
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.d("billing", "BILLING_UNAVAILABLE" );
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Log.d("billing", "ITEM_UNAVAILABLE" );
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.d("billing", "DEVELOPER_ERROR" );
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Log.d("billing", "ERROR" );
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.d("billing", "ITEM_ALREADY_OWNED" );
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.d("billing", "ITEM_NOT_OWNED" );
                break;
        }
        
        
    }

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts the purchase's original JSON to the verification server. A reply body of exactly "1"
     * counts as valid; any other body or a network failure cancels. In every outcome
     * product_id_str is cleared before onSuccess or onCancel is called.
     */
    void checkPurchase(Purchase purchase) {
        Log.d("billing", "checkPurchase : in "+purchase.getPurchaseToken());
        String postURL = "https://purchase-check.example/ssl/api/purchase/checkpurchase.php";

        final OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, purchase.getOriginalJson());
        Request request = new Request.Builder()
                .url(postURL)
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the request asynchronously and invokes these callbacks on an OkHttp worker
        // thread, so onSuccess and onCancel reach native code from that thread rather than the UI
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("billing", "checkPurchase : err3" );
                product_id_str = null;
                onCancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseString = response.body().string();
                if (responseString != null) {
                    // The comparison is exact, so whitespace or a newline after "1" is treated as
                    // a rejection.
                    if ("1".equals(responseString)) {
                        String purchaseProduct = purchase.getProducts().get(0);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // Pending purchases are reported with "&" appended, for example
                            // "mixpoint_2400&", and are not sent to analytics until completed.
                            purchaseProduct += "&";
                        } else {
                            sendAnalytics(purchase);
                        }
                        product_id_str = null;
                        onSuccess(purchaseProduct);
                        Log.d("billing", "checkPurchase : onSuccess="+purchaseProduct);
                    } else {
                        Log.d("billing", "checkPurchase : onCancel="+responseString );
                        product_id_str = null;
                        onCancel();
                    }
                } else {
                    Log.d("billing", "checkPurchase : responseString NULL" );
                    product_id_str = null;
                    onCancel();
                }
            }
        });
    }

    /**
     * When true, sendAnalytics reports nothing.
     */
    boolean isPurchaseTest = false;

    /**
     * Reports a completed purchase to Tenjin as a single JPY transaction with the receipt and
     * signature. The price comes from the loaded product details, so nothing is sent if those
     * details are missing.
     */
    void sendAnalytics(Purchase purchase) {
        if (isPurchaseTest) {
            return;
        }
        int price = 0;
        ProductDetails productDetails = getSkuDetails(purchase.getProducts().get(0));
        if (productDetails != null) {
            // Every non-digit character is removed from the formatted price, so a price shown as
            // "¥1,200" becomes 1200.
            price = Integer.parseInt(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice().replaceAll("[^0-9]", ""));
        }

        if (price > 0) {
            TenjinSDK instance = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");

            instance.transaction( purchase.getProducts().get(0), "JPY", 1, price, purchase.getOriginalJson(), purchase.getSignature());
        }
    }
    

    /**
     * Places the text on the clipboard as plain text labelled "Copied Text". The clipboard work is
     * posted to the UI thread, so exceptions raised there are not caught by this try block.
     */
    public static void copyTextToClipboard( String text ) {

        try {
            Log.d("cocos2dx", "copyTextToClipboard " + text);
            Runnable r = new Runnable() {
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                }
            };

            NewPigActivity app = (NewPigActivity)self_act;
            app.runOnUiThread(r);
        } catch (Exception e) {
            Log.d("cocos2dx", "copyTextToClipboard error");
            e.printStackTrace();
        }

    }

            // ACTIVITY LIFECYCLE
    public void onStart(){
        super.onStart();
    }
    public void onStop() {

        super.onStop();
    }



    /**
     * Resumes the banner, then passes any uid query parameter from a view intent to native code.
     * Because the intent stays set after being handled, each resume sends the same uid again until
     * a new intent replaces it. A link without uid passes null.
     */
    @Override

    public void onResume() {


        super.onResume();
        if(adView != null) {
            adView.resume();
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (null != uri) {
                String uid = uri.getQueryParameter("uid");
                Log.i("URL Scheme TEST", "uid=" + uid);
                setUniqueID(uid);
            }
        }

        // Tenjin connect runs on every resume, not only on first launch.
        TenjinSDK instance = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        instance.connect();

    }

    /**
     * Replacing the stored intent lets onResume read the deep link that just arrived instead of
     * the one that started the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intentの再セット
        setIntent(intent);
    }
    /**
     * The banner is paused before and again after the superclass pause.
     */
    @Override

    public void onPause() {

        if(adView != null) {
            adView.pause();
        }

        super.onPause();

        if (adView != null) {
            adView.pause();
        }
    }
    private AdView adView = null;

    /**
     * Closes the billing connection and releases the banner. Clearing product_id_str afterwards
     * makes sure a later instance does not treat an old purchase as in progress.
     */
    @Override
    public void onDestroy() {

        billingClient.endConnection();


        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();

        product_id_str = null;
    }


    /**
     * Produces a new random UUID on every call; nothing is stored.
     */
    public static String getUUID(){

        UUID u1  = UUID.randomUUID();
        System.out.println( "UUID=>"+u1.toString());

        return u1.toString();
    }

    public static String getOSVersion( ) {
        // バージョン情報

        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    public static String getAppVer() {
        String appVersion = "";
        PackageManager packageManager = self_act.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(self_act.getPackageName(), PackageManager.GET_META_DATA);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Static JNI entry that forwards to shareSNS on the activity instance.
     */
    public static void shareSNS_Java( final int type, final String message, final String url, final String image_path) {

        NewPigActivity app = (NewPigActivity) self_act;

        app.shareSNS(type, message, url, image_path);
    }

    /**
     * Sends to one of two fixed apps. If the target app is not installed, its store page is opened
     * instead of sharing.
     */
    public void shareSNS( final int type, final String message, final String url, final String image_path) {

        Log.d( package_name, "call shareSNS");
        Log.d( package_name, "get image path " + image_path);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);

                    // Type 2 shares only the URL as plain text. Every other type value takes the
                    // default branch, which shares the message, URL and a cached copy of the
                    // image.
                    switch (type) {
                        default:
                            if(!isAppInstall("com.twitter.android")) {
                                doAppDL("com.twitter.android");
                            }
                            else {
                                intent.setType("image/png");
                                intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url + "\n");
                                intent.setPackage("com.twitter.android");

                                try {
                                    Uri uri;
                                    Bitmap bitmap = BitmapFactory.decodeFile( image_path);

                                    // Uses the static cache writer, so the image is handed out
                                    // through the FileProvider URI. An image that cannot be
                                    // decoded results in a null stream extra.
                                    uri = saveImage( getContentResolver(), bitmap, false);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }

                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_STREAM,uri);

                                    Log.d(package_name, "share image path: " + uri);
                                    startActivityForResult(intent, 11001);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // Its result returns with code 11002, which onActivityResult also reports
                        // as shareOK.
                        case 2://FACEBOOK
                            if(!isAppInstall("com.facebook.katana")) {
                                doAppDL("com.facebook.katana");
                            }
                            else {
                                intent.setPackage("com.facebook.katana");
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, url);

                                startActivityForResult(intent, 11002);
                            }
                            break;
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Writes the bitmap under the fixed name share_screen_shot.png in the external cache and
     * registers it in MediaStore by path. It returns the new row URI, or null when writing fails.
     */
    private Uri saveImageToCache(ContentResolver resolver, Bitmap bitmap) {
        OutputStream stream = null;
        long taken = System.currentTimeMillis();

        String picDir   = getExternalCacheDir() + File.separator + "snscache";

        String fileName = "share_screen_shot.png";

        try {
            // ディレクトリ作成
            File dir = new File(picDir);

            // Clearing the folder first ensures createNewFile succeeds for the fixed file name, so
            // the newest image is always written.
            if (dir.exists()) {
                // すでにあるものは全部消します
                File[] files = dir.listFiles();
                for (File f : files) {
                    f.delete();
                }
            } else {
                // ディレクトリ作成
                dir.mkdirs();

                Log.d(package_name, dir.toString() + " create");
            }


            // 画像ファイル作成
            File file = new File(picDir, fileName);

            if (file.createNewFile()) {
                stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
            }
        } catch (Exception e) {
            Log.w(package_name, e.toString());
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    // Ignore exception
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, picDir + File.separator + fileName);

        // Returns the inserted row URI, or null if the insert fails.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * The back key is only logged and then handled by the superclass as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d( package_name, "push back key");
        }

        return super.onKeyDown( keyCode, event);
    }

    /**
     * Reports installation by whether the package manager can find application info for the name.
     */
    private Boolean isAppInstall(String packageName){
        try{
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the Play Store page for the given package.
     */
    private void doAppDL(String packageName){
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    /**
     * Same hex SHA-256 as generatingSha256Str, with different failure results: if SHA-256 is
     * unavailable, md stays null, the update throws, the catch runs and null is returned. Input
     * and result are both logged.
     */
    public static String createSha256(String str){
        StringBuffer result = new StringBuffer();

        String ret = null;
        //“SHA-256”を生成
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("指定された暗号化アルゴリズムがありません");
        }

        try {
            // ハッシュ生成前にバイト配列に置き換える必要あり
            md.update(str.getBytes());
            byte[] md_byte = md.digest();
            int temp;
            for (int i=0; i < md_byte.length; i++){
                // Masking with 0xff turns a negative byte into 0 to 255. A value of 15 or less
                // gets a leading zero, so 0x0a becomes "0a" rather than "a".
                temp = md_byte[i] & 0xff;
                if (temp <= 0xf){
                    // 1桁の場合、: 0× → 00×
                    result.append("0");
                }

                result.append(Integer.toHexString(temp));
            }
            ret=result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d( package_name, "createSha256 message => " + str );
        Log.d( package_name, "createSha256 result => " + ret );

        return ret;
    };


    /* for open ad */
    public static native void closeOpenAd();
    /**
     * Loads and shows app-open ads and keeps at most one loaded ad. After each show, or a failure
     * to load or show, it brings the banner back and calls closeOpenAd so the game can continue.
     */
    private class AppOpenAdManager {

        private static final String LOG_TAG = "AppOpenAdManager";
        private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
        private AppOpenAd appOpenAd = null;
        /**
         * isLoadingAd stops overlapping loads, and isShowingAd stops a second show while one is on
         * screen. loadTime marks when the current ad loaded, for the freshness check.
         */
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        private long loadTime = 0;

        /**
         * The activity argument is not kept; each load or show takes its own activity.
         */
        public AppOpenAdManager(Activity activity ) {

        }

        /**
         * Does nothing while a load is running or a fresh ad is held. With is_show true the ad is
         * shown as soon as it loads, which is how showAdIfAvailable continues after it has to load
         * first.
         */
        public void loadAd( Activity activity, boolean is_show) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable() ) {
                return;
            }

            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();

            Log.d( LOG_TAG, "try loadAd");
            Log.d( LOG_TAG, "is_show => " + is_show);

            // Requests the ad in portrait orientation.
            AppOpenAd.load( activity, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            Log.d(LOG_TAG, "Ad was loaded.");
                            Log.d( LOG_TAG, "is_show => " + is_show);

                            // Time taken in milliseconds when the ad arrives, so freshness counts
                            // from load, not from the request.
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = (new Date()).getTime();

                            if( is_show)
                                showAdIfAvailable(activity);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Called when an app open ad has failed to load.
                            Log.d(LOG_TAG, loadAdError.getMessage());
                            Log.d(LOG_TAG, "onAdFailedToLoad");
                            // A failed load lets the game continue: the banner returns and
                            // closeOpenAd is called, so the game does not wait for an ad that will
                            // not come.
                            isLoadingAd = false;
                            my.bannerView(true);
                            closeOpenAd();
                        }
                    });
        }

        /**
         * An ad is usable only if one is held and it loaded less than four hours ago.
         */
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /**
         * Compares elapsed milliseconds with hours times 3,600,000. For numHours 4 the limit is
         * 14,400,000 ms, so an ad loaded 4 hours and 1 ms ago counts as stale.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /**
         * Shows the held ad, or starts a load that shows it once ready. Either way, native code
         * eventually gets closeOpenAd, except while an ad is already showing.
         */
        public void showAdIfAvailable(Activity activity) {

            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                loadAd(activity, true);
                return;
            }

            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    // The shown ad cannot be reused, so it is dropped and a new one loaded for
                    // later, without showing it.
                    appOpenAd = null;
                    isShowingAd = false;

                    Log.d(LOG_TAG, "Ad dismissed fullscreen content.");

                    loadAd( activity, false);
                    my.bannerView(true);
                    closeOpenAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(LOG_TAG, adError.getMessage());
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd( activity, false);
                    my.bannerView(true);
                    closeOpenAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d(LOG_TAG, "Ad showed fullscreen content.");
                }
            });
            // Set before show so a second call made while the ad is opening returns early.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

    }

    /**
     * Created in initAdMob, so it stays null until AppLovin initialization has completed.
     */
    private AppOpenAdManager appOpenAdManager;
    /**
     * Shared by the interstitial and rewarded loads; reset to 0 by onAdLoaded and raised by
     * onAdLoadFailed.
     */
    private int retryAttempt = 0;

    /**
     * Returns false only when the manager has not been created yet. True means the show request
     * was posted, not that an ad appeared; completion is signalled through closeOpenAd.
     */
    public static boolean startOpenAd() {
        if( my.openAdAvailable()) {
            my.startOpenAdManager();
            return true;
        }
        return false;

    }

    public boolean openAdAvailable() {
        return appOpenAdManager != null;
    }

    /**
     * Any exception while showing still restores the banner and signals closeOpenAd, so the game
     * is not left waiting.
     */
    public void startOpenAdManager() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    appOpenAdManager.showAdIfAvailable(self_act);
                } catch (Exception e) {

                    bannerView(true);
                    closeOpenAd();
                }
            }
        });
    }

    /**
     * Posted to the UI thread. Without a banner view, isBanner is forced to false whatever was
     * asked, and any exception does the same.
     */
    public void bannerView( boolean value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (my.adView != null) {
                        if (value == true) {
                            my.ad_layout.setVisibility(View.VISIBLE);
                            my.isBanner = true;
                        } else {
                            my.ad_layout.setVisibility(View.INVISIBLE);
                            my.isBanner = false;
                        }
                    } else {
                        my.isBanner = false;
                    }
                } catch (Exception e) {
                    my.isBanner = false;
                }
            }
        });
    }


    /*
     * MaxAdListener Methods
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) { retryAttempt = 0; }
    /**
     * For interstitials, dissmissInterstitial is sent only when show_interstitial set the flag.
     * For rewarded ads, dissmissRewardvideo is sent when the reward was earned and cancelAdMovie
     * otherwise. Each hidden ad triggers a reload of its own format so the next one is ready.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {

        if( maxAd.getFormat() == MaxAdFormat.INTERSTITIAL) {
            if( m_isInterStitialDissmiss == true){
                m_isInterStitialDissmiss = false;
                dissmissInterstitial();
            }

            interstitialAd.loadAd();
        }

        if( maxAd.getFormat() == MaxAdFormat.REWARDED) {
            if( m_isVideoDissmiss) {
                m_isVideoDissmiss = false;
                dissmissRewardvideo();
            } else {
                cancelAdMovie();
            }
            rewardedAd.loadAd();
        }
    }
    @Override
    public void onAdClicked(MaxAd ad) {}
    /**
     * A load failure of either ad raises the shared counter and, after the delay, reloads both
     * ads, including one that may have loaded fine.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Ad failed to load
        // Retry with exponentially increasing delays, capped at 64 seconds

        retryAttempt++;
        // The exponent is min(6, retryAttempt): the first failure waits 2 s, the third 8 s, and
        // the sixth and later 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Handler() binds to the looper of the thread delivering this callback, and the
                // reload of both ads runs there after the delay.
                interstitialAd.loadAd();
                rewardedAd.loadAd();
            }
        }, delayMillis );
    }
    /**
     * A failed show ends the ad for the game just like a dismissal, and starts the next load. On
     * the rewarded path this always reports dissmissRewardvideo.
     */
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {

        if( ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            dissmissInterstitial();
            // Interstitial ad failed to display; load the next ad.
            interstitialAd.loadAd();
        }
        if( ad.getFormat() == MaxAdFormat.REWARDED) {
            dissmissRewardvideo();
            rewardedAd.loadAd();
        }

    }

    /*
     * MaxRewardedAdListener Methods
     */
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {}
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {}
    /**
     * Setting both flags here makes onAdHidden report the dismissal as a completed reward, and
     * lets isAdMovieReward_Java return true.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        m_isVideoRewardCompleted = true;
        m_isVideoDissmiss = true;
        // Rewarded ad was displayed and user should receive the reward
    }

    /*
     * MaxAdRevenueListener Method
     */
    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {

    }
}
