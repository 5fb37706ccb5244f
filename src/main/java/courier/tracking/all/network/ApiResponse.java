package courier.tracking.all.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The server's courier list: status 1 with the companies in data. MainActivity caches it as
 * CourierCompanyList.json.
 */
public class ApiResponse {
    private int status;
    private List<AdItem> data;

    public int getStatus() {
        return status;
    }

    public List<AdItem> getData() {
        return data;
    }

    /**
     * One courier company. An item without a name is an ad slot in the lists. It travels as the
     * "courierDetail" intent extra, hence Serializable.
     */
    public static class AdItem implements Serializable {
        private String id;
        private String name;
        private String image;
        private String url;
        private String param;

        @SerializedName("ref_param")
        private String refParam;

        /**
         * A JSON text holding the courier's extra form fields (a ParamItem list).
         */
        @SerializedName("extra_param")
        private String extraParam;

        /**
         * "1" opens the tracking page inside the app.
         */
        @SerializedName("open_in_iframe")
        private String openInIframe;

        public AdItem() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getParam() {
            return param;
        }

        public String getRefParam() {
            return refParam;
        }

        public String getExtraParam() {
            return extraParam;
        }

        public String getOpenInIframe() {
            return openInIframe;
        }
    }
}
