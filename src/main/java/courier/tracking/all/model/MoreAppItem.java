package courier.tracking.all.model;

/**
 * One entry of the server's more-apps list; ids is the app's store id.
 */
public class MoreAppItem {
    private String image;
    private String name;
    private String ids;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getIds() {
        return ids;
    }
}
