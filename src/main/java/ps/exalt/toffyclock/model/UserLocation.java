/*
 * Stores a coordinate pair with an optional radius and office name, and turns itself into a Parcel
 * and back through CREATOR. The no-arg and two-argument constructors leave radius at 0 and
 * officeName null until the setters fill them.
 */
package ps.exalt.toffyclock.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point, or an office with its radius in metres. Parcelable, since the offices travel to the
 * map in a Bundle.
 */
public class UserLocation implements Parcelable {
    private double latitude;
    private double longitude;
    private double radius;
    private String officeName;

    public UserLocation() {
    }

    public UserLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: latitude, longitude,
     * radius, officeName. A new field must be added to both methods in the same position, or the
     * values land in the wrong fields.
     */
    protected UserLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readDouble();
        officeName = in.readString();
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<UserLocation> CREATOR = new Creator<UserLocation>() {
        @Override
        public UserLocation createFromParcel(Parcel in) {
            return new UserLocation(in);
        }

        @Override
        public UserLocation[] newArray(int size) {
            return new UserLocation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(radius);
        dest.writeString(officeName);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }
}
