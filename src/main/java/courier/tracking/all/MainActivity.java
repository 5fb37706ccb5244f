/*
 * Shows the main screen: a two-column grid of courier companies that the user can filter with a
 * floating search bar, plus a navigation drawer that leads to other screens. onCreate wires the
 * views and creates the file storage and expiry preferences, then builds the grid. The grid loads
 * the company list from a cached JSON file while that file is fresh, and from the network
 * otherwise. Network responses are written back to files under the storage root, so
 * loadCourierList and MoreAppActiity can read them later. A settings response is also copied into
 * static AppConfig fields. setupSearch and the back key rely on searchView and on the adapter
 * these steps create.
 */
package courier.tracking.all;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.storage.util.FileStorage;

import courier.tracking.all.adapters.MoreAppsAdapter;
import courier.tracking.all.adapters.ProductAdapter;
import courier.tracking.all.config.AppConfig;
import courier.tracking.all.config.ExpiryPrefs;
import courier.tracking.all.floatingsearchview.FloatingSearchView;
import courier.tracking.all.model.MoreAppItem;
import courier.tracking.all.model.PromoList;
import courier.tracking.all.network.ApiManager;
import courier.tracking.all.network.ApiResponse;
import courier.tracking.all.network.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    RecyclerView recyclerView;
    /**
     * Null until a response with status 1 and at least one entry is shown, and replaced on each
     * refresh. The search listeners filter whichever instance is current.
     */
    ProductAdapter courierAdapter;
    FileStorage fileStorage;
    /**
     * Queried through isExpired and updated through updateTimestamp with the key
     * CourierCompanyList, to decide whether the cached company list may be reused.
     */
    ExpiryPrefs preferences;
    ArrayList<MoreAppItem> moreApps;
    MoreAppsAdapter moreAppAdapter;
    MyApplication app;
    Tracker tracker;
    GridLayoutManager layoutManager;
    /**
     * Drawer entry that applyAdSettings makes visible once a non-empty AdFreeUrl arrives.
     */
    MenuItem adFreeMenuItem;
    private FloatingSearchView searchView;
    /**
     * Holds the last query submitted through the search action.
     */
    private String searchQuery = "";
    private String searchTag = "Search";

    /**
     * Builds an adapter only for a status of 1 and a non-empty list; otherwise the grid keeps
     * whatever adapter it already had. The empty AdItem entries are placed so that, with the span
     * lookup in setupRecyclerView, each lands at position 8, 17, 26 and so on. For example, 10
     * companies become 11 entries, with the blank at index 8 followed by the ninth and tenth
     * companies.
     */
    private void showCourierList(ApiResponse response) {
        if (response.getStatus() == 1) {

            List<ApiResponse.AdItem> list = response.getData();
            if(list != null && list.size() > 0) {
                List<ApiResponse.AdItem> adItemList = new ArrayList<>();
                int ad_place = 1;
                // insert an empty placeholder item after every eighth entry
                for (ApiResponse.AdItem item : list) {
                    adItemList.add(item);
                    if (ad_place % 8 == 0) {
                        adItemList.add(new ApiResponse.AdItem());
                    }
                    ad_place++;
                }
                courierAdapter = new ProductAdapter(this, adItemList, app);
                recyclerView.setAdapter(courierAdapter);
            }
        }
    }

    /**
     * Routes typing, submitted queries, suggestion clicks and clears to the current adapter's
     * filter. Exceptions thrown while filtering are only printed, and the screen keeps its state.
     */
    private void setupSearch(){
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                try {
                    // Suggestions are cleared only when the text goes from non-empty to empty. Any
                    // other change, including typing into an empty box, filters by the new text.
                    if(!oldQuery.equals("") && newQuery.equals("")){
                        searchView.clearSuggestions();
                        courierAdapter.getFilter().filter("");
                    }else{
                        // The progress indicator is shown and hidden around the filter call.
                        searchView.showProgress();

                        courierAdapter.getFilter().filter(newQuery);
                        searchView.hideProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                Log.d(searchTag, "onSearchTextChanged()");
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(courier.tracking.all.floatingsearchview.suggestions.model.SearchSuggestion searchSuggestion) {
                try {
                    Log.d(searchTag, "onFocus()");
                    courierAdapter.getFilter().filter((CharSequence) searchSuggestion);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onSearchAction(String query) {
                searchQuery = query;
                try {
                    Log.d(searchTag, "onFocus()");
                    courierAdapter.getFilter().filter(query);
                }catch (Exception e){
                    e.printStackTrace();
                }

                Log.d(searchTag, "onSearchAction()");
            }


        });

        searchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {
                // This listener checks for a missing adapter instead of relying on a catch.
                if (courierAdapter != null)
                    courierAdapter.getFilter().filter("");
                Log.d(searchTag, "onClearSearchClicked()");
            }
        });
    }

    /**
     * loadCourierList runs last, so a cached list attaches to a grid that already has its layout
     * manager and spacing.
     */
    private void setupRecyclerView() {
        try {
            recyclerView = findViewById(R.id.courierRecyclerView);
            layoutManager = new GridLayoutManager(this, 2);
            // With two columns, (position + 1) % 9 matches positions 8, 17, 26, the same slots
            // where showCourierList puts its blank entries. Each blank therefore takes a full row
            // after four rows of two companies.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // every ninth cell spans both columns
                    if ((position + 1) % 9 == 0)
                        return 2;
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);


            SpacingDecoration gridSpacingItemDecoration = new SpacingDecoration(getApplicationContext(), R.dimen.four);
            recyclerView.addItemDecoration(gridSpacingItemDecoration);

            loadCourierList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reuses CourierCompanyList.json only while the key is not expired and the file exists and is
     * non-empty. An expired key, a missing or empty file, or a parse failure all fall through to
     * fetchCourierList.
     */
    private void loadCourierList() {

        String fileName = fileStorage.getRootPath() + "/CourierCompanyList.json";

        if (!preferences.isExpired("CourierCompanyList") && fileStorage.exists(fileName)) {
            String data = fileStorage.readFile(fileName);
            if(data != null && !data.isEmpty()) {
                Type jsonType = new TypeToken<ApiResponse>() {
                }.getType();
                try {
                    ApiResponse response = new Gson().fromJson(data, jsonType);
                    // Returns after showing the cached response whatever its status, so no network
                    // call is made in that case.
                    showCourierList(response);
                    return;
                } catch (JsonSyntaxException e) {
                    // an unreadable cache is fetched again
                    e.printStackTrace();
                }
            }

        }

        fetchCourierList();
    }

    /**
     * Always goes to the network, which is why the drawer's refresh item calls it to bypass the
     * cache. The response is shown first. It is saved, and its timestamp updated, only when the
     * status is 1, so another status never overwrites the cached file. The progress dialog is
     * dismissed at the end of onResponse.
     */
    private void fetchCourierList(){

        final String fileName = fileStorage.getRootPath() + "/CourierCompanyList.json";
        DialogHelper.showProgress(this, false);
        ApiManager.getServiceFor(this, null).getCompanyList("getCourierTrackingCompany").enqueue(new ResponseCallback<ApiResponse>() { // Parameterize the type, so you don't have to cast it
            @Override
            public void onResponse(Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                Gson gson = new Gson();
                Log.e("response.body()", gson.toJson(apiResponse));

                showCourierList(apiResponse);

                if ((apiResponse.getStatus() == 1)) {
                    fileStorage.writeFile(fileName, gson.toJson(apiResponse));
                    // mark the cached list as fresh
                    preferences.updateTimestamp("CourierCompanyList");
                }

                DialogHelper.dismissProgress(MainActivity.this);
            }
        });
    }

    /**
     * Copies each optional key into its static AppConfig field; keys missing from the response
     * leave the previous value in place. A JSONException, such as a non-numeric value where getInt
     * is used, stops the copying at that key. Fields before it keep their new values and the rest
     * stay as they were.
     */
    public void applyAdSettings(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            if(responseObj.has("tt2"))
                AppConfig.adIntervalMillis = responseObj.getInt("tt2");

            if(responseObj.has("admob_banner_id"))
                AppConfig.admobBannerId = responseObj.getString("admob_banner_id");

            if(responseObj.has("admob_interstitial_ad"))
                AppConfig.admobInterstitialId = responseObj.getString("admob_interstitial_ad");

            if(responseObj.has("admob_native_ad"))
                AppConfig.admobNativeId = responseObj.getString("admob_native_ad");

            if(responseObj.has("facebook_native_ad_id"))
                AppConfig.fbNativeId = responseObj.getString("facebook_native_ad_id");

            if(responseObj.has("facebook_banner_ad_id"))
                AppConfig.fbBannerId = responseObj.getString("facebook_banner_ad_id");

            if(responseObj.has("facebook_native_banner_ad_id"))
                AppConfig.fbNativeBannerId = responseObj.getString("facebook_native_banner_ad_id");

            if(responseObj.has("facebook_interstitial_ad_id"))
                AppConfig.fbInterstitialId = responseObj.getString("facebook_interstitial_ad_id");

            if(responseObj.has("ad_nb_p_1"))
                AppConfig.bannerAdNetwork1 = responseObj.getInt("ad_nb_p_1");

            if(responseObj.has("ad_nb_p_2"))
                AppConfig.bannerAdNetwork2 = responseObj.getInt("ad_nb_p_2");

            if(responseObj.has("ad_nb_p_3"))
                AppConfig.bannerAdNetwork3 = responseObj.getInt("ad_nb_p_3");

            if(responseObj.has("ad_n_p_1"))
                AppConfig.nativeAdNetwork1 = responseObj.getInt("ad_n_p_1");

            if(responseObj.has("ad_n_p_2"))
                AppConfig.nativeAdNetwork2 = responseObj.getInt("ad_n_p_2");

            if(responseObj.has("ad_n_p_3"))
                AppConfig.nativeAdNetwork3 = responseObj.getInt("ad_n_p_3");

            if(responseObj.has("ad_i_p_1"))
                AppConfig.interstitialAdNetwork1 = responseObj.getInt("ad_i_p_1");

            if(responseObj.has("ad_i_p_2"))
                AppConfig.interstitialAdNetwork2 = responseObj.getInt("ad_i_p_2");

            if(responseObj.has("ad_i_p_3"))
                AppConfig.interstitialAdNetwork3 = responseObj.getInt("ad_i_p_3");

            if(responseObj.has("fb_inter_show_type"))
                AppConfig.clickCount = responseObj.getInt("fb_inter_show_type");

            if(responseObj.has("is_affiliate_ad"))
                AppConfig.loadCount = responseObj.getInt("is_affiliate_ad");

            if(responseObj.has("is_affiliate_inter_ad"))
                AppConfig.showCount = responseObj.getInt("is_affiliate_inter_ad");

            // Unlike the other keys, a missing AdFreeUrl resets adId to an empty string. The
            // drawer item is only ever made visible here, never hidden.
            AppConfig.adId = responseObj.has("AdFreeUrl") ? responseObj.getString("AdFreeUrl") : "";
            if(AppConfig.adId != null && !AppConfig.adId.isEmpty())
                adFreeMenuItem.setVisible(true);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Screen entries start their activity and then call app.showInterstitial. Refresh re-fetches
     * the list, share and rate send intents, and ad-free opens AppConfig.adId, whose item is
     * visible only when that value is non-empty. Every branch ends by closing the drawer and
     * returning true, which marks the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent it;
        int id = item.getItemId();
        if (id == R.id.nav_history) {
            it = new Intent(this,CourierHistoryActivity.class);
            startActivity(it);
            app.showInterstitial();
        } else if (id == R.id.nav_favorite) {
            it = new Intent(this,CourierFavActivity.class);
            startActivity(it);
            app.showInterstitial();
        } else if (id == R.id.nav_notify_reminders) {
            it = new Intent(this,CourierNotifyListActivity.class);
            startActivity(it);
            app.showInterstitial();
        } else if (id == R.id.nav_add_company) {
            it = new Intent(this, AddCourierCompanyActivity.class);
            startActivity(it);
            app.showInterstitial();
        } else if(id == R.id.nav_refresh) {
            fetchCourierList();
        } else if (id == R.id.more_app) {
            it = new Intent(this, MoreAppActiity.class);
            startActivity(it);
            app.showInterstitial();
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The shared text carries a store link built from this app's package name.
            String appurl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Find your courier tracking details (all courier company) in this single app \n");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Find your courier tracking details (all courier company) in this single app \n\n" + appurl);
            Intent shareIntent = Intent.createChooser(sendIntent, "Share With");
            startActivity(shareIntent);
        } else if (id == R.id.rate_us) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } else if(id == R.id.nav_adfree){
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.adId));
            startActivity(rateIntent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The raw body is applied first and then cached verbatim to appsetting.json. Unsuccessful
     * responses and network failures change nothing.
     */
    public void fetchAdSettings() {

        ApiManager.getServiceFor(this, null).getAppSettings().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        // The body can be read only once, so the same string is used both for
                        // applying and for saving.
                        String dataString = response.body().string();
                        applyAdSettings(dataString);
                        String fileName = fileStorage.getRootPath() + "/appsetting.json";
                        fileStorage.writeFile(fileName, dataString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Shuffles the list before saving, so moreappdata.json, which MoreAppActiity reads, holds this
     * shuffled order. A failure leaves any earlier file untouched.
     */
    public void fetchMoreApps() {

        ApiManager.getServiceFor(this, null).getMoreApps().enqueue(new Callback<ArrayList<MoreAppItem>>() {
            @Override
            public void onResponse(Call<ArrayList<MoreAppItem>> call, Response<ArrayList<MoreAppItem>> response) {
                if(response.isSuccessful()) {
                    ArrayList<MoreAppItem> moreApps = response.body();
                    Collections.shuffle(moreApps);
                    MainActivity.this.moreApps = moreApps;
                    String fileName = fileStorage.getRootPath() + "/moreappdata.json";
                    fileStorage.writeFile(fileName, new Gson().toJson(moreApps));
                    MainActivity.this.moreAppAdapter = new MoreAppsAdapter(MainActivity.this, MainActivity.this.moreApps);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MoreAppItem>> call, Throwable t) {
            }
        });
    }

    /**
     * Saves only the getAdList() part of the response, as JSON, to affi_ad_list.json.
     */
    public void fetchAffiliateAds() {

        ApiManager.getServiceFor(this, null).getAffiliateAds().enqueue(new Callback<PromoList>() {
            @Override
            public void onResponse(Call<PromoList> call, Response<PromoList> response) {
                if(response.isSuccessful()) {
                    PromoList data = response.body();
                    String dataString = new Gson().toJson(data.getAdList());
                    String fileName = fileStorage.getRootPath() + "/affi_ad_list.json";
                    fileStorage.writeFile(fileName, dataString);
                }
            }

            @Override
            public void onFailure(Call<PromoList> call, Throwable t) {
            }
        });
    }

    /**
     * Calls the superclass back handling directly and skips the override below. Calling
     * onBackPressed here would open the exit dialog again.
     */
    public void exitActivity() {
        super.onBackPressed();
    }

    /**
     * Back first closes an open drawer, then asks searchView to drop focus. The exit dialog is
     * shown only when setSearchFocused(false) returns false. Rate Us opens the store page and
     * leaves this screen running, while Exit App goes through exitActivity.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else if (!searchView.setSearchFocused(false)) {
            new FancyAlertDialog.Builder(this)
                    .setTitle("Rate us if you like the app").setBackgroundColor(Color.parseColor("#ED6C15"))
                    .setMessage("Do you really want to Exit ?")
                    .setNegativeBtnText("Exit App").setPositiveBtnBackground(Color.parseColor("#ED6C15"))
                    .setPositiveBtnText("Rate Us").setNegativeBtnBackground(Color.parseColor("#7A7A7A"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.icon, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            exitActivity();
                        }
                    }).build();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        app = (MyApplication) getApplication();

        tracker = app.getTracker();
        tracker.setScreenName(getResources().getString(R.string.app_name));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent bundle = getIntent();

        // A launch intent carrying notify opens WebActivity on top with its mainUrl and
        // trackingNumber extras. This screen still finishes its own setup below.
        if(bundle.hasExtra("notify")) {
            Intent it = new Intent(this,WebActivity.class);
            it.putExtra("mainUrl", bundle.getStringExtra("mainUrl"));
            it.putExtra("trackingNumber", bundle.getStringExtra("trackingNumber"));
            startActivity(it);
        }

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        searchView = findViewById(R.id.floating_search_view);
        searchView.attachNavigationDrawerToMenuButton(drawer);

        // Looked up before fetchAdSettings starts, because applyAdSettings sets this item's
        // visibility.
        adFreeMenuItem = navigationView.getMenu().findItem(R.id.nav_adfree);

        // Both are created before setupRecyclerView, because loadCourierList reads them straight
        // away.
        fileStorage = new FileStorage(getApplicationContext());
        preferences = new ExpiryPrefs(this);

        setupSearch();
        setupRecyclerView();

        // The three requests are enqueued and finish later. Their callbacks write files through
        // fileStorage, which is already set.
        fetchAdSettings();
        fetchMoreApps();
        fetchAffiliateAds();

        new com.c.a.a.a_2(this).a();
    }

    /**
     * Pads every item by the same pixel amount on all four sides. Two neighbouring items therefore
     * end up twice that amount apart, while the outer edges of the grid get a single amount.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public SpacingDecoration(Context context, int spaceDimen) {
            // Converts the dimension resource id to whole pixels for the current screen density.
            this(context.getResources().getDimensionPixelSize(spaceDimen));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
