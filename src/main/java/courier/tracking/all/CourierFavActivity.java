/*
 * Shows the courier companies the user has marked as favourites, in a two-column grid. Favourite
 * ids are the keys of the "CourierFav" preferences. They are matched against the company list
 * cached as JSON in file storage, and the matches go to a ProductAdapter with an empty item after
 * every fourth one. The grid's span lookup widens exactly the positions those empty items take, so
 * the insertion step and the span rule must change together.
 */
package courier.tracking.all;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.storage.util.FileStorage;

import courier.tracking.all.adapters.ProductAdapter;
import courier.tracking.all.network.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourierFavActivity extends AppCompatActivity {
    /**
     * Set in onCreate from the application object, then used for the dialog, the interstitial and
     * the adapter.
     */
    MyApplication app;
    /**
     * Created in onCreate before loadFavorites runs, because loadFavorites reads the cache through
     * it.
     */
    FileStorage fileHelper;
    LinearLayout msgLayout;
    RecyclerView favList;

    /**
     * Rebuilds the adapter from scratch on each call, and needs fileHelper, msgLayout and favList
     * already set, as onCreate arranges.
     */
    public void loadFavorites(){
        ArrayList<String> fav_list = new ArrayList<>();
        SharedPreferences shared = getApplicationContext().getSharedPreferences("CourierFav", MODE_PRIVATE);
        // Only the keys count as favourite ids; the stored values are ignored.
        for (Map.Entry<String, ?> entry : shared.getAll().entrySet()) {
            fav_list.add(entry.getKey());
        }
        Log.e("fav_list", (new Gson()).toJson(fav_list));

        String fileString = fileHelper.getRootPath() + "/CourierCompanyList.json";
        ApiResponse model = null;
        // A missing or empty cache file leaves model null, which later shows the message instead
        // of the grid.
        if (fileHelper.exists(fileString)) {
            String responsee = fileHelper.readFile(fileString);
            if (responsee != null && !responsee.isEmpty()) {
                try {
                    model = (new Gson()).fromJson(responsee, new TypeToken<ApiResponse>() {}.getType());
                } catch (JsonSyntaxException e) {
                    // an unreadable cache lists no favourites
                    e.printStackTrace();
                }
            }
        }
        List<ApiResponse.AdItem> newList = new ArrayList<>();
        if(model!= null) {
            List<ApiResponse.AdItem> spinner_list_Final;
            spinner_list_Final = model.getData();
            // filter for favorites
            if (spinner_list_Final != null && spinner_list_Final.size() > 0) {
                List<ApiResponse.AdItem> filtered_list = new ArrayList<>();
                if (fav_list.size() > 0) {
                    // Matches keep the order of the cached company list, not the order of the
                    // preferences.
                    for (ApiResponse.AdItem item : spinner_list_Final) {
                        if (fav_list.contains(item.getId())) {
                            filtered_list.add(item);
                        }
                    }
                }
                // an empty placeholder item follows every fourth entry
                int index = 1;
                // With six matches, newList holds items at positions 0-3, a placeholder at 4, and
                // the last two at 5-6; the next placeholder would sit at 9.
                for (ApiResponse.AdItem s : filtered_list) {
                    newList.add(s);
                    if (index % 4 == 0) {
                        newList.add(new ApiResponse.AdItem());
                    }
                    index++;
                }
            }
        }
        // The message depends on stored keys, not on matches. With favourites stored but none
        // found in the cache, the message stays hidden and the adapter gets an empty list.
        if(model!=null && fav_list.size()>0) {
            msgLayout.setVisibility(View.GONE);

            ProductAdapter adapters = new ProductAdapter(CourierFavActivity.this, newList, app);
            favList.setAdapter(adapters);
        }else{
            msgLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the application is asked for an interstitial.
        super.onBackPressed();
        app.showInterstitialAd(1);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_courier_fav);
        this.app = (MyApplication) getApplication();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon goes through onBackPressed, so it also triggers the interstitial.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CourierFavActivity.this.onBackPressed();
            }
        });

        fileHelper = new FileStorage(getApplicationContext());

        app.showStyledDialog(this);
        msgLayout = findViewById(R.id.msgLayout);
        favList = findViewById(R.id.courierFavList);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // every fifth position spans both columns
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 4, 9, 14 and so on take both columns, which is where loadFavorites
                // places its empty items.
                if ((position + 1) % 5 == 0) {
                    return 2;
                } else {
                    return 1;
                }

            }
        });
        favList.setLayoutManager(manager);
        SpacingDecoration itemDecoration = new SpacingDecoration(this.getApplicationContext(), R.dimen.two);
        favList.addItemDecoration(itemDecoration);
        loadFavorites();

    }

    /**
     * Gives every item the same pixel inset on all four sides, so neighbouring items end up two
     * insets apart and the outer edges get one.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public SpacingDecoration(Context context, int dimen) {
            // Converts the dimension resource to whole pixels for the current screen density.
            this(context.getResources().getDimensionPixelSize(dimen));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
