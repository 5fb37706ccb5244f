/*
 * Checks the ad rules of MyApplication under Robolectric: how the three turn pickers share
 * AppConfig.adCounter, how adsEnabled gates interstitial turns, and how failed native loads fall
 * back between AdMob, Audience Network and the affiliate card. setUp resets the app, runs what its
 * start queued and drops both preloaded interstitials. It then writes a one-entry affiliate cache,
 * so every affiliate result has the headline Deal. The fills switches on AudienceNetworkAds and
 * MobileAds decide whether a native load succeeds. The helpers come from CompanyAppsAdsTest.
 */
package courier.tracking.all;

import static android.os.Looper.getMainLooper;
import static courier.tracking.all.CompanyAppsAdsTest.app;
import static courier.tracking.all.CompanyAppsAdsTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import courier.tracking.all.config.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // MyApplication.onCreate preloaded an interstitial with the previous test's settings.
        shadowOf(getMainLooper()).idle();
        // With both interstitials dropped, the interstitial test can only take the affiliate path.
        app().admobInterstitial = null;
        app().facebookInterstitial = null;
        Files.write(new File(app().getFilesDir(), "affi_ad_list.json").toPath(),
                "[{\"title\":\"Deal\",\"link\":\"https://example.com/deal\"}]".getBytes());
    }

    /** Rule: nextAdType, nextNativeAdType and nextAdNetwork step one shared counter 1, 2, 3 -> 0. */
    @Test
    public void theThreePickersShareOneCounterThatWrapsAfterThree() {
        // The tens digit names the placement and the ones digit the turn, so each picked value
        // shows which table and which position a call read.
        AppConfig.nativeAdNetwork1 = 11;
        AppConfig.nativeAdNetwork2 = 12;
        AppConfig.nativeAdNetwork3 = 13;
        AppConfig.bannerAdNetwork1 = 21;
        AppConfig.bannerAdNetwork2 = 22;
        AppConfig.bannerAdNetwork3 = 23;
        AppConfig.interstitialAdNetwork1 = 31;
        AppConfig.interstitialAdNetwork2 = 32;
        AppConfig.interstitialAdNetwork3 = 33;
        MyApplication a = app();
        int[] picked = {a.nextAdType(), a.nextNativeAdType(), a.nextAdNetwork(),
                a.nextAdNetwork(), a.nextAdType(), a.nextNativeAdType(),
                a.nextNativeAdType(), a.nextAdNetwork(), a.nextAdType()};
        // Every call steps the same counter, so the nine calls read turns 1, 2, 3 three times. The
        // results show nextAdType reading the native table, nextNativeAdType the banner table and
        // nextAdNetwork the interstitial table. The ninth call, at turn 3, wraps the counter to 0.
        assertArrayEquals(new int[] {11, 22, 33, 31, 12, 23, 21, 32, 13}, picked);
        assertEquals(0, AppConfig.adCounter);
    }

    /** Rule: no interstitial turn while adsEnabled is false; a turn opens the affiliate ad and starts the cooldown. */
    @Test
    public void interstitialTurnsWaitForTheCooldown() {
        AppConfig.showCount = 1;
        MyApplication.adsEnabled = false;
        app().showInterstitial();
        app().showInterstitialAd(1);
        // With adsEnabled false, neither call starts an activity or advances the counter.
        assertNull(next());
        assertEquals(0, AppConfig.adCounter);

        MyApplication.adsEnabled = true;
        app().showInterstitial();
        assertEquals(AffiliateAdActivity.class.getName(), next().getComponent().getClassName());
        // The shown ad clears adsEnabled, so the next turn waits for the cooldown.
        assertFalse(MyApplication.adsEnabled);
    }

    /**
     * Fills a fresh layout through the AdMob or Audience Network native path at the given fail
     * level. It then drains the main looper so the load's callbacks and any fallback have run.
     */
    private LinearLayout slot(boolean admobFirst, int fail) {
        LinearLayout slot = new LinearLayout(app());
        if (admobFirst) {
            app().showAdmobUnifiedAd(null, null, app(), slot, fail);
        } else {
            app().showFacebookNativeAd(null, null, app(), slot, fail);
        }
        shadowOf(getMainLooper()).idle();
        return slot;
    }

    /** Rule: a failed load with fail 0 tries the other network, with fail 1 the affiliate card, with fail 2 nothing. */
    @Test
    public void failedLoadsStepAlongTheFallbackChain() {
        AppConfig.admobNativeId = "admob";
        AppConfig.fbNativeId = "fb";
        AppConfig.loadCount = 1;
        AudienceNetworkAds.fills = true;
        assertEquals("audience_network_ad", slot(true, 0).getChildAt(0).getContentDescription());
        AudienceNetworkAds.fills = false;
        MobileAds.fills = true;
        assertNotNull(slot(false, 0).findViewById(R.id.unified_native_adview));
        MobileAds.fills = false;
        assertEquals("Deal", CompanyAppsAdsTest.text(slot(true, 1), R.id.ad_headline));
        assertEquals("Deal", CompanyAppsAdsTest.text(slot(false, 1), R.id.ad_headline));
        assertEquals(0, slot(true, 2).getChildCount() + slot(false, 2).getChildCount());
    }
}
