package courier.tracking.all.config;

/**
 * Ad settings shared by the whole app. MainActivity.applyAdSettings overwrites them with the
 * server's app settings; until then no ad network is configured and no affiliate ad is shown.
 */
public class AppConfig {
    /**
     * Shared position of nextAdType, nextNativeAdType and nextAdNetwork (1 to 3, 0 after a wrap).
     */
    public static int adCounter = 0;
    /**
     * Cooldown between two interstitials.
     */
    public static long adIntervalMillis = 60000;
    /**
     * 1 lets the affiliate card fill ad slots; 0 hides it.
     */
    public static int loadCount = 0;
    /**
     * 1 lets the full-screen affiliate ad open on an interstitial turn; 0 keeps it closed.
     */
    public static int showCount = 0;
    /**
     * 0 shows a loaded Audience Network interstitial at once; any other value shows
     * AdLoadingActivity first.
     */
    public static int clickCount = 0;

    public static String admobAppId = "";
    public static String admobBannerId = "";
    public static String admobInterstitialId = "";
    public static String admobNativeId = "";
    public static String fbNativeId = "";
    public static String fbBannerId = "";
    public static String fbNativeBannerId = "";
    public static String fbInterstitialId = "";

    // Which network serves each turn of a placement (native slot, banner, interstitial; the
    // three of a kind take turns): 1 AdMob, 2 Audience Network, any other value the affiliate ad.
    public static int nativeAdNetwork1 = 0;
    public static int nativeAdNetwork2 = 0;
    public static int nativeAdNetwork3 = 0;
    public static int bannerAdNetwork1 = 0;
    public static int bannerAdNetwork2 = 0;
    public static int bannerAdNetwork3 = 0;
    public static int interstitialAdNetwork1 = 0;
    public static int interstitialAdNetwork2 = 0;
    public static int interstitialAdNetwork3 = 0;

    /**
     * The "Ad free" link; empty hides its drawer item.
     */
    public static String adId = "";
}
