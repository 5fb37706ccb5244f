/*
 * Describes the backend's five endpoints as a Retrofit interface and builds a client for them. The
 * courier list, more-apps list and affiliate list come back as objects parsed by Gson. The
 * settings call and the add-company post return the raw body for the caller to read. getServiceFor
 * builds a fresh Retrofit instance on every call and hands back the generated ApiService, so
 * nothing is shared between calls.
 */
package courier.tracking.all.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import courier.tracking.all.R;
import courier.tracking.all.model.MoreAppItem;
import courier.tracking.all.model.PromoList;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Builds the client of the courier backend, whose address is the api_base_url setting.
 */
public class ApiManager {

    public interface ApiService {
        @GET("api/courier")
        Call<ApiResponse> getCompanyList(@Query("action") String action);

        @GET("api/settings")
        Call<ResponseBody> getAppSettings();

        @GET("api/moreapps")
        Call<ArrayList<MoreAppItem>> getMoreApps();

        @GET("api/affiliate")
        Call<PromoList> getAffiliateAds();

        /**
         * name and url go as form-encoded fields of the POST body.
         */
        @FormUrlEncoded
        @POST("api/addcompany")
        Call<ResponseBody> addCourierCompany(@Field("name") String name, @Field("url") String url);
    }

    /**
     * A null baseUrl means the api_base_url setting. Callbacks run on the main thread, as the
     * screens update their views from them.
     */
    public static ApiService getServiceFor(Context context, String baseUrl) {
        if (baseUrl == null) {
            baseUrl = context.getString(R.string.api_base_url);
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL that does not end in a slash, so api_base_url or the passed
        // baseUrl must end with one.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
    }
}
