/*
 * Holds one tracked shipment as seven plain fields. Each field has a getter and a setter that
 * store or return the value without checks, so any field except statusCode can be null.
 */
package courier.tracking.all.model;

import java.util.Calendar;

/**
 * One history entry, stored as Gson JSON in the "CourierHistory" preferences. See
 * CourierDetailActivity.saveHistory for what each field holds there.
 */
public class TrackingRecord {
    private String trackingNumber;
    private String courier;
    private String origin;
    private String destination;
    private String currentStatus;
    /**
     * An int, so it reads 0 when it was never set or when the stored JSON lacks it.
     */
    private int statusCode;
    /**
     * Gson writes a Calendar as separate year, month, dayOfMonth, hourOfDay, minute and second
     * fields.
     */
    private Calendar timestamp;

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getCourier() {
        return courier;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp;
    }
}
