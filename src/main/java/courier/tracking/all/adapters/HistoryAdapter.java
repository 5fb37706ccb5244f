/*
 * Lists saved tracking records in a RecyclerView, treating a null entry in the list as a slot for
 * a native ad. Each row is a HistoryViewHolder FrameLayout wrapped in a GenericViewHolder, and
 * onBindViewHolder casts itemView back to bind it. The notifyMode flag decides the row buttons:
 * without it a row can be removed or given a reminder, and with it the row only offers to cancel
 * its reminder. Setting a reminder chains showDatePicker into showTimePicker, which schedules the
 * reminder through MyApplication and writes the time into the record in the list.
 */
package courier.tracking.all.adapters;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import courier.tracking.all.MyApplication;
import courier.tracking.all.R;
import courier.tracking.all.WebActivity;
import courier.tracking.all.holder.GenericViewHolder;
import courier.tracking.all.model.TrackingRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is used as given. Rows are removed from it directly, and a null entry
     * marks an ad row.
     */
    ArrayList<TrackingRecord> items;
    private final Context context;
    Boolean notifyMode;
    MyApplication app;

    public HistoryAdapter(Context context, ArrayList<TrackingRecord> items, MyApplication app, boolean notifyMode) {
        this.context = context;
        this.items = items;
        this.app = app;
        this.notifyMode = notifyMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 1 for a record and 0 for a null entry. onCreateViewHolder passes this type to the
     * row, which then inflates either the history layout or the native-ad layout.
     */
    @Override
    public int getItemViewType(int position) {
        TrackingRecord item = items.get(position);
        if (item != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView needs a ViewHolder, so the FrameLayout row is wrapped. onBindViewHolder
        // relies on itemView being this row when it casts it back.
        HistoryViewHolder historyViewHolder = new HistoryViewHolder(context, viewType);
        return new GenericViewHolder<>(historyViewHolder);
    }

    /**
     * Opens a date picker preset to today, with days before today disabled. On a pick it copies
     * year, month and day into calendar, which still holds the current time of day, and passes it
     * on to showTimePicker.
     */
    public void showDatePicker(final Context context, final TrackingRecord trackingRecord, final int position) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1 for the log, so March logs as 3.
                // Calendar.MONTH takes the zero-based value unchanged.
                Log.e("ccc", dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showTimePicker(context, trackingRecord, calendar, position);
            }
        }, year, month, day);
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Opens a 12-hour time picker (the false argument) preset to the current time. On a pick it
     * sets the hour and minute on the calendar from the date step, schedules the notification with
     * that calendar and stores it as the record's timestamp. Seconds and milliseconds stay as they
     * were when the date picker opened.
     */
    public void showTimePicker(final Context context, final TrackingRecord trackingRecord, final Calendar calendar, final int position) {
        Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Log.e("ddd", selectedHour + ":" + selectedMinute);
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                app.scheduleNotification(trackingRecord, calendar);
                // Uses the position captured when the row was bound. notifyDataSetChanged then
                // rebinds every row, so the "Notify at" line appears.
                items.get(position).setTimestamp(calendar);
                notifyDataSetChanged();
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Row view whose constructor inflates either the history layout (type 1) or the native-ad
     * layout (type 0). Only the history form sets its text and button fields. bind is called only
     * for type 1, so ad rows never use those fields.
     */
    private class HistoryViewHolder extends FrameLayout {
        ImageView image;
        TextView companyName, trackingNumberText, notifyText;
        LinearLayout trackButton, shareButton, removeButton, copyButton, notifyButton, mainContainer, notifyRemoveButton;

        public HistoryViewHolder(Context context, int viewType) {
            super(context);
            if (viewType == 1) {
                inflate(context, R.layout.item_courier_history, this);
                image = findViewById(R.id.company_image);
                companyName = findViewById(R.id.comp_name);
                trackingNumberText = findViewById(R.id.trackingNumber);
                notifyText = findViewById(R.id.notifyText);
                removeButton = findViewById(R.id.btnRemove);
                trackButton = findViewById(R.id.btnTrack);
                copyButton = findViewById(R.id.btnCopy);
                shareButton = findViewById(R.id.btnShare);
                notifyButton = findViewById(R.id.btnNotify);
                notifyRemoveButton = findViewById(R.id.btnNotifyRemove);
            } else {
                inflate(context, R.layout.list_item_native_ads, this);
                mainContainer = findViewById(R.id.mainContainer);
                mainContainer.setVisibility(View.VISIBLE);
                TextView tempBgView = findViewById(R.id.temp_bg);
                // The ad is requested once, when the row is created, and not again on rebinds.
                app.showAd(null, tempBgView, context, mainContainer);
            }

        }

        /**
         * Fills the row from items.get(position) and sets every button listener to that record and
         * position. It runs on each rebind, so earlier listeners are replaced.
         */
        public void bind(RecyclerView.ViewHolder holder, final int position) {
            final TrackingRecord record = items.get(position);
            try {
                // Glide loads whatever getCourier returns and shows default_images until the image
                // arrives. Any exception thrown here is ignored.
                Glide.with(context).load(record.getCourier())
                        .apply(new RequestOptions().placeholder(R.drawable.default_images))
                        .into(image);
            } catch (Exception e) {
            }
            // companyName shows getTrackingNumber and trackingNumberText shows "#" plus getOrigin.
            // The remove, share and notify-remove texts below use the same pairing.
            companyName.setText(record.getTrackingNumber());
            trackingNumberText.setText("#" + record.getOrigin());
            String timeString = "";
            if (record.getTimestamp() != null) {
                notifyText.setVisibility(VISIBLE);
                // The pattern gives day, short month name, year and 12-hour time with an AM/PM
                // marker. timeString stays empty when there is no reminder.
                timeString = "Notify at : " + new SimpleDateFormat("dd-MMM-yyyy hh:mm a").format(record.getTimestamp().getTime());
                notifyText.setText(timeString);
            } else {
                notifyText.setVisibility(GONE);
            }

            // Notify mode shows only the cancel-reminder button. Otherwise remove and set-reminder
            // are shown and the cancel button is hidden.
            if (notifyMode) {
                removeButton.setVisibility(GONE);
                notifyButton.setVisibility(GONE);
                notifyRemoveButton.setVisibility(VISIBLE);
            } else {
                notifyRemoveButton.setVisibility(GONE);
                removeButton.setVisibility(VISIBLE);
                notifyButton.setVisibility(VISIBLE);
            }
            trackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A current status of "1" opens getDestination inside WebActivity with
                        // getOrigin as the number. Any other status opens it with ACTION_VIEW in
                        // an outside app. If no app can handle the intent, the catch shows an
                        // "error" toast.
                        if (record.getCurrentStatus().equals("1")) {
                            context.startActivity(new Intent(context, WebActivity.class).putExtra("trackingNumber", record.getOrigin())
                                    .putExtra("mainUrl", record.getDestination()));
                        } else {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(record.getDestination())));
                        }
                        // The interstitial is requested only after an activity was started,
                        // because the exception skips this line.
                        app.showInterstitial();
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String msg = "Do you want remove this tracking history (" + record.getTrackingNumber() + " - " + record.getOrigin() + ") ?";
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                            .setTitle("Confirm?")
                            .setMessage(msg)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancels the reminder and deletes the stored history entry,
                                    // both keyed by getStatusCode (the second as a string), then
                                    // drops the row. notifyDataSetChanged rebinds every row, which
                                    // refreshes the positions captured by the other rows'
                                    // listeners.
                                    app.cancelNotification(record.getStatusCode());
                                    app.removeHistoryItem(record.getStatusCode() + "");
                                    items.remove(position);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton(android.R.string.no, null);
                    dialog.show();
                }
            });
            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.copyToClipboard(record.getOrigin(), "Tracking Number Copied.");
                }
            });
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String textMessage = "Courier Company - " + record.getTrackingNumber()
                            + " \nTracking Number - "
                            + record.getOrigin() + " \n\nTracking URL - " + record.getDestination() + " \n\n";
                    String appMessage = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Courier Tracking");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage + "\n" + appMessage);
                    context.startActivity(Intent.createChooser(shareIntent, "Share With"));
                }
            });
            notifyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the date-then-time chain that sets a reminder for this record.
                    showDatePicker(context, record, position);
                }
            });
            // A final copy is needed because the anonymous listener below can only capture
            // effectively final locals.
            final String finalTimeString = timeString;
            notifyRemoveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = finalTimeString + " \n ("
                            + record.getTrackingNumber() + " - "
                            + record.getOrigin() + ").";
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                            .setTitle("Do You Remove Notify?")
                            .setMessage(message)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancels the reminder and passes the record back to
                                    // saveHistoryItem, then removes the row from this reminders
                                    // list.
                                    app.cancelNotification(record.getStatusCode());
                                    app.saveHistoryItem(record);
                                    items.remove(position);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton(android.R.string.no, null);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding applies only to record rows; ad rows were filled when they were created.
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder.itemView;
        if (holder.getItemViewType() == 1) {
            historyViewHolder.bind(holder, position);
        }
    }
}
