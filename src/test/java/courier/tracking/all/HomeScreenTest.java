/*
 * Robolectric tests cover MainActivity's home screen and the app-wide behaviour reached from it.
 * This includes the courier grid loaded from the backend and cached in a file with an expiry
 * stamp, the progress dialog around that load, search filtering and the server's ad settings held
 * in AppConfig. They also cover drawer items, back handling, opened push notifications, screen
 * tracking and the rate prompt. setUp resets the app and calls TestSupport.backend(); tests that
 * need the server down call stopBackend. courierRequests compares counts of /api/courier hits to
 * tell a cached start from a new fetch.
 */
package courier.tracking.all;

import static courier.tracking.all.TestSupport.findByText;
import static courier.tracking.all.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import courier.tracking.all.config.AppConfig;
import courier.tracking.all.floatingsearchview.FloatingSearchView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.backend();
    }

    private MainActivity start() {
        // Unlike startLoaded, this returns as soon as setup() finishes, without waiting for the
        // network load.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.courierRecyclerView);
    }

    /** Starts MainActivity and waits for the grid and the app settings from the server. */
    private MainActivity startLoaded() {
        MainActivity activity = start();
        // Waiting on both conditions ensures the grid and the server's settings have arrived
        // before any checks run.
        waitFor(() -> grid(activity).getAdapter() != null && AppConfig.loadCount == 1);
        return activity;
    }

    private int courierRequests() throws Exception {
        // Counts the requests the backend has seen for /api/courier; comparing counts around a
        // start shows whether the list was fetched again or taken from the cache.
        return TestSupport.backend().requestCount("/api/courier");
    }

    /** The server's couriers in a 2-column grid, an ad slot after the 8th, the list cached. */
    @Test
    public void startShowsTheServersCouriersWithAnAdSlotAfterTheEighthAndCachesThem() {
        MainActivity activity = startLoaded();
        RecyclerView.Adapter<?> adapter = grid(activity).getAdapter();
        // There are 11 items: the couriers plus one ad slot at position 8, view type 0. It takes
        // both spans of the 2-column grid, so it fills a whole row.
        assertEquals(11, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(8));
        assertEquals(2, activity.layoutManager.getSpanCount());
        assertEquals(2, activity.layoutManager.getSpanSizeLookup().getSpanSize(8));
        // Measuring and laying out creates the cell views that findByText searches.
        grid(activity).measure(0, 0);
        grid(activity).layout(0, 0, 720, 4000);
        assertNotNull(findByText(grid(activity), "Blue Parcel Express"));
        // The fetched list is written to CourierCompanyList.json in the files dir, and the
        // progress dialog reference is cleared after loading.
        assertTrue(new File(activity.getFilesDir(), "CourierCompanyList.json").isFile());
        assertNull(DialogHelper.progressDialog);
    }

    /** A start within the expiry period shows the cache without asking; after it, asks again. */
    @Test
    public void cachedListIsShownWhileFreshAndRefetchedAfterExpiry() throws Exception {
        startLoaded();
        int asked = courierRequests();
        // A start within the expiry period shows the same 11 items with no new request.
        MainActivity second = start();
        assertEquals(11, grid(second).getAdapter().getItemCount());
        assertEquals(asked, courierRequests());

        // Backdating the CourierCompanyList stamp in ExpiryPrefs by two days puts the cache past
        // its expiry, so the third start makes exactly one more request.
        app.getSharedPreferences("ExpiryPrefs", 0).edit().putLong("CourierCompanyList",
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        MainActivity third = start();
        waitFor(() -> grid(third).getAdapter() != null);
        assertEquals(asked + 1, courierRequests());
    }

    /** With the server down and no cache, the progress dialog does not stay up; clearing the search is safe. */
    @Test
    public void progressDialogIsDismissedWhenTheServerIsDown() {
        // With the backend stopped and nothing cached, the start shows a ProgressDialog; the
        // failed fetch must still close it, and no adapter is set.
        TestSupport.stopBackend();
        MainActivity activity = start();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
        assertNull(grid(activity).getAdapter());

        // findByText with an empty string finds the search EditText. Typing and then pressing the
        // view described as "Clear" must not fail while the grid has no adapter.
        FloatingSearchView searchView = activity.findViewById(R.id.floating_search_view);
        ((EditText) findByText(searchView, "")).setText("post");
        ArrayList<View> clear = new ArrayList<>();
        searchView.findViewsWithText(clear, "Clear", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        clear.get(0).performClick();
        assertNull(grid(activity).getAdapter());
    }

    /** A screen closed while its progress dialog was up does not keep the next start from showing one. */
    @Test
    public void progressDialogShowsAgainAfterItsScreenClosedDuringTheFetch() throws Exception {
        // Stops the regular backend so its port is free for the silent socket below.
        TestSupport.stopBackend();
        Dialog progress;
        // A server that takes the request and does not answer until it closes.
        try (ServerSocket silent = new ServerSocket(TestSupport.port(), 50, InetAddress.getByName("127.0.0.1"))) {
            // The first start sends its request to the silent server and shows its ProgressDialog.
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            progress = ShadowDialog.getLatestDialog();
            // Android removes a destroyed screen's leftover windows.
            progress.getWindow().getWindowManager().removeViewImmediate(progress.getWindow().getDecorView());
            // The activity is destroyed while its request is still hanging; leaving the try block
            // closes the socket, which makes the request fail.
            first.pause().stop().destroy();
        }
        // Waits for the failed fetch to close the old dialog.
        waitFor(() -> !progress.isShowing());
        start();
        Dialog next = ShadowDialog.getLatestDialog();
        // A new start must show a new ProgressDialog rather than reuse the one from the destroyed
        // screen.
        assertTrue(next != progress && next instanceof ProgressDialog);
    }

    /** Typing filters the grid by name, any case; clearing restores the whole list. */
    @Test
    public void searchFiltersByNameIgnoringCaseAndClearingRestoresAll() {
        MainActivity activity = startLoaded();
        FloatingSearchView searchView = activity.findViewById(R.id.floating_search_view);
        EditText query = (EditText) findByText(searchView, "");
        // On a device performFiltering runs on a worker thread: the grid's rows change only when the result is published.
        ReflectionHelpers.callInstanceMethod(((Filterable) grid(activity).getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "pOsT"));
        // Running the filter directly leaves 11 items, so computing a result alone does not change
        // the grid. Typing "pOsT" narrows it to the 3 couriers whose names contain "post" in any
        // case, and an empty query brings back all 11.
        assertEquals(11, grid(activity).getAdapter().getItemCount());
        query.setText("pOsT");
        waitFor(() -> grid(activity).getAdapter().getItemCount() == 3);
        query.setText("");
        waitFor(() -> grid(activity).getAdapter().getItemCount() == 11);
    }

    /** The server's settings land in AppConfig and appsetting.json; "Ad free" shows. */
    @Test
    public void adSettingsFromTheServerAreAppliedAndCached() {
        MainActivity activity = startLoaded();
        // The backend's settings give showCount 1, bannerAdNetwork2 2 and the ad-free link as
        // adId. appsetting.json is waited for because it can appear after the load finishes, and
        // the ad-free menu item becomes visible.
        assertEquals(1, AppConfig.showCount);
        assertEquals(2, AppConfig.bannerAdNetwork2);
        assertEquals("https://example.com/adfree", AppConfig.adId);
        waitFor(() -> new File(activity.getFilesDir(), "appsetting.json").isFile());
        assertTrue(activity.adFreeMenuItem.isVisible());
    }

    /** Each key goes to its field; "Ad free" stays hidden without AdFreeUrl. */
    @Test
    public void adSettingsShowAdFreeOnlyWithItsUrl() {
        TestSupport.stopBackend();
        MainActivity activity = start();
        // After this JSON the test expects adIntervalMillis 5000, loadCount 1 and
        // admobInterstitialId "x"; with no AdFreeUrl key, the ad-free item stays hidden.
        activity.applyAdSettings("{\"tt2\": 5000, \"is_affiliate_ad\": 1, \"admob_interstitial_ad\": \"x\"}");
        assertEquals(5000, AppConfig.adIntervalMillis);
        assertEquals(1, AppConfig.loadCount);
        assertEquals("x", AppConfig.admobInterstitialId);
        assertFalse(activity.adFreeMenuItem.isVisible());
        // A later call holding only AdFreeUrl is enough to make the item visible.
        activity.applyAdSettings("{\"AdFreeUrl\": \"https://example.com/free\"}");
        assertTrue(activity.adFreeMenuItem.isVisible());
    }

    /** Each drawer item opens its screen or sends its intent; Refresh asks the server again. */
    @Test
    public void drawerItemsOpenTheirScreensAndIntents() throws Exception {
        MainActivity activity = startLoaded();
        // Reset before the drawer actions, after which each action is expected to start its own
        // screen as the very next started activity.
        AppConfig.showCount = 0;
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // ids and screens are parallel arrays, checked pairwise in that order.
        int[] ids = {R.id.nav_history, R.id.nav_favorite, R.id.nav_notify_reminders, R.id.nav_add_company, R.id.more_app};
        Class<?>[] screens = {CourierHistoryActivity.class, CourierFavActivity.class,
                CourierNotifyListActivity.class, AddCourierCompanyActivity.class, MoreAppActiity.class};
        for (int i = 0; i < ids.length; i++) {
            menu.performIdentifierAction(ids[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        menu.performIdentifierAction(R.id.rate_us, 0);
        assertEquals("market://details?id=courier.tracking.all", shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_adfree, 0);
        assertEquals("https://example.com/adfree", shadowOf(activity).getNextStartedActivity().getDataString());

        int asked = courierRequests();
        // Refresh fetches the courier list again: one more request once the progress dialog
        // reference is cleared.
        menu.performIdentifierAction(R.id.nav_refresh, 0);
        waitFor(() -> DialogHelper.progressDialog == null);
        assertEquals(asked + 1, courierRequests());
    }

    /** Back closes an open drawer, unfocuses the search, else asks to exit. */
    @Test
    public void backShowsTheExitDialogWhoseButtonsRateOrExit() {
        MainActivity activity = startLoaded();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but back closes it with one.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        View decor = activity.getWindow().getDecorView();
        // Up to 40 steps of 50 ms (2 s in all) run while the drawer stays open. The decor is drawn
        // each step because the drawer's closing motion advances as it is drawn.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(new Canvas(frame));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer shut, back first clears the search focus and shows no dialog.
        EditText query = (EditText) findByText(activity.findViewById(R.id.floating_search_view), "");
        query.requestFocus();
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertFalse(query.hasFocus());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Another back, with nothing open or focused, shows the exit dialog.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != before && exit.isShowing());
        // Rate Us in the exit dialog opens the market link; Exit App in a second exit dialog
        // finishes the activity.
        findByText(exit.getWindow().getDecorView(), "Rate Us").performClick();
        assertEquals("market://details?id=courier.tracking.all", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit App").performClick();
        assertTrue(activity.isFinishing());
    }

    /** An opened push with additional data brings MainActivity forward; a bare launch URL is viewed. */
    @Test
    public void openedPushNotificationsOpenTheAppOrTheirUrl() throws Exception {
        // A push with additionalData starts MainActivity with FLAG_ACTIVITY_REORDER_TO_FRONT,
        // which brings a running instance forward instead of stacking a new one.
        OSNotificationOpenResult withData = new OSNotificationOpenResult();
        withData.notification.payload.additionalData = new JSONObject("{\"courier\": \"1\"}");
        OneSignal.openNotification(withData);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // A push with only a launchURL is opened with ACTION_VIEW on that URL; both intents are
        // started from the application context.
        OSNotificationOpenResult withUrl = new OSNotificationOpenResult();
        withUrl.notification.payload.launchURL = "https://example.com/news";
        OneSignal.openNotification(withUrl);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    /** A screen view goes to the tracker; the rate prompt waits for its thresholds. */
    @Test
    public void screenViewIsTrackedAndRatePromptShowsOnceDue() {
        MainActivity activity = startLoaded();
        // The tracker's sent hits must include one whose "&cd" screen name is "Courier Tracking".
        assertTrue(((MyApplication) app).getTracker().sentHits.stream()
                .anyMatch(hit -> "Courier Tracking".equals(hit.get("&cd"))));
        // Before the thresholds are met, starting CourierHistoryActivity shows no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(CourierHistoryActivity.class).setup();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Four launches and a first launch three days back are enough for the next screen start to
        // show the rate prompt.
        app.getSharedPreferences("rate_prompt", 0).edit().putInt("launches", 4)
                .putLong("first_launch", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();
        CourierHistoryActivity history = Robolectric.buildActivity(CourierHistoryActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The prompt's positive button opens the app's market page.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(history).getNextStartedActivity();
        assertEquals("market://details?id=courier.tracking.all", rate.getDataString());
    }
}
