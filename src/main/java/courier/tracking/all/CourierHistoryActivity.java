/*
 * Lists saved tracking records from the "CourierHistory" preferences in a single-column list. Each
 * stored value is parsed from JSON into a TrackingRecord. The records are ordered by status code
 * as text, in descending order, and null placeholder rows are interleaved before the list goes to
 * a HistoryAdapter. An empty store shows the message layout instead.
 */
package courier.tracking.all;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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

public class CourierHistoryActivity extends AppCompatActivity {
    MyApplication app;
    LinearLayout msgLayout;
    RecyclerView historyList;

    /**
     * Needs msgLayout and historyList, so onCreate calls it only after looking them up.
     */
    public void loadHistory() {
        ArrayList<TrackingRecord> spinner_list = new ArrayList<>();
        SharedPreferences shared = getApplicationContext().getSharedPreferences("CourierHistory", MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : shared.getAll().entrySet()) {
            Gson gson = new Gson();
            Type tType = new TypeToken<TrackingRecord>() {
            }.getType();
            // Each preference value's string form is parsed as JSON, so every entry in this store
            // is read as a serialized TrackingRecord.
            TrackingRecord value = gson.fromJson(entry.getValue().toString(), tType);
            spinner_list.add(value);
        }
        Collections.sort(spinner_list, new Comparator<TrackingRecord>() {
            @Override
            public int compare(TrackingRecord o1, TrackingRecord o2) {
                // Codes compare as strings: 2, 10 and 9 sort as "10", "2", "9", and the reverse
                // below turns that into 9, 2, 10.
                return String.valueOf(o1.getStatusCode()).compareTo(String.valueOf(o2.getStatusCode()));
            }
        });
        Collections.reverse(spinner_list);
        ArrayList<TrackingRecord> trackingRecordArrayList = new ArrayList<>();
        if (spinner_list.size() > 0) {
            // null entries mark placeholder rows
            int ix = 3;
            // Starting the counter at 3 puts the first null after three records and the later ones
            // after every five more. With nine records, the nulls land at positions 3 and 9.
            for (TrackingRecord trackingRecord : spinner_list) {
                trackingRecordArrayList.add(trackingRecord);
                if (ix % 5 == 0) {
                    trackingRecordArrayList.add(null);
                }
                ix++;
            }
            msgLayout.setVisibility(View.GONE);
            // This screen passes false; the notification list passes true to the same adapter.
            HistoryAdapter adapter = new HistoryAdapter(CourierHistoryActivity.this, trackingRecordArrayList, app, false);
            historyList.setAdapter(adapter);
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
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CourierHistoryActivity.this.onBackPressed();
            }
        });

        app.showStyledDialog(this);
        msgLayout = findViewById(R.id.msgLayout);
        historyList = findViewById(R.id.courierHistoryList);
        // A one-column grid behaves as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        historyList.setLayoutManager(manager);
        loadHistory();
    }

}
