package ps.exalt.toffyclock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ps.exalt.toffyclock.activities.Fragments.MainFragment;
import ps.exalt.toffyclock.network.NetworkService;
import ps.exalt.toffyclock.utils.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh bus, Retrofit and Glide for each test, and a MockWebServer,
 * reached through the base-URL setting, that answers each endpoint as the test says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PROFILE = "{\"basicInformation\":{\"name\":\"Lina Haddad\",\"email\":\"lina@exalt.ps\","
            + "\"profilePicture\":\"/lina.png\"},\"tenant\":{\"name\":\"exalt\",\"logo\":\"/exalt.png\"},"
            + "\"location\":[{\"latitude\":31.9038,\"longitude\":35.2034,\"radius\":150,\"officeName\":\"Ramallah Office\"}]}";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final MockWebServer server = new MockWebServer();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        setStatic(NetworkService.class, "retrofit", null);
        setStatic(EventBus.class, "bus", null);
        // A click posts the end of its debouncing, which an earlier test's looper may have dropped.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
                    if (request.getPath().contains(answer.getKey())) {
                        return answer.getValue();
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.start();
        System.setProperty("toffyclock.baseUrl", server.url("/api/v1/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        Glide.tearDown();
    }

    /** Static state outlives a test in Robolectric's sandbox: each test starts it afresh. */
    private static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field shared = type.getDeclaredField(field);
        shared.setAccessible(true);
        shared.set(null, value);
    }

    /** Answers every request whose path holds {@code path}. */
    protected void answer(String path, MockResponse response) {
        answers.put(path, response);
    }

    protected void answer(String path, int code, String body) {
        answer(path, new MockResponse().setResponseCode(code).setBody(body));
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
    }

    /** How many requests so far had {@code path} in their path. */
    protected int count(String path) {
        int count = 0;
        for (RecordedRequest request : requests) {
            if (request.getPath().contains(path)) {
                count++;
            }
        }
        return count;
    }

    /** Waits for the last request whose path holds {@code path}. */
    protected RecordedRequest request(String path) throws InterruptedException {
        waitUntil(() -> count(path) > 0);
        RecordedRequest last = null;
        for (RecordedRequest request : requests) {
            if (request.getPath().contains(path)) {
                last = request;
            }
        }
        return last;
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("TOFFY_CLOCK", Context.MODE_PRIVATE);
    }

    /** Waits for the activity to start another one, and returns that intent. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the dialog shown last, or null. */
    protected static String dialogMessage() {
        if (ShadowDialog.getLatestDialog() == null) {
            return null;
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** MainFragment as SlackLogin starts it, for a signed-in employee 7. */
    protected MainFragment startMainFragment() {
        return mainFragment().setup().get();
    }

    /** The same, not yet created, so that a test can end it. */
    protected ActivityController<MainFragment> mainFragment() {
        prefs().edit().putString("SESSION_VALUE", "JSESSIONID=abc; Path=/").putInt("EMPLOYEE_ID", 7).commit();
        Bundle bundle = new Bundle();
        bundle.putString("USER_DATA", PROFILE);
        Intent intent = new Intent(app, MainFragment.class).putExtra("SLACK_BUNDLE", bundle);
        return Robolectric.buildActivity(MainFragment.class, intent);
    }

    /** Allows fine location and turns GPS on. */
    protected LocationManager allowGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    /** A GPS fix taken now. */
    protected static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The page of MainFragment of the given type. */
    protected static <T extends Fragment> T page(MainFragment activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
