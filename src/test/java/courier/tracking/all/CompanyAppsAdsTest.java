/*
 * Drives the real screens under Robolectric against TestSupport.backend(). It checks the
 * add-company form, the more-apps list, and the ad slots and interstitials in the courier grid and
 * detail screen. ready() builds MainActivity and waits until the grid has an adapter, the server
 * settings have set showCount to 1, and both the affiliate and more-apps caches are on disk, so
 * later steps never run against AppConfig's defaults. Expected values are read back from the
 * cached JSON, so the checks hold whatever the backend serves. The static helpers are shared with
 * AdRulesTest.
 */
package courier.tracking.all;

import static android.os.Looper.getMainLooper;
import static courier.tracking.all.TestSupport.laidOut;
import static courier.tracking.all.TestSupport.open;
import static courier.tracking.all.TestSupport.started;
import static courier.tracking.all.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import courier.tracking.all.config.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompanyAppsAdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.backend();
        // MyApplication.onCreate preloaded an interstitial with the previous test's settings.
        shadowOf(getMainLooper()).idle();
        // Nulling both interstitials makes each test start with no loaded full-screen network ad.
        app().admobInterstitial = null;
        app().facebookInterstitial = null;
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static Intent next() {
        // Pops the oldest activity start that Robolectric recorded; each call consumes one intent
        // and returns null when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View cell(RecyclerView list, int position) {
        // laidOut forces a layout pass first, since findViewHolderForAdapterPosition finds no
        // holder for a position that has not been bound.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static JSONArray cached(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(app().getFilesDir(), name).toPath())));
    }

    /**
     * Returns the first entry whose key equals value; when none does, it fails the test, naming
     * both.
     */
    static JSONObject entry(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + key + " " + value);
    }

    private MainActivity ready() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // showCount 1 marks that the server settings have been applied, as AppConfig starts it at
        // 0.
        waitFor(() -> grid(main).getAdapter() != null && AppConfig.showCount == 1
                && new File(main.getFilesDir(), "affi_ad_list.json").isFile()
                && new File(main.getFilesDir(), "moreappdata.json").isFile());
        return main;
    }

    private RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.courierRecyclerView);
    }

    private void drawer(MainActivity main, int item) {
        // Calls the selection handler directly with the menu item, without opening the drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    /** The card shows the cached affiliate ad named by its headline; its button opens that ad's link. */
    private void assertAffiliateCard(View card) throws Exception {
        // Finds the ad by the card's headline, so the check works whichever cached ad the card
        // picked.
        JSONObject ad = entry(cached("affi_ad_list.json"), "title", text(card, R.id.ad_headline));
        assertEquals("Sponsored By " + ad.getString("pub_name"), text(card, R.id.ad_advertiser));
        assertEquals(ad.getString("message"), text(card, R.id.ad_body));
        // Price and offer are joined with a bar so one assertion compares both.
        assertEquals(ad.getString("price") + "|" + ad.getString("offer"),
                text(card, R.id.ad_price) + "|" + text(card, R.id.ad_offer));
        card.findViewById(R.id.ad_call_to_action).performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(ad.getString("link"), link.getDataString());
    }

    /** Add company validates, sends, toasts the answer; a rejected request is toasted red. */
    @Test
    public void addCompanyValidatesSendsAndToastsTheServersAnswer() throws Exception {
        drawer(ready(), R.id.nav_add_company);
        AddCourierCompanyActivity add = open(AddCourierCompanyActivity.class);
        EditText name = add.findViewById(R.id.edtCompanyName);
        EditText url = add.findViewById(R.id.edtUrl);
        View send = add.findViewById(R.id.btnSendReq);
        // The baselines are taken first, so the counts below cover only this test's requests.
        int requests = TestSupport.backend().requestCount("/api/addcompany");
        int stored = TestSupport.backend().companyRequests().size();
        send.performClick();
        // An empty name is reported before the URL is looked at. The request count checked later
        // shows that neither empty attempt was sent.
        assertEquals("Please Enter Company Name", String.valueOf(name.getError()));
        name.setText("Acme Couriers");
        send.performClick();
        assertEquals("Please Enter Website URL", String.valueOf(url.getError()));

        url.setText("https://acme.example");
        send.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // The backend stored exactly the typed name and URL at the next index.
        assertEquals(Map.of("name", "Acme Couriers", "url", "https://acme.example"),
                TestSupport.backend().companyRequests().get(stored));
        assertEquals("Thank you! Acme Couriers has been received and will be added soon.",
                ShadowToast.getTextOfLatestToast());
        // A success clears both fields, so their joined text is empty.
        assertEquals("", name.getText().toString() + url.getText());
        assertEquals(requests + 1, TestSupport.backend().requestCount("/api/addcompany"));

        // A blank name passes the form check but the server rejects it. The error text is toasted
        // in red, the fields keep their input and no new company is stored.
        name.setText("   ");
        url.setText("https://acme.example");
        send.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Bad Request", ShadowToast.getTextOfLatestToast());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(Color.RED, message.getCurrentTextColor());
        assertEquals("   |https://acme.example", name.getText() + "|" + url.getText());
        assertEquals(stored + 1, TestSupport.backend().companyRequests().size());
    }

    /** More apps cached on start, listed with names, a tap opens the store; an unreadable or no cache, a toast. */
    @Test
    public void moreAppsAreCachedListedAndOpenTheStore() throws Exception {
        drawer(ready(), R.id.more_app);
        MoreAppActiity more = open(MoreAppActiity.class);
        RecyclerView list = more.findViewById(R.id.moreAppList);
        assertEquals(cached("moreappdata.json").length(), list.getAdapter().getItemCount());
        // Row 3 is matched back to its cached entry by the name it shows, so the check does not
        // depend on list order.
        View app = cell(list, 3);
        JSONObject item = entry(cached("moreappdata.json"), "name", text(app, R.id.txtAppName));
        app.performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the entry's ids.
        assertEquals("market://details?id=" + item.getString("ids"), store.getDataString());

        // Truncated JSON makes the cache unreadable, which the screen reports as No Data Found !;
        // with the file deleted it reports MoreApp Data Not Found.
        Files.write(new File(more.getFilesDir(), "moreappdata.json").toPath(), "[{\"name\": \"Cut".getBytes());
        Robolectric.buildActivity(MoreAppActiity.class).setup();
        assertEquals("No Data Found !", ShadowToast.getTextOfLatestToast());

        assertTrue(new File(more.getFilesDir(), "moreappdata.json").delete());
        Robolectric.buildActivity(MoreAppActiity.class).setup();
        assertEquals("MoreApp Data Not Found", ShadowToast.getTextOfLatestToast());
    }

    /** With no fill the grid's ad slot falls back AdMob -> Audience Network -> affiliate card; an interstitial turn opens the full-screen affiliate ad. */
    @Test
    public void affiliateAdsFillTheSlotAndTheFullScreenAd() throws Exception {
        MainActivity main = ready();
        // Grid position 8 is the ad slot. With neither network filling, the slot ends up holding
        // the affiliate card, whose root is ad_con_main.
        View slot = cell(grid(main), 8);
        waitFor(() -> slot.findViewById(R.id.ad_con_main) != null);
        assertAffiliateCard(slot);

        // The tap is an interstitial turn: it opens the full-screen affiliate ad and also starts
        // the detail screen.
        cell(grid(main), 0).performClick();
        AffiliateAdActivity full = open(AffiliateAdActivity.class);
        started(CourierDetailActivity.class.getName());
        assertAffiliateCard(full.findViewById(android.R.id.content));
        full.findViewById(R.id.ad_close).performClick();
        // The close button finishes the full-screen ad.
        assertTrue(full.isFinishing());
    }

    /** Network cards in the slots, the interstitial after AdLoadingActivity, the cooldown. */
    @Test
    public void networkAdsFillSlotsAndTheInterstitialStartsTheCooldown() {
        com.facebook.ads.AudienceNetworkAds.fills = true;
        com.google.android.gms.ads.MobileAds.fills = true;
        MainActivity main = ready();
        // Shared ad counter: grid slot 1 AdMob, turn 2 loads the Audience Network interstitial,
        // first detail slot 3, after the dismiss turn 1 the second detail slot 2 Audience Network.
        View slot = cell(grid(main), 8);
        waitFor(() -> slot.findViewById(R.id.unified_native_adview) != null);
        assertEquals("Stand-in ad", text(slot.findViewById(R.id.unified_native_adview), R.id.ad_headline));

        cell(grid(main), 0).performClick();
        // Opening the interstitial clears adsEnabled, and it comes back only after
        // adIntervalMillis of looper time; one extra second is allowed for this.
        assertFalse(MyApplication.adsEnabled);
        open(CourierDetailActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppConfig.adIntervalMillis + 1000));
        assertTrue(MyApplication.adsEnabled);

        // Set to 1 so this turn takes the AdLoadingActivity path instead of showing the
        // interstitial at once.
        AppConfig.clickCount = 1; // the server's fb_inter_show_type 1
        cell(grid(main), 0).performClick();
        AdLoadingActivity loading = open(AdLoadingActivity.class);
        Intent detail = started(CourierDetailActivity.class.getName());
        // At 1.1 s the loading screen is still up and nothing shows; by 1.3 s it has finished and
        // the interstitial is showing, so the hand-over happens in between.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(loading.isFinishing() || app().facebookInterstitial.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(loading.isFinishing() && app().facebookInterstitial.isShowing());
        // Dismissing leaves adsEnabled false, so no interstitial turn follows right away.
        app().facebookInterstitial.dismiss();
        assertFalse(MyApplication.adsEnabled);

        // The detail screen is built from the intent captured above. Its slot is polled until a
        // view with the Audience Network content description appears; findViewsWithText appends,
        // so found keeps earlier results across polls.
        View container = Robolectric.buildActivity(CourierDetailActivity.class, detail).setup().get().findViewById(R.id.native_ad_container);
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            container.findViewsWithText(found, "audience_network_ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !found.isEmpty();
        });
    }
}
