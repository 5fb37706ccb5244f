/*
 * Robolectric tests drive the courier form end to end: a grid tap in MainActivity opens
 * CourierDetailActivity, whose Track button checks the generated fields and then either starts
 * WebActivity or sends an ACTION_VIEW intent out of the app, and writes a history record. Each
 * test begins with setUp's two TestSupport calls, builds activities through Robolectric, and reads
 * results from started intents, shared preferences, the clipboard and the latest toast or dialog.
 * The private helpers cover the recurring steps: starting and waiting for the grid, tapping a
 * laid-out row, finding a field by its index id, and clicking then idling the main looper so
 * posted work has run before any assertion. PrintSpy replaces PrintManager.print only for the
 * single test configured with it.
 */
package courier.tracking.all;

import static courier.tracking.all.TestSupport.findByText;
import static courier.tracking.all.TestSupport.laidOut;
import static courier.tracking.all.TestSupport.started;
import static courier.tracking.all.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.content.Context.CLIPBOARD_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.edwardvanraak.materialbarcodescanner.StandInCamera;
import com.google.gson.Gson;

import courier.tracking.all.model.TrackingRecord;
import courier.tracking.all.network.ApiResponse;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CourierFormTest {
    /**
     * Set by start(); grid() and favourites() read it, so they can only be used after start() has
     * run.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Both calls run before every test, ahead of any activity being built.
        TestSupport.resetApp();
        TestSupport.backend();
    }

    private void start() {
        // setup() takes the activity through create, start and resume. The wait then holds until
        // the courier list has an adapter and the progress dialog reference is cleared, so taps
        // find rows and later dialog lookups do not pick up the loading dialog.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> grid().getAdapter() != null && DialogHelper.progressDialog == null);
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.courierRecyclerView);
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // laidOut is applied to the list first.
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private CourierDetailActivity open(int position) {
        start();
        tap(grid(), position);
        // The tap only records a started intent; TestSupport.open returns the
        // CourierDetailActivity for it, which the tests then use as a live screen.
        return TestSupport.open(CourierDetailActivity.class);
    }

    private static <T extends View> T field(Activity a, int index) {
        // Each generated input is found inside courierLayout by an id equal to its position in the
        // courier's field list, so index 0 is the first configured field. The caller's type
        // argument decides whether it is read as an EditText or a TextView.
        return a.findViewById(R.id.courierLayout).findViewById(index);
    }

    private static EditText number(Activity a) {
        return a.findViewById(R.id.edtTrackingNumber);
    }

    private static void click(Activity a, int id) {
        // performClick can post work such as dialogs, toasts and started activities to the main
        // looper, so the looper is idled before the caller asserts.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performIdentifierAction runs the toolbar item as if the user had selected it, without
     * opening the overflow menu, then idles the looper.
     */
    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(String button) {
        // Only the most recently created dialog is searched, so this must follow the action that
        // shows that dialog.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clip(Activity a) {
        // Reads the first item of the primary clip. With nothing copied, getPrimaryClip returns
        // null and this throws, so it is only called after a copy.
        return ((ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private CourierFavActivity favourites() {
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.nav_favorite, 0);
        // Selecting the drawer's favourite item is expected to start CourierFavActivity, which is
        // returned for inspection.
        return TestSupport.open(CourierFavActivity.class);
    }

    /** Robolectric has no print service (PrintManager.print returns at once): record the job name. */
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * Static, so it keeps the last job name across any tests that install this shadow.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            // The test reads only job, never the returned PrintJob.
            return null;
        }
    }

    private static void assertRedToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Toast.getView() must return a view holding android.R.id.message. The colour check proves
        // the app tinted the message red, not merely that some text was shown.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(Color.RED, message.getCurrentTextColor());
    }

    /** A grid tap opens the courier's form; Track validates it, opens WebActivity and saves history. */
    @Test
    public void tapOpensTheCourierFormAndTrackOpensItsPageAndSavesHistory() {
        start();
        tap(grid(), 3);
        // Grid position 3 maps to the courier with id "4" in this backend data.
        Intent intent = started(CourierDetailActivity.class.getName());
        assertEquals("Metro Courier", intent.getStringExtra("courierName"));
        assertEquals("4", ((ApiResponse.AdItem) intent.getSerializableExtra("courierDetail")).getId());
        // The captured intent is replayed into a fresh CourierDetailActivity, so the form is built
        // from exactly the extras the grid sent.
        CourierDetailActivity detail = Robolectric.buildActivity(CourierDetailActivity.class, intent).setup().get();
        EditText pincode = field(detail, 0);
        assertEquals("Pincode", pincode.getHint().toString());

        // With both fields empty, only the tracking-number error is asserted; the pincode error is
        // checked once a number is present.
        click(detail, R.id.btnTrack);
        assertEquals("Please Enter Tracking Number", number(detail).getError().toString());
        // The surrounding spaces are dropped before use: the URL and the trackingNumber extra
        // below both hold "MC42".
        number(detail).setText(" MC42 ");
        click(detail, R.id.btnTrack);
        assertNull(number(detail).getError());
        assertEquals("Please Enter Pincode", pincode.getError().toString());
        // A failed check must not start any activity.
        assertNull(shadowOf(detail).getNextStartedActivity());

        pincode.setText("400001");
        click(detail, R.id.btnTrack);
        Intent web = started(WebActivity.class.getName());
        // Each parameter is written as name=value followed by "&", so the URL ends with a trailing
        // "&": base "...track?" + "awb=MC42&" + "pincode=400001&".
        String url = "https://example.com/metrocourier/track?awb=MC42&pincode=400001&";
        assertEquals(url, web.getStringExtra("mainUrl"));
        assertEquals("MC42", web.getStringExtra("trackingNumber"));
        // History lives in the "CourierHistory" preferences as one JSON string per record; one
        // successful Track gives exactly one entry.
        Map<String, ?> history = detail.getSharedPreferences("CourierHistory", 0).getAll();
        assertEquals(1, history.size());
        TrackingRecord record = new Gson().fromJson((String) history.values().iterator().next(), TrackingRecord.class);
        // The record holds the courier name in trackingNumber, the number in origin and the
        // tracking URL in destination. HistoryTest reads the fields the same way.
        assertEquals("Metro Courier", record.getTrackingNumber());
        assertEquals("MC42", record.getOrigin());
        assertEquals(url, record.getDestination());
        assertEquals("Metro Courier", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** Select field: unselected gives a red toast; the dialog lists the options and sends the chosen val. */
    @Test
    public void selectFieldListsItsOptionsAndSendsTheChosenVal() {
        // Position 4 is a courier whose form has one select field at index 0. That field is a
        // TextView showing its field name until an option is picked.
        CourierDetailActivity detail = open(4);
        TextView service = field(detail, 0);
        assertEquals("Service Type", service.getText().toString());
        number(detail).setText("NE7");
        // An unpicked select is reported with a red toast rather than a field error, and nothing
        // is started.
        click(detail, R.id.btnTrack);
        assertRedToast("Please Select Service Type");
        assertNull(shadowOf(detail).getNextStartedActivity());

        service.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.selectDataRecyclerView);
        // Picking row 1 gives "Standard" and closes the dialog; the list is also checked to hold
        // "Express".
        tap(options, 1);
        assertTrue(findByText(options, "Express") != null);
        assertFalse(dialog.isShowing());
        // The display name goes into the text and the value sent in the URL goes into the view's
        // tag, which is why the URL below reads service=STD.
        assertEquals("Standard", service.getText().toString());
        assertEquals("STD", service.getTag());
        click(detail, R.id.btnTrack);
        assertEquals("https://example.com/northern/track?awb=NE7&service=STD&",
                started(WebActivity.class.getName()).getStringExtra("mainUrl"));
    }

    /** buildQuery: every bad field reported; "url" couriers get /values; ref only when checked; ACTION_VIEW outside. */
    @Test
    public void buildQueryReportsEveryBadFieldAndBuildsUrlStyleLinksWithRef() {
        // Gson accepts this lenient JSON with single quotes and unquoted names. extra_param is
        // itself a JSON string holding two fields: svc, with one option (Fast, val F), and zip,
        // with an empty selectdata, which appears as an EditText.
        ApiResponse.AdItem courier = new Gson().fromJson("{id:'99',name:'Test Post',url:'https://t.example/x/',"
                + "param:'url',ref_param:'&type=ref',open_in_iframe:'0',extra_param:\"[{param_name:'svc',name:'Svc',"
                + "selectdata:[{name:'Fast',val:'F'}]},{param_name:'zip',name:'Zip',selectdata:''}]\"}",
                ApiResponse.AdItem.class);
        // courierName is supplied by the test because no grid tap builds this intent.
        Intent intent = new Intent().putExtra("courierDetail", courier).putExtra("courierName", "Test Post");
        CourierDetailActivity detail = Robolectric.buildActivity(CourierDetailActivity.class, intent).setup().get();
        EditText zip = field(detail, 1);
        number(detail).setText("U1");
        // One Track reports every bad field at once: the toast names the unpicked Svc and zip gets
        // its own error, so checking does not stop at the first failure.
        click(detail, R.id.btnTrack);
        assertRedToast("Please Select Svc");
        assertEquals("Please Enter Zip", zip.getError().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());

        ((TextView) field(detail, 0)).performClick();
        // Picks option 0, Fast, so svc sends F.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.selectDataRecyclerView), 0);
        zip.setText("560");
        click(detail, R.id.btnTrack);
        assertEquals(Uri.parse("https://t.example/x/U1/F/560"), started(Intent.ACTION_VIEW).getData());
        // Checking radioRef appends ref_param as it stands, giving ".../U1/F/560&type=ref"; the
        // previous Track, without it, had no ref text.
        click(detail, R.id.radioRef);
        click(detail, R.id.btnTrack);
        assertEquals(Uri.parse("https://t.example/x/U1/F/560&type=ref"), started(Intent.ACTION_VIEW).getData());

        // A courier without a param still has every field checked.
        courier = new Gson().fromJson("{id:'98',name:'Bare Post',url:'https://t.example/b?',open_in_iframe:'0',"
                + "extra_param:\"[{param_name:'zip',name:'Zip'},{param_name:'ref',name:'Ref No'}]\"}", ApiResponse.AdItem.class);
        CourierDetailActivity bare = Robolectric.buildActivity(CourierDetailActivity.class,
                new Intent().putExtra("courierDetail", courier).putExtra("courierName", "Bare Post")).setup().get();
        number(bare).setText("B1");
        ((EditText) field(bare, 0)).setText("560");
        // The bare courier has no param and no selectdata, so both fields are EditTexts. The empty
        // second field still blocks Track with its own error, so fields are checked even when no
        // param is set.
        click(bare, R.id.btnTrack);
        assertEquals("Please Enter Ref No", ((EditText) field(bare, 1)).getError().toString());
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    /** Copy copies the number; Paste fills the focused field (red toast when empty); Aa/123 set its input type. */
    @Test
    public void copyPasteAndInputTypeButtonsActOnTheFocusedField() {
        CourierDetailActivity detail = open(3);
        EditText pincode = field(detail, 0);
        // requestFocus must succeed because Paste and the Aa/123 buttons act on whichever field
        // has focus, here the pincode.
        assertTrue(pincode.requestFocus());
        // Nothing has been copied in this test yet, so Paste gives the red not-found toast.
        click(detail, R.id.btnTextPaste);
        assertRedToast("Copied text not found in clipboard");

        number(detail).setText("AB12");
        pincode.setText("400001");
        // Copy takes the tracking-number field, not the focused pincode: the clip holds AB12 while
        // the pincode holds 400001.
        click(detail, R.id.btnTrackCopy);
        assertEquals("Tracking Number Copied.", ShadowToast.getTextOfLatestToast());
        assertEquals("AB12", clip(detail));

        pincode.setText("");
        // Paste fills the emptied, focused pincode with the clip AB12.
        click(detail, R.id.btnTextPaste);
        assertEquals("AB12", pincode.getText().toString());
        // Aa switches the focused field to plain text input, and 123 switches it to number input.
        click(detail, R.id.btnTextAa);
        assertEquals(InputType.TYPE_CLASS_TEXT, pincode.getInputType());
        click(detail, R.id.btnText123);
        assertEquals(InputType.TYPE_CLASS_NUMBER, pincode.getInputType());
    }

    /** The scan icon puts the scanned code in the tracking field with the cursor at its end. */
    @Test
    public void scanIconPutsTheScannedCodeInTheField() {
        CourierDetailActivity detail = open(0);
        // The scanner is primed with ABC123 before the touch, so the scan started by the icon
        // returns that code.
        StandInCamera.showCode("ABC123");
        EditText field = number(detail);
        // A DOWN then an UP at x=1, y=10 form a tap on the field; the scan result is handled once
        // the looper is idled.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ABC123", field.getText().toString());
        // The selection at 6, the length of "ABC123", puts the cursor at the end of the inserted
        // code.
        assertEquals(6, field.getSelectionStart());
    }

    /** The star dialog makes and removes a favourite; the Favourites screen lists it, or its empty message. */
    @Test
    public void starMakesAndRemovesAFavouriteListedOnTheFavouritesScreen() {
        start();
        // Before any favourite exists, the Favourites screen shows its empty-message layout.
        assertEquals(View.VISIBLE, favourites().findViewById(R.id.msgLayout).getVisibility());

        tap(grid(), 1);
        CourierDetailActivity detail = TestSupport.open(CourierDetailActivity.class);
        menu(detail, R.id.action_make_fav);
        press("Make Favorite");
        // Grid position 1 is courier id "2"; Make Favorite stores that id as both key and value in
        // "CourierFav".
        assertEquals("2", detail.getSharedPreferences("CourierFav", 0).getString("2", null));
        android.view.MenuItem star = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_make_fav);
        // The star is checked by the drawable resource its icon was created from: fav_sel when the
        // courier is a favourite, fav when it is not.
        assertEquals(R.drawable.fav_sel, shadowOf(star.getIcon()).getCreatedFromResId());

        CourierFavActivity fav = favourites();
        assertEquals(View.GONE, fav.findViewById(R.id.msgLayout).getVisibility());
        RecyclerView list = fav.findViewById(R.id.courierFavList);
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates its row views, so findByText can find "Rapid
        // Cargo".
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        assertTrue(findByText(list, "Rapid Cargo") != null);
        // A second detail screen, opened from Favourites for the same courier, also starts with
        // the selected star.
        tap(list, 0);
        CourierDetailActivity again = TestSupport.open(CourierDetailActivity.class);
        assertEquals(R.drawable.fav_sel, shadowOf(((Toolbar) again.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_make_fav).getIcon()).getCreatedFromResId());

        // Removal goes through the first detail screen, which is still alive. Its star now offers
        // "Remove Favorite", and both the preference key and the icon go back.
        menu(detail, R.id.action_make_fav);
        press("Remove Favorite");
        assertFalse(detail.getSharedPreferences("CourierFav", 0).contains("2"));
        assertEquals(R.drawable.fav, shadowOf(star.getIcon()).getCreatedFromResId());
    }

    /**
     * Opens grid position 0, where the tracking number alone lets Track succeed, and returns the
     * WebActivity it starts.
     */
    private WebActivity track(String trackingNumber) {
        CourierDetailActivity detail = open(0);
        number(detail).setText(trackingNumber);
        click(detail, R.id.btnTrack);
        return TestSupport.open(WebActivity.class);
    }

    /** The tracking page loads the URL under "#number"; copy, history, print and share link work. */
    @Test
    @Config(shadows = PrintSpy.class)
    public void trackingPageLoadsTheUrlAndItsMenuCopiesPrintsAndSharesTheLink() {
        WebActivity web = track("BP100");
        String url = "https://example.com/blueparcel/track?awb=BP100&";
        // The WebView is expected to load exactly the URL the form built, including the trailing
        // "&".
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Each menu action is checked in turn: copy puts BP100 on the clipboard, history starts
        // CourierHistoryActivity, and print hands PrintManager a job named "<number> Print", which
        // PrintSpy records.
        menu(web, R.id.action_copy);
        assertEquals("Tracking Number Copied.", ShadowToast.getTextOfLatestToast());
        assertEquals("BP100", clip(web));
        menu(web, R.id.action_history);
        started(CourierHistoryActivity.class.getName());
        menu(web, R.id.action_print);
        assertEquals("BP100 Print", PrintSpy.job);

        // Share shows a choice dialog; "Share Link" sends a chooser wrapping ACTION_SEND whose
        // text contains both the number and the tracking URL.
        menu(web, R.id.action_share);
        press("Share Link");
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("BP100") && text.contains(url));
        // The toolbar title is the tracking number prefixed with "#".
        assertEquals("#BP100", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** Share Screen: a JPEG of the page goes out through the FileProvider. */
    @Test
    public void shareScreenSendsAJpegOfThePageThroughTheFileProvider() {
        WebActivity web = track("BP200");
        // Robolectric's stub WebView provider never sets the view's frame (WebView.setFrame is delegated to it).
        ReflectionHelpers.setField(web.findViewById(R.id.webview), "mRight", 320);
        ReflectionHelpers.setField(web.findViewById(R.id.webview), "mBottom", 400);
        // The 320 by 400 size gives the page a non-zero area, so the captured image has content
        // and the written file is not empty. The floating button then offers the same share
        // choices.
        web.findViewById(R.id.fab).performClick();
        press("Share Screen");
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri uses the app's FileProvider authority. Its last segment is taken as a
        // file name under external storage, where a non-empty .jpg must exist.
        assertEquals("courier.tracking.all.provider", stream.getAuthority());
        File jpeg = new File(Environment.getExternalStorageDirectory(), stream.getLastPathSegment());
        assertTrue(jpeg.getName().endsWith(".jpg") && jpeg.length() > 0);
        // No progress dialog reference is left once the share has started.
        assertNull(DialogHelper.progressDialog);
    }
}
