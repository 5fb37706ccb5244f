/*
 * Shows a three-column grid of other apps, read from moreappdata.json, the file
 * MainActivity.fetchMoreApps writes. The toolbar's up button finishes the screen. onCreate creates
 * fileStorage before loadMoreApps reads the file through it.
 */
package courier.tracking.all;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.storage.util.FileStorage;

import courier.tracking.all.adapters.MoreAppsAdapter;
import courier.tracking.all.model.MoreAppItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class MoreAppActiity extends AppCompatActivity {

    RecyclerView recyclerView;
    MoreAppsAdapter adapter;
    ArrayList<MoreAppItem> moreApps;
    FileStorage fileStorage;
    LinearLayout bannerContainer;
    MyApplication app;

    /**
     * A missing file shows a toast and returns without any adapter. A file that fails to parse
     * ends at the No Data Found toast. The list is shuffled on each open, so its order changes
     * between visits.
     */
    private void loadMoreApps(){
        recyclerView = findViewById(R.id.moreAppList);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        try {
            String fileName = fileStorage.getRootPath() + "/moreappdata.json";
            if (fileStorage.exists(fileName)) {
                String value = fileStorage.readFile(fileName);
                Gson gson = new Gson();
                // Parsing into a JSONArray first makes a file that is not an array throw into the
                // catch before Gson runs.
                JSONArray data = new JSONArray(value);

                Type listType = new TypeToken<ArrayList<MoreAppItem>>() {
                }.getType();
                moreApps = gson.fromJson(data.toString(), listType);
            } else{
                Toast.makeText(getApplicationContext(), "MoreApp Data Not Found", Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            // An unreadable cache counts as an empty list.
            moreApps = new ArrayList<>();
        }
        Collections.shuffle(moreApps);

        // Only a non-empty list gets an adapter; an empty one leaves the grid blank with a toast.
        if(moreApps.size() > 0) {
            adapter = new MoreAppsAdapter(this, moreApps);
            recyclerView.setAdapter(adapter);
        }
        else
            Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("More Apps");
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        fileStorage = new FileStorage(getApplicationContext());

        app = (MyApplication) getApplication();
        bannerContainer = findViewById(R.id.banner_container);

        loadMoreApps();
    }
}
