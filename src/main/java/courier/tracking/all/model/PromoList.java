/*
 * Gson reads the ad_list array into adList, which stays null when the key is missing.
 */
package courier.tracking.all.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's affiliate answer: {"ad_list": [...]}.
 */
public class PromoList {
    @SerializedName("ad_list")
    private ArrayList<PromoInfo> adList;

    public ArrayList<PromoInfo> getAdList() {
        return adList;
    }
}
