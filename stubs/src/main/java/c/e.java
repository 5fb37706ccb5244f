// Working replacement for the rate-this-app prompt library (c.e).
//
// State lives in the SharedPreferences file "rate_prompt" (tests may set these keys):
//   "launches"     int      launches counted so far; e.a(Context) adds one per call
//   "first_launch" long     time of the first counted launch, in milliseconds since the epoch;
//                           written by e.a(Context) only if not yet stored
//   "done"         boolean  true once the user tapped "Rate" or "No Thanks"; the prompt is then
//                           never shown again
//
// e.a(Activity) shows the prompt only when "done" is false, launches >= the builder's minimum
// launches and whole days since "first_launch" >= its minimum days. Building with a(true)
// (debug) shows it regardless of those thresholds (but still not once "done").
package c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

public class e {

    private static final String TAG = "RatePrompt";
    private static final String PREFS = "rate_prompt";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_DONE = "done";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final boolean debug;
    private final String title;
    private final int rateColor;
    private final int laterColor;
    private final int noThanksColor;
    private final int minLaunches;
    private final int minDays;

    private e(a_2 builder) {
        this.debug = builder.debug;
        this.title = builder.title;
        this.rateColor = builder.rateColor;
        this.laterColor = builder.laterColor;
        this.noThanksColor = builder.noThanksColor;
        this.minLaunches = builder.minLaunches;
        this.minDays = builder.minDays;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts one launch and records the first-launch time if it is not stored yet. */
    public static void a(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1);
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Shows the prompt on the activity if it is due (see the top of this file). */
    public void a(final Activity activity) {
        final SharedPreferences prefs = prefs(activity);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        if (!debug) {
            int launches = prefs.getInt(KEY_LAUNCHES, 0);
            long now = System.currentTimeMillis();
            long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, now);
            long days = (now - firstLaunch) / DAY_MILLIS;
            if (launches < minLaunches || days < minDays) {
                Log.d(TAG, "not yet: " + launches + " launches, " + days + " days");
                return;
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : "Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        markDone(prefs);
                        openStore(activity);
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        markDone(prefs);
                    }
                })
                .create();
        dialog.show();
        colour(dialog.getButton(DialogInterface.BUTTON_POSITIVE), rateColor);
        colour(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), laterColor);
        colour(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), noThanksColor);
    }

    private static void markDone(SharedPreferences prefs) {
        prefs.edit().putBoolean(KEY_DONE, true).apply();
    }

    private static void openStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException ex) {
            // no store app: fall back to the store's web page
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            } catch (ActivityNotFoundException ex2) {
                Log.w(TAG, "no app can open the store page", ex2);
            }
        }
    }

    private static void colour(Button button, int color) {
        // 0 means "not set": keep the theme's colour
        if (button != null && color != 0) {
            button.setTextColor(color);
        }
    }

    /** Builder for the prompt; every setter returns the builder, a() builds it. */
    public static class a_2 {
        private boolean debug;
        private String title;
        private int rateColor;
        private int laterColor;
        private int noThanksColor;
        private int minLaunches;
        private int minDays;

        /** Debug: when true the prompt shows regardless of launches and days. */
        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        /** Colour of the "Rate" button. */
        public a_2 c(int color) {
            this.rateColor = color;
            return this;
        }

        /** Colour of the "Later" button. */
        public a_2 d(int color) {
            this.laterColor = color;
            return this;
        }

        /** Colour of the "No Thanks" button. */
        public a_2 e(int color) {
            this.noThanksColor = color;
            return this;
        }

        /** Minimum number of counted launches. */
        public a_2 b(int launches) {
            this.minLaunches = launches;
            return this;
        }

        /** Minimum whole days since the first launch. */
        public a_2 a(int days) {
            this.minDays = days;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
