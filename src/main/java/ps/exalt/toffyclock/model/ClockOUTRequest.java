package ps.exalt.toffyclock.model;

/**
 * Body of the check-out call, sent as JSON by Gson.
 */
public class ClockOUTRequest {
    private double latitude;
    private double longitude;

    public ClockOUTRequest(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
