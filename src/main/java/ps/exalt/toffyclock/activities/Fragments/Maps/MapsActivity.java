/*
 * Shows a map with one marker at a position from the fragment arguments. The marker is titled with
 * an office name when that position lies inside an office's radius. onCreate reads the coordinates
 * and office list and joins the Otto bus, and onCreateView requests the map asynchronously.
 * onMapReady places the marker, centres the camera and snaps the marker onto a matching office.
 * Later UpdateLocation events move the marker through updateMap.
 */
package ps.exalt.toffyclock.activities.Fragments.Maps;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.model.UpdateLocation;
import ps.exalt.toffyclock.model.UserLocation;
import ps.exalt.toffyclock.utils.Constant;
import ps.exalt.toffyclock.utils.EventBus;

/**
 * Despite the name this is a Fragment. It subscribes to the event bus from onCreate to onDestroy
 * so it can receive location updates.
 */
public class MapsActivity extends Fragment
        implements OnMapReadyCallback {


    /**
     * Stays null until onMapReady runs; updateMap uses this to drop events that arrive earlier,
     * without queuing them.
     */
    private GoogleMap mMap = null;
    private Marker marker;
    private double longitude, latitude;
    private ArrayList<UserLocation> locations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);

        // getArguments must be non-null; a missing coordinate key reads as 0.0, and the office
        // list must be present for getUserLocation to scan it.
        Bundle args = getArguments();

        longitude = args.getDouble("longitude");
        latitude = args.getDouble("latitude");
        locations = args.getParcelableArrayList("list_locations");
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);
        return view;
    }

    UserLocation getUserLocation(UserLocation location) {

        // Linear scan in list order: the first office whose radius contains the point wins, so
        // overlapping offices resolve by list position, and null means no match.
        for (int i = 0; i < locations.size(); i++) {
            UserLocation office = locations.get(i);
            if (inRange(location, office)) {
                return office;
            }
        }
        return null;
    }


    boolean inRange(UserLocation start, UserLocation end) {
        float results[] = new float[2];
        // distanceBetween writes metres to results[0], so the radius is compared as metres: 150 m
        // from an office with radius 200 is in range, but exactly 200 m is not, since the test is
        // strict.
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), results);

        if (results[0] < end.getRadius())
            return true;
        else
            return false;
    }


    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions().position(latLng);

        marker = mMap.addMarker(options);

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        UserLocation location = new UserLocation(latitude, longitude);

        UserLocation userLocation = getUserLocation(location);
        if (userLocation != null) {

            // On the first fix the marker moves onto the office's own coordinates, whereas
            // updateMap keeps it at the reported position and only changes the title.
            LatLng newLocation = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            marker.setPosition(newLocation);
            marker.setTitle(userLocation.getOfficeName());
            marker.showInfoWindow();
        }
    }

    public void updateMap(Location mLocation) {
        if (mMap == null)
            return;


        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        marker.setPosition(latLng);

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

        UserLocation location = new UserLocation(mLocation.getLatitude(), mLocation.getLongitude());

        UserLocation userLocation = getUserLocation(location);
        if (userLocation != null) {
            marker.setTitle(userLocation.getOfficeName());
            marker.showInfoWindow();
        } else {
            // Clears a title left from an earlier office match once the position is outside every
            // radius.
            marker.setTitle(null);
        }
    }


    /**
     * Otto calls this for every posted UpdateLocation while registered; events with any other bus
     * id are ignored.
     */
    @Subscribe
    public void updateLocation(UpdateLocation mEvent) {

        // bus id 2 addresses the map fragment
        if (mEvent.getBusID() == Constant.BUS_ID_UPDATE_LOCATION)
            updateMap(mEvent.getLocation());
    }

}
