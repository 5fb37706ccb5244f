/*
 * Gson fills each field from the snake_case key named in its @SerializedName, and a key missing
 * from the answer leaves that field null. The values are kept as text exactly as the server sent
 * them, prices and offers included, and are only read through getters.
 */
package courier.tracking.all.model;

import com.google.gson.annotations.SerializedName;

/**
 * One affiliate ad from the server's affiliate list.
 */
public class PromoInfo {
    @SerializedName("icon_image")
    private String iconImage;

    @SerializedName("title")
    private String title;

    @SerializedName("pub_name")
    private String pubName;

    @SerializedName("message")
    private String message;

    @SerializedName("banner_image")
    private String bannerImage;

    @SerializedName("price")
    private String price;

    @SerializedName("offer")
    private String offer;

    @SerializedName("button_name")
    private String buttonName;

    /**
     * The card's call-to-action opens this address with an ACTION_VIEW intent.
     */
    @SerializedName("link")
    private String link;

    public String getIconImage() {
        return iconImage;
    }

    public String getTitle() {
        return title;
    }

    public String getPubName() {
        return pubName;
    }

    public String getMessage() {
        return message;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getPrice() {
        return price;
    }

    public String getOffer() {
        return offer;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getLink() {
        return link;
    }
}
