/*
 * Application-wide services for a courier tracking app: it keeps tracking history records in
 * shared preferences, schedules and cancels exact alarms that deliver a notification broadcast for
 * a record, handles clipboard copy and paste, and decides which ad network fills each native,
 * banner or interstitial slot. Three rotation methods step one shared counter,
 * AppConfig.adCounter, so native, banner and interstitial requests all move the same position
 * through their three configured slots. Each native or banner request carries a fail level: 0 for
 * the first try, 1 for the other network's retry and 2 for the affiliate fallback, where the chain
 * ends. Interstitials are gated by the static adsEnabled flag, which a CountDownTimer of
 * AppConfig.adIntervalMillis sets back to true. onCreate must run first, since it sets the static
 * context, the file cache and the analytics instance that the other methods read.
 */
package courier.tracking.all;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import c.e;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.storage.util.FileStorage;

import courier.tracking.all.config.AppConfig;
import courier.tracking.all.model.PromoInfo;
import courier.tracking.all.model.TrackingRecord;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;

public class MyApplication extends Application {

    /**
     * Builds the shared tracker from the global_tracker XML on the first call and returns that
     * same static instance afterwards; synchronized so two threads cannot both see null and build
     * two trackers. It relies on analytics having been set in onCreate.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Set in onCreate, so getAppContext returns null before that; methods that run outside any
     * activity read their context from here.
     */
    private static Context appContext;
    private static GoogleAnalytics analytics;
    /**
     * Built lazily by getTracker and shared by the whole process.
     */
    private static Tracker tracker;
    // registered once, by the first scheduleNotification call
    private AlarmReceiver alarmReceiver;
    /**
     * When additionalData is null and launchURL is set, launchURL is parsed as a URI and opened in
     * a viewer. Every other case brings MainActivity forward.
     */
    private class OpenedNotificationHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult received) {
            Intent intent;
            if (received.notification.payload.additionalData != null) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            } else if (received.notification.payload.launchURL != null){
                Log.e("OneSignalExample", "OneSignal App notification.payload.launchURL: " + received.notification.payload.launchURL);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(received.notification.payload.launchURL));
                // FLAG_ACTIVITY_NEW_TASK is required because the viewer is started from the
                // application context rather than from an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return;
            } else{
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
            // REORDER_TO_FRONT brings an already running MainActivity forward instead of stacking
            // a second copy; NEW_TASK is again needed because the caller is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public static Context getAppContext() {
        return MyApplication.appContext;
    }
    /**
     * Interstitial gate: showInterstitial and showInterstitialAd do nothing while it is false. It
     * is cleared when an ad is shown and set back to true when adTimer finishes.
     */
    public static boolean adsEnabled = true;
    /**
     * Puts the text on the clipboard with the message as its label, shows the message as a
     * centered toast in 16sp text, and returns the message unchanged to the caller.
     */
    public String copyToClipboard(String text, String message){
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(message, text);
        clipboard.setPrimaryClip(clip);
        Toast toast = Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT);
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setTextSize(16);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return message;
    }

    public void showStyledDialog(Activity activity) {
        new e.a_2().a(false).a(getResources().getString(R.string.app_name))
                .c(Color.parseColor("#ED6C15"))
                .d(Color.parseColor("#ED6C15"))
                .e(Color.parseColor("#ED6C15"))
                .b(4).a(2)
                .a().a(activity);
    }

    /**
     * Copies the first clipboard item's text into the field. A missing clip, an item without text
     * and a null field all produce the same red, centered toast and leave the field untouched.
     */
    public void pasteFromClipboard(EditText et){
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        ClipData.Item item = clip != null ? clip.getItemAt(0) : null;
        if (item == null || item.getText() == null || et == null){
            Toast toast = Toast.makeText(getApplicationContext(), "Copied text not found in clipboard", Toast.LENGTH_SHORT);
            TextView v = toast.getView().findViewById(android.R.id.message);
            v.setTextColor(Color.RED);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        et.setText(item.getText());
    }

    /**
     * Stores the record as JSON in the CourierHistory preferences under its status code as a
     * string key; for example, status code 42 becomes key "42". The timestamp is set to null
     * before serializing, so a saved item carries no scheduled time. scheduleNotification writes
     * the same key with the time set, so whichever call runs later wins. commit writes
     * synchronously before returning.
     */
    public void saveHistoryItem(TrackingRecord trackingRecord) {
        SharedPreferences preferences = appContext.getSharedPreferences("CourierHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        trackingRecord.setTimestamp(null);
        preferencesEditor.putString(trackingRecord.getStatusCode()+"", new Gson().toJson(trackingRecord));
        preferencesEditor.commit();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void scheduleNotification(TrackingRecord trackingRecord, Calendar time) {
        int sdkVersion = Build.VERSION.SDK_INT;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        alarmIntent.addCategory("android.intent.category.DEFAULT");
        alarmIntent.putExtra("historyTimeInt", trackingRecord.getStatusCode()+"");
        alarmIntent.setClass(this, AlarmReceiver.class);
        // cancelNotification rebuilds this same action, category, target class and request code;
        // if anything here changes, it must change there too, or the lookup for the scheduled
        // alarm will no longer match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getAppContext(), trackingRecord.getStatusCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android O and later the receiver is also registered at runtime for this action. The
        // field keeps the instance, so this happens once per process.
        if (sdkVersion >= Build.VERSION_CODES.O && alarmReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("android.media.action.DISPLAY_NOTIFICATION");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            alarmReceiver = new AlarmReceiver();
            appContext.registerReceiver(alarmReceiver, intentFilter);
        }
        SharedPreferences preferences = appContext.getSharedPreferences("CourierHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        trackingRecord.setTimestamp(time);
        preferencesEditor.putString(trackingRecord.getStatusCode()+"", new Gson().toJson(trackingRecord));
        preferencesEditor.commit();
        // The alarm call depends on the API level: plain set below KitKat, setExact from KitKat up
        // to Marshmallow, and setExactAndAllowWhileIdle from Marshmallow on so the alarm still
        // fires in Doze. Each branch returns, so exactly one alarm is set.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION_CODES.KITKAT <= sdkVersion && sdkVersion < Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
                return;
            }
            if (sdkVersion >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
                return;
            }
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
    }

    /**
     * Fills a native ad slot from the network that nextAdType picks: 1 is the AdMob unified native
     * ad, 2 is the Audience Network native ad, and any other value is the affiliate card. Fail
     * level 0 lets the chosen network fall back to the other one and then to the affiliate card.
     */
    public void showAd(String from, View progress, Context context, LinearLayout addcon) {
        int adType = this.nextAdType();
        if (adType == 1) {
            this.showAdmobUnifiedAd(from, progress, context, addcon, 0);
        } else if (adType == 2){
            this.showFacebookNativeAd(from, progress, context, addcon, 0);
        } else {
            this.showAffiliateAd(from, progress, context, addcon, 0);
        }
    }

    /**
     * Requests the next interstitial through shouldShowAd(0), which also advances the shared
     * adCounter; callers use the result to decide whether to start the cooldown.
     */
    public boolean shouldShowInterstitial(){
        return this.shouldShowAd(0);
    }

    /**
     * Builds an affiliate card from a random entry in the cached list and replaces the container's
     * content with it. Nothing happens when the device is offline, when no entry is available or
     * when AppConfig.loadCount is 0. A from value of "banner" picks the compact layout; any other
     * value, including null, picks the full one.
     */
    public void showAffiliateAd(String from, View progress, Context context, LinearLayout addcon, int fail) {
        if (!isNetworkAvailable()) {
            return;
        }
        final PromoInfo affiliate = this.getRandomAffiliateAd();
        if (affiliate == null || AppConfig.loadCount == 0) {
            return;
        }
        CardView cardView;
        if (from != null && from.equals("banner")) {
            cardView = (CardView) LayoutInflater.from(context).inflate(R.layout.affi_native_banner_ad, addcon, false);
        } else {
            cardView = (CardView) LayoutInflater.from(context).inflate(R.layout.affi_native_ad, addcon, false);
        }
        ImageView iconView = cardView.findViewById(R.id.ad_app_icon);
        // Images load through Glide with the application context, so the request is not tied to
        // the hosting activity; DiskCacheStrategy.ALL caches both the source and the resized image
        // on disk. A missing URL leaves the layout's default image.
        if (isValidString(affiliate.getIconImage())){
            Glide.with(appContext).load(affiliate.getIconImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(iconView);
        }
        TextView headline = cardView.findViewById(R.id.ad_headline);
        if (isValidString(affiliate.getTitle())){
            headline.setText(affiliate.getTitle());
        } else {
            headline.setText("");
        }

        TextView advertiser = cardView.findViewById(R.id.ad_advertiser);
        if (isValidString(affiliate.getPubName())) {
            advertiser.setText("Sponsored By " + affiliate.getPubName());
        } else {
            advertiser.setText("Sponsored");
        }

        TextView body = cardView.findViewById(R.id.ad_body);
        if (isValidString(affiliate.getMessage())){
            body.setText(affiliate.getMessage());
        } else {
            body.setText("");
        }
        ImageView bannerView = cardView.findViewById(R.id.ad_media);
        if (isValidString(affiliate.getBannerImage())){
            Glide.with(appContext).load(affiliate.getBannerImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bannerView);
        }

        RelativeLayout adPriceCon = cardView.findViewById(R.id.ad_price_con);
        TextView adPrice = cardView.findViewById(R.id.ad_price);
        TextView adOffer = cardView.findViewById(R.id.ad_offer);
        // The price row is hidden only when both price and offer are empty; if either one is
        // present, the other is set to "" and the row stays visible.
        if (isValidString(affiliate.getPrice()) || isValidString(affiliate.getOffer())){
            if (isValidString(affiliate.getPrice())){
                adPrice.setText(affiliate.getPrice());
            } else {
                adPrice.setText("");
            }
            if (isValidString(affiliate.getOffer())){
                adOffer.setText(affiliate.getOffer());
            } else {
                adOffer.setText("");
            }
        } else {
            adPriceCon.setVisibility(View.GONE);
        }
        Button callToAction = cardView.findViewById(R.id.ad_call_to_action);
        if (isValidString(affiliate.getButtonName())){
            callToAction.setText(affiliate.getButtonName());
        }
        // The whole card and the button both open the same link; openUrl does nothing when the
        // device is offline.
        LinearLayout adCtaConMain =  cardView.findViewById(R.id.ad_con_main);
        adCtaConMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1.0F, 0.8F));
                openUrl(affiliate.getLink());
            }
        });
        callToAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1.0F, 0.8F));
                openUrl(affiliate.getLink());
            }
        });
        // Clearing first makes repeated calls replace the previous ad instead of stacking cards.
        addcon.removeAllViews();
        addcon.addView(cardView);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Current AdMob interstitial, whether still loading or loaded; onAdClosed sets it back to null
     * so the next load builds a fresh one.
     */
    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Current Audience Network interstitial; loadFacebookInterstitial replaces it unless one is
     * already loaded and still valid.
     */
    InterstitialAd facebookInterstitial;
    /**
     * Cooldown between interstitials: each start runs for AppConfig.adIntervalMillis, and onFinish
     * sets adsEnabled to true. Calling start again restarts the full interval.
     */
    CountDownTimer adTimer;
    /**
     * Storage that holds the affiliate list file read by getRandomAffiliateAd; it is created in
     * onCreate.
     */
    FileStorage fileCache;
    /**
     * The last affiliate list that parsed successfully. It is kept between calls, so empty content
     * or a read failure later still yields entries from it.
     */
    ArrayList<PromoInfo> affiliateAds = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialization, because saveHistoryItem, scheduleNotification and
        // the Glide calls read appContext.
        MyApplication.appContext = getApplicationContext();
        // Opened notifications go to OpenedNotificationHandler;
        // unsubscribeWhenNotificationsAreDisabled(true) drops the push subscription when the user
        // turns notifications off.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OpenedNotificationHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        c.e.a(appContext);
        fileCache = new FileStorage(getApplicationContext());
        analytics = GoogleAnalytics.getInstance(this);

        // AdMob is initialized only when an app id is configured; Audience Network is always
        // initialized.
        if (AppConfig.admobAppId != null && !AppConfig.admobAppId.isEmpty()) {
            MobileAds.initialize(this, AppConfig.admobAppId);
        }
        AudienceNetworkAds.initialize(this);
        // The one-second tick does nothing; only onFinish matters. Because adsEnabled already
        // starts as true, this first run only confirms it.
        adTimer = new CountDownTimer(AppConfig.adIntervalMillis, 1000){
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                MyApplication.adsEnabled = true;
            }
        }.start();
        // Preloads the first interstitial at launch, which also moves adCounter one step.
        shouldShowAd(0);
    }

    /**
     * Picks the interstitial network with nextAdNetwork and starts loading it: 1 is AdMob and 2 is
     * Audience Network, and each returns true only when a new request was sent. Any other value
     * means affiliate, which needs no loading and returns true only when AppConfig.showCount is 1.
     * Fail level 0 lets a failed load try the other network once.
     */
    public boolean shouldShowAd(int fail){

        int adType = this.nextAdNetwork();
        if (adType == 1) {
            return this.loadAdmobInterstitial(fail);
        } else if (adType == 2){
            return this.loadFacebookInterstitial(fail);
        } else {
            return AppConfig.showCount == 1;
        }
    }

    /**
     * Opens the link in whichever app handles ACTION_VIEW for its URI, using NEW_TASK because the
     * start comes from the application context. Returns false without acting when offline, and
     * true once the intent is sent.
     */
    public boolean openUrl(String link) {
        if (!isNetworkAvailable()) {
            return false;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        return true;
    }

    /**
     * Shows one interstitial if the cooldown allows it. A loaded, still valid Audience Network ad
     * comes first, then a loaded AdMob ad, and otherwise the affiliate activity.
     */
    public void showInterstitial(){
        if (adsEnabled) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()){
                // With clickCount at 0 the ad shows immediately. Otherwise AdLoadingActivity comes
                // up first and the ad is shown 1200 ms later through a Handler. This branch leaves
                // adsEnabled alone; the dismissal listener in loadFacebookInterstitial starts the
                // cooldown instead.
                if (AppConfig.clickCount == 0){
                    facebookInterstitial.show();
                } else {
                    Intent intent = new Intent(appContext, AdLoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            facebookInterstitial.show();
                        }
                    }, 1200L);
                }
            } else {
                if (admobInterstitial != null && admobInterstitial.isLoaded()){
                    admobInterstitial.show();
                    // The next interstitial is requested right after showing. If no request went
                    // out, the method returns before the cooldown starts, so adsEnabled stays
                    // true.
                    if (!shouldShowInterstitial()) return;
                } else {
                    showAffiliateActivity();
                    if (!shouldShowInterstitial()) return;
                }
                // Reached only when the next request was sent: the gate closes and the interval
                // restarts.
                adsEnabled = false;
                adTimer.start();
            }
        }
    }

    /**
     * The unit id is read from AppConfig.admobInterstitialId. Returns false when that id is empty
     * or an interstitial is already loaded, and true once a new request is sent.
     */
    public boolean loadAdmobInterstitial(int fail) {
        if (AppConfig.admobInterstitialId == null || AppConfig.admobInterstitialId.isEmpty()){
            return false;
        }
        if (this.admobInterstitial != null && this.admobInterstitial.isLoaded()) {
            return false;
        }
        this.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        this.admobInterstitial.setAdUnitId(AppConfig.admobInterstitialId);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        this.admobInterstitial.loadAd(adRequest);
        this.admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                admobInterstitial = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // After a first-try failure, Audience Network is tried once at level 1, so its own
                // error does not come back here. If that request goes out, the cooldown starts
                // immediately.
                if (fail == 0 && loadFacebookInterstitial(1)) {
                    MyApplication.adsEnabled = false;
                    adTimer.start();
                }
            }

        });
        return true;
    }

    /**
     * Starts the full-screen affiliate ad only when the device is online, AppConfig.showCount is 1
     * and the affiliate list has an entry; it then closes the ad gate and restarts the cooldown.
     * The getRandomAffiliateAd call here serves only as an availability check, but it still
     * reshuffles the list.
     */
    public void showAffiliateActivity(){
        if (!isNetworkAvailable()) {
            return;
        }
        if (AppConfig.showCount == 1 && this.getRandomAffiliateAd() != null) {
            Intent intent = new Intent(appContext, AffiliateAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            MyApplication.adsEnabled = false;
            adTimer.start();
        }
    }

    // Cycles through the three configured ad slots, one step per call.
    public int nextAdType() {
        // Example: a counter of 0 becomes 1 and returns nativeAdNetwork1; the next call reaches 2
        // and returns nativeAdNetwork2; the call after that reaches 3, returns nativeAdNetwork3
        // and resets to 0. Any counter outside 1 to 3 after the increment returns the slot-1
        // default and is not reset.
        ++AppConfig.adCounter;
        int lastAdType = AppConfig.nativeAdNetwork1;
        if (AppConfig.adCounter == 1) {
            lastAdType = AppConfig.nativeAdNetwork1;
        } else if (AppConfig.adCounter == 2) {
            lastAdType = AppConfig.nativeAdNetwork2;
        } else if (AppConfig.adCounter == 3) {
            lastAdType = AppConfig.nativeAdNetwork3;
        }
        if (AppConfig.adCounter == 3) {
            AppConfig.adCounter = 0;
        }
        return lastAdType;
    }

    /**
     * True for any non-null, non-empty string, so whitespace-only text counts as valid.
     */
    public boolean isValidString(String str){
        return (str != null && !str.isEmpty());
    }

    /**
     * Returns a random entry from the affiliate list file, or null. A missing file returns null
     * even if an earlier list is still held. Content that is empty, "null" or "[]" leaves the
     * previous list in place, and so does any read or parse failure, which is only printed.
     */
    public PromoInfo getRandomAffiliateAd(){
        try {

            String filePath = this.fileCache.getRootPath()+"/affi_ad_list.json";
            if (!this.fileCache.exists(filePath)) {
                return null;
            }
            String json = this.fileCache.readFile(filePath);
            if (json != null && !json.equals("null") && json.length() > 0 && !json.equals("[]")) {
                Gson gson = new Gson();
                // Parsing into a JSONArray first sends any payload that is not an array to the
                // catch before Gson sees it; the array text is then mapped to PromoInfo objects.
                JSONArray jsonArray = new JSONArray(json);
                Type type = new TypeToken<ArrayList<PromoInfo>>() {
                }.getType();
                this.affiliateAds = gson.fromJson(jsonArray.toString(), type);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (affiliateAds != null && affiliateAds.size() > 0){
            // The list is shuffled in place, so every call reorders the shared field; element 0
            // after the shuffle is the pick.
            Collections.shuffle(affiliateAds);
            Collections.shuffle(affiliateAds);
            return affiliateAds.get(0);
        } else {
            return null;
        }
    }


    /**
     * Banner counterpart of showAd: nextNativeAdType picks 1 for the AdMob native banner, 2 for
     * the Audience Network native banner and any other value for the affiliate banner, each
     * starting at fail level 0.
     */
    public void showHomeAd(String from, View progress, Context context, LinearLayout addcon) {
        int adType = this.nextNativeAdType();
        if (adType == 1) {
            this.showAdmobBanner(from, progress, context, addcon, 0);
        } else if (adType == 2){
            this.showFacebookBannerAd(from, progress, context, addcon, 0);
        } else {
            this.showAffiliateBanner(from, progress, context, addcon, 0);
        }
    }

    /**
     * This shares AppConfig.adCounter with nextAdType and nextAdNetwork, so calls to any of the
     * three move the same position. Example: after nextAdType returns nativeAdNetwork2 (counter 2),
     * this call moves the counter to 3, returns bannerAdNetwork3 and resets the counter to 0.
     */
    public int nextNativeAdType() {
        ++AppConfig.adCounter;
        int lastAdType = AppConfig.bannerAdNetwork1;
        if (AppConfig.adCounter == 1) {
            lastAdType = AppConfig.bannerAdNetwork1;
        } else if (AppConfig.adCounter == 2) {
            lastAdType = AppConfig.bannerAdNetwork2;
        } else if (AppConfig.adCounter == 3) {
            lastAdType = AppConfig.bannerAdNetwork3;
        }
        if (AppConfig.adCounter == 3) {
            AppConfig.adCounter = 0;
        }
        return lastAdType;
    }

    /**
     * Interstitial slot rotation used by shouldShowAd. It uses the same counter and the same 1, 2,
     * 3 then reset cycle as nextAdType, reading interstitialAdNetwork1 to 3.
     */
    public int nextAdNetwork() {
        ++AppConfig.adCounter;
        int lastAdType = AppConfig.interstitialAdNetwork1;
        if (AppConfig.adCounter == 1) {
            lastAdType = AppConfig.interstitialAdNetwork1;
        } else if (AppConfig.adCounter == 2) {
            lastAdType = AppConfig.interstitialAdNetwork2;
        } else if (AppConfig.adCounter == 3) {
            lastAdType = AppConfig.interstitialAdNetwork3;
        }
        if (AppConfig.adCounter == 3) {
            AppConfig.adCounter = 0;
        }
        return lastAdType;
    }

    /**
     * Latest Audience Network banner request. onAdLoaded compares against it, so a load from an
     * older request is ignored once a newer request has replaced the field.
     */
    private com.facebook.ads.NativeBannerAd nativeBannerAd;

    /**
     * Requests an Audience Network native banner and adds it to the container once it loads.
     * Without a configured banner id it goes straight to the affiliate banner. It does not check
     * connectivity before requesting, unlike the AdMob and affiliate paths.
     */
    public void showFacebookBannerAd(String from, View progress, Context context, LinearLayout addcon, int fail) {
        if (AppConfig.fbNativeBannerId != null && !AppConfig.fbNativeBannerId.isEmpty()) {
            this.nativeBannerAd = new com.facebook.ads.NativeBannerAd(this, AppConfig.fbNativeBannerId);
            this.nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fallback chain: a first failure tries the AdMob banner at level 1, and a
                    // failure there ends in the affiliate banner; a level-1 failure here goes
                    // straight to the affiliate banner.
                    if (fail == 0) {
                        showAdmobBanner(null, progress, context, addcon, 1);
                    } else if (fail == 1){
                        showAffiliateBanner(from, progress, context, addcon, 2);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    if (nativeBannerAd != null) {
                        nativeBannerAd.unregisterView();
                    }
                    if (progress != null){
                        progress.setVisibility(View.GONE);
                    }
                    // Rendered with the SDK's 100dp-height template and appended; the container is
                    // not cleared first, unlike the AdMob and affiliate paths.
                    View adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                    addcon.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            this.nativeBannerAd.loadAd();
        } else {
            showAffiliateBanner(from, progress, context, addcon, 2);
        }
    }

    /**
     * Loads an AdMob unified native ad into the compact admob_native_banner layout. It does
     * nothing when offline and uses the affiliate banner when no native id is configured. Video
     * starts unmuted here, unlike the full-size card.
     */
    private void showAdmobBanner(final String from, final View progress, final Context context, final LinearLayout addcon, final int fail) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AppConfig.admobNativeId == null || AppConfig.admobNativeId.isEmpty()){
            showAffiliateBanner(from, progress, context, addcon, 2);
            return;
        }
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, AppConfig.admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeContentAd) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // Inflated without a parent, so the root's layout parameters from XML are not
                // applied and addView gives default LinearLayout parameters.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_native_banner, null);
                fillUnifiedAdViewCompact(nativeContentAd, adView);
                addcon.removeAllViews();
                addcon.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A level-0 failure retries with the Audience Network banner at level 1; a level-1
                // failure ends in the affiliate banner.
                if (fail == 0) {
                    showFacebookBannerAd(from, progress, context, addcon, 1);
                } else if (fail == 1){
                    showAffiliateBanner(from, progress, context, addcon, 2);
                }
            }
        }).build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Always renders the affiliate card in the "banner" layout at level 0, whatever from value was
     * passed.
     */
    private void showAffiliateBanner(String from, View progress, Context context, LinearLayout addcon, int fail) {
        this.showAffiliateAd("banner", progress, context, addcon, 0);
    }

    /**
     * Full-size AdMob native ad inside a card; a from value of "home" picks the home layout. The
     * AdLoader is built with the application context, while the layout is inflated with the
     * caller's context. Video starts muted.
     */
    public void showAdmobUnifiedAd(final String from, final View progress, final Context context, final LinearLayout addcon, final int fail) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AppConfig.admobNativeId == null || AppConfig.admobNativeId.isEmpty()){
            showAffiliateAd(from, progress, context, addcon, 2);
            return;
        }
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, AppConfig.admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeContentAd) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (from != null && from.equals("home")) {
                    // The inflated card is kept in unifiedAdCard, and each load overwrites it.
                    unifiedAdCard = (CardView) LayoutInflater.from(context).inflate(R.layout.admob_native_unified_ad_home, addcon, false);
                } else {
                    unifiedAdCard = (CardView) LayoutInflater.from(context).inflate(R.layout.admob_native_unified_ad, addcon, false);
                }
                UnifiedNativeAdView adView = unifiedAdCard.findViewById(R.id.unified_native_adview);
                fillUnifiedAdView(nativeContentAd, adView);
                addcon.removeAllViews();
                addcon.addView(unifiedAdCard);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A level-0 failure retries with the Audience Network native ad at level 1; a
                // level-1 failure ends in the affiliate card.
                if (fail == 0) {
                    showFacebookNativeAd(from, progress, context, addcon, 1);
                } else if (fail == 1){
                    showAffiliateAd(from, progress, context, addcon, 2);
                }
            }
        }).build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    private CardView unifiedAdCard;
    private CardView nativeAdCard;

    /**
     * Registers each child view of the card with the UnifiedNativeAdView so the SDK can attribute
     * clicks and impressions, then fills every asset. Missing text assets become INVISIBLE and
     * keep their space, so the layout does not shift; a missing icon becomes GONE and frees its
     * space. setNativeAd comes last, after all views are registered and filled.
     */
    private void fillUnifiedAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Same filling as fillUnifiedAdView for the compact banner layout, but without a media view
     * and without setting the advertiser text.
     */
    private void fillUnifiedAdViewCompact(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Audience Network native ad drawn with the SDK's default template. It does nothing when
     * offline and uses the affiliate card when no native id is configured.
     */
    public void showFacebookNativeAd(final String from, final View progress, final Context context, final LinearLayout addcon, final int fail) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AppConfig.fbNativeId == null || AppConfig.fbNativeId.isEmpty()){
            showAffiliateAd(from, progress, context, addcon, 2);
            return;
        }
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, AppConfig.fbNativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Any card held in nativeAdCard is removed before falling back: level 0 tries
                // AdMob at level 1, and level 1 ends in the affiliate card.
                if (nativeAdCard != null) {
                    addcon.removeView(nativeAdCard);
                }
                if (fail == 0) {
                    showAdmobUnifiedAd(from, progress, context, addcon, 1);
                } else if (fail == 1){
                    showAffiliateAd(from, progress, context, addcon, 2);
                }
            }
            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != null) {
                    // unregisterView detaches any earlier view binding before the ad is rendered;
                    // the result is appended at full width and a fixed height of 1000 px, without
                    // clearing the container.
                    nativeAd.unregisterView();
                }
                if (progress != null){
                    progress.setVisibility(View.GONE);
                }
                View adView = NativeAdView.render(context, nativeAd);
                addcon.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();

    }

    /**
     * Deletes the history entry saved under this key, which is the status code as a string;
     * removing a key that is absent changes nothing.
     */
    public void removeHistoryItem(String timeInt) {
        SharedPreferences preferences = appContext.getSharedPreferences("CourierHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        //Remove record from history
        preferencesEditor.remove(timeInt);
        preferencesEditor.commit();
    }

    /**
     * Looks up the alarm that scheduleNotification set for this status code. FLAG_NO_CREATE
     * returns null instead of creating a PendingIntent when none matches, and matching compares
     * action, category and target class, not the extra. If a match exists, the alarm is cancelled
     * through the same PendingIntent retrieved again and a toast confirms it; otherwise a "not
     * found" toast appears.
     */
    public void cancelNotification(int timeInt) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        alarmIntent.addCategory("android.intent.category.DEFAULT");
        alarmIntent.putExtra("historyTimeInt", timeInt + "");
        alarmIntent.setClass(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getAppContext(), timeInt, alarmIntent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(PendingIntent.getBroadcast(getAppContext(), timeInt, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Toast.makeText(appContext, "Notification remove successfully.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(appContext, "Notification not found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same gate and cooldown as the AdMob and affiliate part of showInterstitial, without the
     * Audience Network branch.
     */
    public void showInterstitialAd(int fail){
        if (adsEnabled) {
            if (admobInterstitial != null && admobInterstitial.isLoaded()){
                admobInterstitial.show();
                if (!shouldShowInterstitial()) return;
            } else {
                showAffiliateActivity();
                if (!shouldShowInterstitial()) return;
            }
            adsEnabled = false;
            adTimer.start();
        }

    }

    /**
     * Checks the active network only; a connecting state counts as available, and no active
     * network returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Loads an Audience Network interstitial. Returns false when no id is configured or a valid ad
     * is already loaded, and true once a request is sent.
     */
    public boolean loadFacebookInterstitial(int fail) {
        if (AppConfig.fbInterstitialId == null || AppConfig.fbInterstitialId.isEmpty()){
            return false;
        }
        if (this.facebookInterstitial != null && this.facebookInterstitial.isAdLoaded() && !this.facebookInterstitial.isAdInvalidated()) {
            return false;
        }
        this.facebookInterstitial = new InterstitialAd(this, AppConfig.fbInterstitialId);
        this.facebookInterstitial.loadAd();
        this.facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the ad is closed it is destroyed and the next interstitial is requested;
                // the cooldown starts only if that request went out.
                facebookInterstitial.destroy();
                if (shouldShowInterstitial()){
                    MyApplication.adsEnabled = false;
                    adTimer.start();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A first-try failure tries AdMob once at level 1; if that sends a request, ads
                // pause and the cooldown restarts.
                if (fail == 0 && loadAdmobInterstitial(1)) {
                    MyApplication.adsEnabled = false;
                    adTimer.start();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {}

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        });
        return true;
    }
}
