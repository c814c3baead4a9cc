package ps.exalt.toffyclock.model;

/**
 * Body of the check-in call, sent as JSON by Gson.
 */
public class ClockINRequest {
    private double latitude;
    private double longitude;

    public ClockINRequest(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
