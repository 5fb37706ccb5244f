/*
 * Shows tracking records that carry a timestamp, read from the same "CourierHistory" preferences
 * as the history screen. It reuses the history layout with its own title and empty-state text.
 * Records are parsed from JSON, sorted by status code as text in descending order, interleaved
 * with null placeholder rows, and handed to a HistoryAdapter with its flag set to true. When no
 * record has a timestamp, the message layout is shown.
 */
package courier.tracking.all;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import courier.tracking.all.adapters.HistoryAdapter;
import courier.tracking.all.model.TrackingRecord;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class CourierNotifyListActivity extends AppCompatActivity {
    MyApplication app;
    LinearLayout msgLayout;
    /**
     * Shares its name with the loading method: the field is the RecyclerView, and the method fills
     * it.
     */
    RecyclerView loadNotifications;
    TextView emptyText;

    public void loadNotifications() {
        ArrayList<TrackingRecord> spinner_list = new ArrayList<>();
        SharedPreferences shared = getApplicationContext().getSharedPreferences("CourierHistory", MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : shared.getAll().entrySet()) {
            Gson gson = new Gson();
            Type tType = new TypeToken<TrackingRecord>() {
            }.getType();
            TrackingRecord value = gson.fromJson(entry.getValue().toString(), tType);
            // Records that parse to null or lack a timestamp are dropped before sorting, so they
            // neither appear nor shift placeholder positions.
            if (value != null && value.getTimestamp() != null) {
                spinner_list.add(value);
            }
        }
        Collections.sort(spinner_list, new Comparator<TrackingRecord>() {
            @Override
            public int compare(TrackingRecord o1, TrackingRecord o2) {
                // This is a text comparison, so 10 sorts before 9; after the reverse, 9 comes
                // before 10.
                return String.valueOf(o1.getStatusCode()).compareTo(String.valueOf(o2.getStatusCode()));
            }
        });
        Collections.reverse(spinner_list);
        ArrayList<TrackingRecord> trackingRecordArrayList = new ArrayList<>();
        if (spinner_list.size() > 0) {
            // null entries mark placeholder rows
            int ix = 3;
            // The counter starts at 3, so the first null follows the third kept record and then
            // one follows every fifth record after that.
            for (TrackingRecord trackingRecord : spinner_list) {
                trackingRecordArrayList.add(trackingRecord);
                if (ix % 5 == 0) {
                    trackingRecordArrayList.add(null);
                }
                ix++;
            }
            msgLayout.setVisibility(View.GONE);
            // The true flag is what this screen passes to the adapter, where the history screen
            // passes false.
            HistoryAdapter adapter = new HistoryAdapter(CourierNotifyListActivity.this, trackingRecordArrayList, app, true);
            loadNotifications.setAdapter(adapter);
        } else {
            msgLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        app.showInterstitialAd(1);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_courier_history);
        this.app = (MyApplication) getApplication();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set before setSupportActionBar so the action bar starts with it.
        toolbar.setTitle("Notify Remiders");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CourierNotifyListActivity.this.onBackPressed();
            }
        });

        app.showStyledDialog(this);
        msgLayout = findViewById(R.id.msgLayout);
        // txtError belongs to the shared history layout; its text is replaced to suit this
        // screen's empty state.
        emptyText = findViewById(R.id.txtError);
        emptyText.setText("Notify Reminders Not Found");
        // The list reuses the RecyclerView id from the history layout.
        loadNotifications = findViewById(R.id.courierHistoryList);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        loadNotifications.setLayoutManager(manager);
        loadNotifications();
    }

}
