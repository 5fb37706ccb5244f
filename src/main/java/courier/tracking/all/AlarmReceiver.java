/*
 * Handles an alarm broadcast by reading a stored tracking record from the "CourierHistory"
 * preferences, keyed by the intent's historyTimeInt extra. It then posts a reminder notification
 * that opens MainActivity with the record's details. The record's status code serves as
 * notification id, as pending-intent request code and as the key passed to refreshStoredEntry,
 * which clears that stored record's timestamp. Nothing is shown when the extra is missing or no
 * JSON is stored under it.
 */
package courier.tracking.all;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import courier.tracking.all.model.TrackingRecord;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("ddddd", "onReceive: ");
        TrackingRecord entry;
        if(intent.hasExtra("historyTimeInt")){
            String historyTimeInt = intent.getStringExtra("historyTimeInt");
            Log.e("historyTimeInt", historyTimeInt);

            SharedPreferences sp = context.getSharedPreferences("CourierHistory", Context.MODE_PRIVATE);

            // The empty-string default lets an absent key fall into the entry = null branch below.
            String json = sp.getString(historyTimeInt, "");

            if (json != null && !json.isEmpty()) {
                entry = new Gson().fromJson(json, new TypeToken<TrackingRecord>() {
                }.getType());
            } else {
                entry = null;
            }

        }else{
            entry = null;
        }

       Intent i = new Intent(context,MainActivity.class);
        if(entry != null  ) {
            // On API levels below 16 the receiver does nothing, even when a record was found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                i.putExtra("notify",true);
                i.putExtra("mainUrl",entry.getDestination());
                i.putExtra("trackingNumber",entry.getOrigin());

                // The status code, turned into a string, is the preferences key here rather than
                // historyTimeInt, so the refreshed record can differ from the one just read.
                refreshStoredEntry(context,""+entry.getStatusCode());

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(i);
                // Using the status code as request code keeps pending intents for different codes
                // apart; FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same
                // code.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(entry.getStatusCode(), PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


                // Notification channels exist only from API 26; creating the same channel id again
                // on later alarms does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel("my_channel", "Couier Tracking Reminder", importance);

                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    builder.setChannelId("my_channel");

                    manager.createNotificationChannel(mChannel);
                }
                // With tracking number "123" and origin "ABC" the title reads "123 #ABC".
                builder.setContentTitle(entry.getTrackingNumber() + " #" + entry.getOrigin())
                        .setContentText("Reminding you. Where is your parcel?")
                        .setTicker("Courier Tracking Reminder")
                        .setSmallIcon(R.drawable.icon).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).setContentIntent(pendingIntent);
                //Builds notification and issues it

                manager.notify(entry.getStatusCode(), builder.build());
            }
        }

    }

    /**
     * Reloads the record stored under key, clears its timestamp and writes it back under its own
     * status code, synchronously via commit; a missing or empty entry is left untouched.
     */
    public void refreshStoredEntry(Context context, String key) {
        TrackingRecord entry = null;
        SharedPreferences prefs = context.getSharedPreferences("CourierHistory", Context.MODE_PRIVATE);

        String json = prefs.getString(key, "");
        if (json != null && !json.isEmpty()) {
            entry = new Gson().fromJson(json, new TypeToken<TrackingRecord>() {
            }.getType());
        }

        if (entry != null) {
            entry.setTimestamp(null);
            SharedPreferences.Editor editor = prefs.edit();
            entry.setTimestamp(null);
            editor.putString(entry.getStatusCode() + "", new Gson().toJson(entry));
            editor.commit();
        }

    }
}
