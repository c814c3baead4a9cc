package ps.exalt.toffyclock.activities.Fragments.Maps;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;
import ps.exalt.toffyclock.model.UserLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MapsActivityTest extends AppTest {

    private static Marker marker(MapsActivity map) throws Exception {
        Field marker = MapsActivity.class.getDeclaredField("marker");
        marker.setAccessible(true);
        return (Marker) marker.get(map);
    }

    @Test
    public void firstFixShowsTheMapSnappedToTheOfficeAndLaterFixesMoveIt() throws Exception {
        LocationManager gps = allowGps();
        answer("attendance-records", 200, "[]");
        answer("check-state", 200, "{\"State\":\"check-in\",\"period\":0}");
        MainFragment activity = startMainFragment();

        shadowOf(gps).simulateLocation(fix(31.9040, 35.2036));
        idle();
        MapsActivity map = (MapsActivity) activity.getSupportFragmentManager().findFragmentById(R.id.mapView_container);
        Marker marker = marker(map);
        assertEquals("Ramallah Office", marker.getTitle());
        assertEquals(31.9038, marker.getPosition().latitude, 1e-9);
        assertEquals(35.2034, marker.getPosition().longitude, 1e-9);

        // The map listener takes a fix every 10 s at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(gps).simulateLocation(fix(32.0, 35.0));
        idle();
        assertNull(marker.getTitle());
        assertEquals(32.0, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void officeMatchIsStrictlyInsideItsRadiusAndTakesTheFirstListed() {
        UserLocation point = new UserLocation(31.9040, 35.2036);
        float[] distance = new float[1];
        Location.distanceBetween(31.9040, 35.2036, 31.9038, 35.2034, distance);
        UserLocation edge = office("Edge", distance[0]);
        UserLocation first = office("First", distance[0] + 1);
        UserLocation second = office("Second", distance[0] + 50);

        assertNull(map(edge).getUserLocation(point));
        assertSame(first, map(edge, first, second).getUserLocation(point));
    }

    private static UserLocation office(String name, double radius) {
        UserLocation office = new UserLocation(31.9038, 35.2034);
        office.setRadius(radius);
        office.setOfficeName(name);
        return office;
    }

    private static MapsActivity map(UserLocation... offices) {
        Bundle args = new Bundle();
        ArrayList<UserLocation> list = new ArrayList<>();
        for (UserLocation office : offices) {
            list.add(office);
        }
        args.putParcelableArrayList("list_locations", list);
        MapsActivity map = new MapsActivity();
        map.setArguments(args);
        map.onCreate(null);
        return map;
    }
}
