/*
 * Checks the map page inside MainFragment: the first GPS fix places a marker, and that marker
 * snaps to an office when the fix is in range. Later fixes move the same marker, and destroying
 * the screen detaches GPS and the event-bus reactions. Location is driven through Robolectric's
 * shadow LocationManager and server replies through the AppTest helpers. The marker is read by
 * reflection because the map page keeps it in a private field. The last test builds MapsActivity
 * alone from a Bundle to check the office-matching rule without any screen.
 */
package ps.exalt.toffyclock.activities.Fragments.Maps;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;
import ps.exalt.toffyclock.activities.Fragments.home.view.Home;
import ps.exalt.toffyclock.activities.Fragments.profile.view.Profile;
import ps.exalt.toffyclock.model.BusModel;
import ps.exalt.toffyclock.model.UpdateLocation;
import ps.exalt.toffyclock.model.UserLocation;
import ps.exalt.toffyclock.utils.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapsActivityTest extends AppTest {

    /** The marker of the map page that the activity's first fix added. */
    private static Marker marker(MainFragment activity) throws Exception {
        // Reads MapsActivity's private "marker" field from the fragment in mapView_container; a
        // rename of that field makes getDeclaredField throw NoSuchFieldException, so the name here
        // must follow it.
        Field marker = MapsActivity.class.getDeclaredField("marker");
        marker.setAccessible(true);
        return (Marker) marker.get(activity.getSupportFragmentManager().findFragmentById(R.id.mapView_container));
    }

    /**
     * The first fix lies a few metres from the office at 31.9038, 35.2034 that the started screen
     * knows, so the marker takes the office's title and coordinates rather than the raw fix; the
     * second fix at 32.0, 35.0 matches no office, so the title clears and the position follows the
     * fix.
     */
    @Test
    public void firstFixShowsTheMapSnappedToTheOfficeAndLaterFixesMoveIt() throws Exception {
        LocationManager gps = allowGps();
        answer("attendance-records", 200, "[]");
        answer("check-state", 200, "{\"State\":\"check-in\",\"period\":0}");
        MainFragment activity = startMainFragment();

        shadowOf(gps).simulateLocation(fix(31.9040, 35.2036));
        idle();
        Marker marker = marker(activity);
        assertEquals("Ramallah Office", marker.getTitle());
        assertEquals(31.9038, marker.getPosition().latitude, 1e-9);
        assertEquals(35.2034, marker.getPosition().longitude, 1e-9);

        // The map listener takes a fix every 10 s at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Without the 10 s advance above, the throttled listener would drop this fix and the
        // marker would stay on the office.
        shadowOf(gps).simulateLocation(fix(32.0, 35.0));
        idle();
        // The reference taken after the first fix still sees the move, so later fixes update the
        // same Marker instead of adding a new one.
        assertNull(marker.getTitle());
        assertEquals(32.0, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void withoutAUserTheFirstFixStillShowsTheMapWithNoOffice() throws Exception {
        LocationManager gps = allowGps();
        answer("check-state", 200, "{\"State\":\"check-in\",\"period\":0}");
        // Built without startMainFragment, so no user, and with it no office, reaches the map; the
        // fix is then shown as it came, with no title.
        MainFragment activity = Robolectric.buildActivity(MainFragment.class).setup().get();

        shadowOf(gps).simulateLocation(fix(31.9040, 35.2036));
        idle();
        assertNull(marker(activity).getTitle());
        assertEquals(31.9040, marker(activity).getPosition().latitude, 1e-9);
    }

    @Test
    public void aClosedScreenLetsGoOfGpsTheCountdownAndTheBus() throws Exception {
        LocationManager gps = allowGps();
        answer("attendance-records", 200, "[]");
        // A checked-in state with a period starts Home's countdown, whose later tick must not
        // reach destroyed views.
        answer("check-state", 200, "{\"State\":\"checked-in\",\"period\":125000}");
        ActivityController<MainFragment> screen = mainFragment().setup();
        MainFragment activity = screen.get();
        shadowOf(gps).simulateLocation(fix(31.9040, 35.2036));
        // Location allowed again: the map still listens once.
        EventBus.getInstance().post(new BusModel(5));
        // Re-allowing location through BusModel(5) must not register a second GPS listener on top
        // of the map's own.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        View backMonth = page(activity, Profile.class).getView().findViewById(R.id.backMonth);
        ViewPager pages = activity.findViewById(R.id.viewpager);
        // Both pages must have finished their startup loads before destroy, so the assertions that
        // follow compare against settled values.
        waitUntil(() -> backMonth.isEnabled() && page(activity, Home.class).getCurrentState() == 2);
        Marker marker = marker(activity);

        screen.destroy();
        // Destroying the screen removes every GPS listener it registered.
        assertEquals(0, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // Each of these three events would otherwise move the marker, change the pager or touch
        // Profile's month controls; the assertions show none of them does after destroy.
        EventBus.getInstance().post(new UpdateLocation(2, fix(32.0, 35.0)));
        EventBus.getInstance().post(new BusModel(3));
        EventBus.getInstance().post(new BusModel(4));
        assertEquals(31.9038, marker.getPosition().latitude, 1e-9);
        assertEquals(0, pages.getCurrentItem());
        assertTrue(backMonth.isEnabled());
        // The countdown's next tick touches no closed view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Location.distanceBetween gives the metres between the fix and the office point. "Edge" has
     * exactly that radius, so the fix sits on the boundary and must not match. "First" (distance +
     * 1) and "Second" (distance + 50) both contain the fix, and the earlier one in the list wins.
     */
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

    /**
     * Every office sits on the same point, so only radius and name differ between them.
     */
    private static UserLocation office(String name, double radius) {
        UserLocation office = new UserLocation(31.9038, 35.2034);
        office.setRadius(radius);
        office.setOfficeName(name);
        return office;
    }

    /**
     * The offices go in under the "list_locations" argument key, which must match the key
     * MapsActivity reads. onCreate(null) is called by hand because no fragment manager attaches
     * this instance, so getUserLocation can be exercised on the list alone.
     */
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
