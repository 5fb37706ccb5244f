/*
 * Robolectric tests cover the history, reminder and notification screens reached from
 * MainActivity's drawer. Records are made either through the real flow in track(), which taps a
 * grid cell and presses Track, or directly through MyApplication's saveHistoryItem and
 * scheduleNotification. stored() reads a record back as JSON from the "CourierHistory"
 * preferences. remind() drives a row's date and time pickers, and the result is compared with the
 * next alarm in AlarmManager's shadow, to the minute, through minute(). setUp resets the app and
 * waits for the courier grid before each test.
 */
package courier.tracking.all;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static courier.tracking.all.TestSupport.laidOut;
import static courier.tracking.all.TestSupport.started;
import static courier.tracking.all.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import courier.tracking.all.model.TrackingRecord;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private MainActivity main;
    /**
     * The application context through which the preferences, alarms, clipboard and notifications
     * checked here are read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.backend();
        // Waits until the grid has an adapter and the loading dialog is cleared, since track()
        // looks up courier names in the grid.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> grid().getAdapter() != null && DialogHelper.progressDialog == null);
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.courierRecyclerView);
    }

    private void track(String courier, String number) {
        // findByText gives the name's view; the loop climbs its parents until one has a click
        // listener, which is the view that opens the courier.
        View cell = TestSupport.findByText(laidOut(grid()), courier);
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        CourierDetailActivity detail = TestSupport.open(CourierDetailActivity.class);
        ((EditText) detail.findViewById(R.id.edtTrackingNumber)).setText(number);
        detail.findViewById(R.id.btnTrack).performClick();
        // Confirms that Track passed its checks by finding the WebActivity intent; this helper
        // never builds that activity.
        started(WebActivity.class.getName());
    }

    private <T extends Activity> T open(int navItem, Class<T> screen) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(navItem, 0);
        return TestSupport.open(screen);
    }

    private static RecyclerView list(Activity screen) {
        // The history and reminder screens both use the courierHistoryList id, so this helper
        // serves both.
        return laidOut(screen.findViewById(R.id.courierHistoryList));
    }

    private static View row(RecyclerView rv, int position) {
        // Laid out first because findViewHolderForAdapterPosition returns null for rows not yet
        // bound.
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private TrackingRecord stored() {
        // Takes the first stored value, so callers use it only while a single record exists.
        Object json = app.getSharedPreferences("CourierHistory", 0).getAll().values().iterator().next();
        return new Gson().fromJson(json.toString(), TrackingRecord.class);
    }

    private ScheduledAlarm alarm() {
        // peekNextScheduledAlarm returns null when no alarm is left, which the removal checks rely
        // on.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks tomorrow 09:30 with the row's Notify date and time pickers; returns "yyyy-MM-dd 09:30". */
    private static String remind(View row) {
        row.findViewById(R.id.btnNotify).performClick();
        // Tomorrow is used so that 09:30 is always in the future, whatever the current time.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based and updateDate takes the same zero-based month, so the
        // values pass straight through.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // %tF formats the calendar as year-month-day, so the returned text matches what minute()
        // gives for an alarm at that day and 09:30.
        return String.format("%tF 09:30", day);
    }

    private static String minute(long millis) {
        // %<tH and %<tM reuse the same millis argument. Seconds and milliseconds are dropped, so
        // times are compared only to the minute.
        return String.format("%tF %<tH:%<tM", millis);
    }

    /** Records newest first; Track again (in app or viewer), Copy and Share act on them. */
    @Test
    public void historyListsRecordsNewestFirstAndRowActionsWork() {
        track("Blue Parcel Express", "BP123");
        // A second record is made from the stored one. A statusCode 60 lower makes it older, so it
        // sorts after BP123. With a new origin and destination and currentStatus "0", its Track is
        // expected to open the destination outside the app.
        TrackingRecord older = stored();
        older.setStatusCode(older.getStatusCode() - 60);
        older.setOrigin("HP9");
        older.setDestination("https://example.com/harbor?n=HP9");
        older.setCurrentStatus("0");
        ((MyApplication) app).saveHistoryItem(older);
        CourierHistoryActivity history = open(R.id.nav_history, CourierHistoryActivity.class);
        RecyclerView rv = list(history);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        // A row shows the record's trackingNumber field as the company name, and "#" plus its
        // origin as the number.
        assertEquals("Blue Parcel Express", text(row, R.id.comp_name));
        assertEquals("#BP123", text(row, R.id.trackingNumber));
        assertEquals("#HP9", text(row(rv, 1), R.id.trackingNumber));

        // Track on the newer row rebuilds the WebActivity intent with the same URL and number that
        // the form produced.
        row.findViewById(R.id.btnTrack).performClick();
        Intent web = started(WebActivity.class.getName());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/blueparcel/track?awb=BP123&", web.getStringExtra("mainUrl"));
        assertEquals("BP123", web.getStringExtra("trackingNumber"));
        row(rv, 1).findViewById(R.id.btnTrack).performClick();
        Intent view = started(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/harbor?n=HP9", view.getDataString());

        // Copy puts the row's origin, BP123, on the clipboard.
        row.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BP123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Tracking Number Copied.", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.btnShare).performClick();
        Intent share = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the company name, a space and a line break, then "Tracking Number
        // - " and the number.
        assertTrue(shared, shared.contains("Blue Parcel Express \nTracking Number - BP123"));
    }

    /** Notify sets an exact alarm at the picked time and shows it; Remove drops row, record and alarm. */
    @Test
    public void notifySetsTheAlarmAndRemoveDropsRecordAndAlarm() {
        track("Blue Parcel Express", "BP123");
        RecyclerView rv = list(open(R.id.nav_history, CourierHistoryActivity.class));
        // The returned text is the picked day at 09:30, in the same format as minute().
        String when = remind(row(rv, 0));

        // The alarm is RTC_WAKEUP at the picked minute, and the same time is written into the
        // record's timestamp.
        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(when, minute(alarm.getTriggerAtMs()));
        assertEquals(when, minute(stored().getTimestamp().getTimeInMillis()));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.notifyText).getVisibility());
        assertTrue(text(row(rv, 0), R.id.notifyText).startsWith("Notify at : "));

        // Remove takes effect only after confirmation; then the adapter, the preferences and the
        // alarm are all empty.
        row(rv, 0).findViewById(R.id.btnRemove).performClick();
        confirm();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(app.getSharedPreferences("CourierHistory", 0).getAll().isEmpty());
        assertNull(alarm());
    }

    /** A record without a time is not a reminder; Remove notify cancels the alarm and clears the time. */
    @Test
    public void notifyRemindersListTimedRecordsAndRemoveNotifyClearsTheTime() {
        track("Blue Parcel Express", "BP123");
        // Tracking alone sets no time, so the reminder screen shows its empty message.
        CourierNotifyListActivity none = open(R.id.nav_notify_reminders, CourierNotifyListActivity.class);
        View message = none.findViewById(R.id.msgLayout);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Notify Reminders Not Found", text(message, R.id.txtError));

        remind(row(list(open(R.id.nav_history, CourierHistoryActivity.class)), 0));
        RecyclerView rv = list(open(R.id.nav_notify_reminders, CourierNotifyListActivity.class));
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        // In the reminder list the Remove button is hidden, and only Remove notify is offered.
        assertEquals(View.GONE, row.findViewById(R.id.btnRemove).getVisibility());
        // Remove notify cancels the alarm and clears the timestamp but keeps the record, still
        // with origin BP123; the row leaves the reminder list.
        row.findViewById(R.id.btnNotifyRemove).performClick();
        confirm();
        assertNull(alarm());
        assertNull(stored().getTimestamp());
        assertEquals("BP123", stored().getOrigin());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** The alarm posts "name #number" on my_channel and clears the time; its tap opens the page. */
    @Test
    public void reminderPostsANotificationWhoseTapOpensTheTrackingPage() throws Exception {
        track("Blue Parcel Express", "BP123");
        remind(row(list(open(R.id.nav_history, CourierHistoryActivity.class)), 0));
        // Sending the alarm's PendingIntent runs what the alarm would trigger, and idling lets the
        // posted work finish.
        alarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The title is the company name, a space, "#" and the number.
        assertEquals("Blue Parcel Express #BP123", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("my_channel", notification.getChannelId());
        // Firing the reminder also clears the record's time.
        assertNull(stored().getTimestamp());

        // The content intent carries notify=true; building MainActivity with it is expected to
        // forward straight to WebActivity with the record's URL and number.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("notify", false));
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        Intent web = started(WebActivity.class.getName());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/blueparcel/track?awb=BP123&", web.getStringExtra("mainUrl"));
        assertEquals("BP123", web.getStringExtra("trackingNumber"));
    }

    /** Rules: newest first, an ad slot after the 3rd record and then every 5th; notify mode keeps only timed records. */
    @Test
    public void listsGoNewestFirstWithAdSlotsAndNotifyModeKeepsTimedRecords() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 1);
        // Eight records get statusCode 1700000000 + i. Even i go through scheduleNotification with
        // tomorrow's time, and odd i are saved without one. The array order is mixed, so only
        // statusCode decides the sort.
        for (int i : new int[] {5, 2, 8, 1, 7, 4, 6, 3}) {
            TrackingRecord record = new TrackingRecord();
            record.setTrackingNumber("C" + i);
            record.setOrigin("N" + i);
            record.setStatusCode(1700000000 + i);
            if (i % 2 == 0) {
                ((MyApplication) app).scheduleNotification(record, later);
            } else {
                ((MyApplication) app).saveHistoryItem(record);
            }
        }
        // Worked order: statusCode descending gives C8 to C1. An ad slot ("-") follows the 3rd
        // record and then every further 5, so slots sit at positions 3 and 9 and there are 10
        // items.
        assertEquals("C8 C7 C6 - C5 C4 C3 C2 C1 -", names(list(open(R.id.nav_history, CourierHistoryActivity.class))));
        // Only even i have a time: C8 C6 C4 C2, with the slot after the 3rd; four records are too
        // few for a second slot.
        assertEquals("C8 C6 C4 - C2", names(list(open(R.id.nav_notify_reminders, CourierNotifyListActivity.class))));
    }

    private static String names(RecyclerView rv) {
        // A 20000-pixel-tall layout binds every row, so each position has a view holder.
        rv.layout(0, 0, 720, 20000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // View type 0 is an ad slot, written as "-"; any other row adds its company-name text.
            names.append(i > 0 ? " " : "").append(rv.getAdapter().getItemViewType(i) == 0 ? "-" : text(row, R.id.comp_name));
        }
        return names.toString();
    }
}
