package ps.exalt.toffyclock.model;

import android.location.Location;

/**
 * A new GPS fix posted on the shared bus for the map.
 */
public class UpdateLocation {
    private int busID;
    private Location location;

    public UpdateLocation(int busID, Location location) {
        this.busID = busID;
        this.location = location;
    }

    public int getBusID() {
        return busID;
    }

    public Location getLocation() {
        return location;
    }
}
