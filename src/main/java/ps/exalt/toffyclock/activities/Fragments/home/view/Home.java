/*
 * Runs a home screen with a clock button and a map of the current GPS fix. onCreateView binds the
 * views, reads the stored session, builds a HomePresenter and asks it for the clock state, then
 * starts the map's GPS listener. A click on the clock image moves to CLOCKING_IN or CLOCKING_OUT,
 * starts a pulsing animation and calls getCurrentLocation, which passes a fresh or recent fix to
 * the presenter's sendRequest. The map listener writes the shared location field and the clock
 * request reads it. The presenter drives the screen through HomeViewInterface, and a countdown
 * asks it for the state again when a wait ends.
 */
package ps.exalt.toffyclock.activities.Fragments.home.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Fragments.BaseFragment;
import ps.exalt.toffyclock.activities.Fragments.Maps.MapsActivity;
import ps.exalt.toffyclock.activities.Fragments.home.presenter.HomePresenter;
import ps.exalt.toffyclock.activities.Fragments.home.presenter.HomePresenterInterface;
import ps.exalt.toffyclock.model.BusModel;
import ps.exalt.toffyclock.model.UpdateLocation;
import ps.exalt.toffyclock.model.User;
import ps.exalt.toffyclock.model.UserLocation;
import ps.exalt.toffyclock.utils.Constant;
import ps.exalt.toffyclock.utils.EventBus;
import ps.exalt.toffyclock.utils.GlideApp;
import ps.exalt.toffyclock.utils.Helper;

/**
 * Location problems replace the map with an error panel, and errorLocationType decides what that
 * panel's button does.
 */
public class Home extends BaseFragment implements HomeViewInterface {

    /**
     * Each bound view is assigned during ButterKnife.bind in onCreateView, so none may be used
     * before that call.
     */
    @BindView(R.id.name)
    TextView userName;
    @BindView(R.id.clockImage)
    ImageView clockImage;
    @BindView(R.id.textClock)
    TextClock textClock;
    @BindView(R.id.waitMessage)
    TextView waitMessage;
    @BindView(R.id.profilePicture)
    ImageView userPicture;
    @BindView(R.id.workspaceLogo)
    ImageView workspaceLogo;
    @BindView(R.id.mapView_container)
    FrameLayout mapViewContainer;
    @BindView(R.id.loadingLocation)
    FrameLayout loadingLocation;
    @BindView(R.id.errorLocation)
    FrameLayout errorLocation;
    @BindView(R.id.errorLocationMessage)
    TextView errorLocationMessage;
    @BindView(R.id.errorLocationButton)
    Button errorLocationButton;


    /**
     * Holds the latest pulse animation, but stopping it works through isRepeatAnimation, not
     * through this reference.
     */
    private ObjectAnimator animator;
    private HomePresenterInterface mPresenter;
    private User user;
    private String session;
    private SharedPreferences sharedPreferences;
    /**
     * Request codes passed to requestPermissions; both requests ask for the fine-location
     * permission.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 2;
    private final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Milliseconds used both as the age limit for reusing a stored fix and as the wait before an
     * unanswered GPS request is dropped.
     */
    private final long TIME_OUT_GET_LOCATION = 30000;
    /**
     * isLocationListenerRemove tells the timeout runnable that the one-shot listener is already
     * gone; setMapFirstTime makes the map fragment get added once; isRepeatAnimation is read at
     * the end of each pulse cycle.
     */
    private boolean isLocationListenerRemove = false, setMapFirstTime = false, isRepeatAnimation = false;
    /**
     * Used as an index into Constant.CLOCK_IMAGES, and stays CLOCK_IN until setCurrentState
     * changes it.
     */
    private int currentState = Constant.CLOCK_IN;
    /**
     * Last fix from the map listener; null before the first fix and again after GPS is disabled.
     */
    private Location location = null;
    private LocationManager locationMapManager;
    private LocationListener mapListener;
    private CountDownTimer countDownTimer;
    /**
     * -1 means no error, so the error button then does nothing.
     */
    private int errorLocationType = -1;
    private final int PERMISSION_DISABLE = 1, LOCATION_SERVICE_OFF = 2;
    /**
     * Countdown length in milliseconds as set by setPeriod; 0 keeps updateState from starting a
     * timer.
     */
    private int period = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View homeView = inflater.inflate(R.layout.activity_home, container, false);
        ButterKnife.bind(this, homeView);
        // The clock stays hidden until setCurrentState shows it through setClockState.
        hideClockImage();
        hideClock();
        // The same preferences file receives CLOCK_STATE in saveStateOnDevice.
        sharedPreferences = getActivity().getSharedPreferences("TOFFY_CLOCK", Context.MODE_PRIVATE);
        // Must run before updateUserUI, since it fills the user field that method reads.
        final boolean isData = getArgument();
        // Null when no session was stored; the presenter receives it as is.
        session = sharedPreferences.getString("SESSION_VALUE", null);
        mPresenter = new HomePresenter(this, session);
        mPresenter.getClockState();
        if (isData) {
            updateUserUI();
        }
        getLocationForMaps();
        return homeView;
    }

    /**
     * Returns true only when the bundle exists and Helper.getUser yields a non-null user from
     * USER_DATA; any exception on the way, including one from Helper.getUser, returns false.
     */
    private boolean getArgument() {
        final Bundle data = getArguments();
        try {
            if (data == null)
                throw new Exception("bundle is null");
            user = Helper.getUser(data.getString("USER_DATA"));
            if (user == null)
                throw new Exception("user is null");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void updateUserUI() {
        if (user != null) {
            // Shows only the text before the first space, so a name of "Ann Lee" shows "Ann".
            final String firstName = user.getName().split(" ")[0];
            userName.setText(firstName);
            final String profilePictureURL = user.getProfilePictureURL();
            // The profile drawable stays as a placeholder until the picture loads.
            GlideApp.with(getContext()).load(profilePictureURL).placeholder(R.drawable.profile).into(userPicture);
            final String workspaceLogoURL = user.getWorkspaceLogoURL();
            GlideApp.with(getContext()).load(workspaceLogoURL).into(workspaceLogo);
        }
    }

    @Override
    public void enableClick() {
        clockImage.setEnabled(true);
    }

    @Override
    public void disableClick() {
        clockImage.setEnabled(false);
    }

    @Override
    public void hideClock() {
        textClock.setVisibility(View.GONE);
    }

    @Override
    public void showClock() {
        textClock.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClockImage() {
        // INVISIBLE keeps the image's layout space, unlike GONE used for the text clock.
        clockImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showClockImage() {
        clockImage.setVisibility(View.VISIBLE);

    }

    /**
     * The map container turns INVISIBLE, so it keeps its size while the error panel shows.
     */
    public void hideMapView() {
        mapViewContainer.setVisibility(View.INVISIBLE);
        loadingLocation.setVisibility(View.GONE);
        errorLocation.setVisibility(View.VISIBLE);
    }

    public void showMapView() {
        loadingLocation.setVisibility(View.GONE);
        errorLocation.setVisibility(View.GONE);
        mapViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public void setCurrentState(int state) {
        currentState = state;
        setClockState(currentState);
    }

    @Override
    public void saveStateOnDevice(int state) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("CLOCK_STATE", state);
        // commit writes to disk before returning, on the calling thread.
        editor.commit();
    }

    @Override
    public void updateProfile() {
        EventBus.getInstance().post(new BusModel(Constant.BUS_ID_UPDATE_PROFILE));
    }

    @Override
    public void showMessage(String message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        // The OK button has no action beyond closing the dialog.
        alertDialog.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    @Override
    public int getPeriod() {
        return period;
    }

    @Override
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * For CLOCK_IN the clock is shown, the image is clickable, and the wait message is hidden; for
     * CLOCKED_IN the clock hides, clicks are disabled, the wait message shows, and a countdown
     * starts; for CLOCKING_IN only the click is disabled and both texts are hidden.
     */
    public void setClockState(int state) {
        showClockImage();
        if (state == Constant.CLOCK_IN || state == Constant.CLOCK_OUT) {
            showClock();
            enableClick();
            // Only clears the repeat flag, so a running pulse finishes its current cycle.
            stopAnimation();
        } else {
            disableClick();
            hideClock();
        }
        if (state == Constant.CLOCKED_IN || state == Constant.CLOCKED_OUT) {
            waitMessage.setVisibility(View.VISIBLE);
            timer();
        } else {
            waitMessage.setVisibility(View.INVISIBLE);
        }
        // The state must be a valid index into CLOCK_IMAGES, or this throws
        // ArrayIndexOutOfBoundsException.
        clockImage.setImageResource(Constant.CLOCK_IMAGES[state]);
    }

    /**
     * Each call adds a new map fragment, so callers limit it to the first fix. The bundle carries
     * the fix's coordinates and the user's saved locations, none when there is no user.
     */
    void setMap(Location location) {
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        final MapsActivity map = new MapsActivity();
        final Bundle bundle = new Bundle();
        bundle.putDouble("longitude", location.getLongitude());
        bundle.putDouble("latitude", location.getLatitude());
        bundle.putParcelableArrayList("list_locations", user != null ? user.getLocations() : new ArrayList<UserLocation>());
        map.setArguments(bundle);
        fragmentTransaction.add(R.id.mapView_container, map);
        fragmentTransaction.commit();
    }

    private boolean locationPermission() {
        // True only when ACCESS_FINE_LOCATION is granted.
        final int permissionFine = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionFine == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
    }

    private boolean locationPermission2() {
        final int permissionCoarse = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCoarse == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission2() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
    }

    void goToProfile() {
        // The name and the profile picture both lead here.
        EventBus.getInstance().post(new BusModel(Constant.BUS_ID_NEXT_PAGE));
    }

    @Subscribe
    public void permissionIsAllowed(BusModel model) {
        // Otto hands any posted BusModel to both subscribers, so each one acts only on its own bus
        // ID.
        if (model.getBusID() == Constant.BUS_ID_GET_CURRENT_LOCATION) {
            // Retries starting the map listener, which now passes the permission check.
            getLocationForMaps();
        }
    }

    @Subscribe
    public void permissionIsDenied(BusModel model) {
        if (model.getBusID() == Constant.BUS_ID_PERMISSION_DENIED) {
            // A pending CLOCKING_IN or CLOCKING_OUT is set back to CLOCK_IN or CLOCK_OUT so the
            // button can be used again; the toast shows in every state.
            if (getCurrentState() == Constant.CLOCKING_IN) {
                setCurrentState(Constant.CLOCK_IN);
                stopAnimation();
            } else if (getCurrentState() == Constant.CLOCKING_OUT) {
                setCurrentState(Constant.CLOCK_OUT);
                stopAnimation();
            }
            Toast.makeText(getContext(), "Permission is denied", Toast.LENGTH_LONG).show();
        }

    }

    public void locationServiceOff() {
        // Undoes only a pending clocking state; every other state is left as it is.
        if (getCurrentState() == Constant.CLOCKING_IN) {
            setCurrentState(Constant.CLOCK_IN);
            stopAnimation();
        } else if (getCurrentState() == Constant.CLOCKING_OUT) {
            setCurrentState(Constant.CLOCK_OUT);
            stopAnimation();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void getCurrentLocation() {
        // Reset for this request, so a timeout from an earlier request cannot see a stale true.
        isLocationListenerRemove = false;
        if (locationPermission()) {
            // A location from the map listener is reused only while it is recent enough
            if (location == null || (new Date().getTime() - location.getTime() >= TIME_OUT_GET_LOCATION)) {
                final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                // Both this manager and locationMapManager must report GPS enabled;
                // locationMapManager is assigned only in getLocationForMaps.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationMapManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    final LocationListener listener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // The first fix goes to the presenter, then the listener removes
                            // itself and sets the flag, so the timeout runnable does nothing.
                            mPresenter.sendRequest(location);
                            locationManager.removeUpdates(this);
                            isLocationListenerRemove = true;
                        }

                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {

                        }

                        @Override
                        public void onProviderEnabled(String s) {
                            // Only clears the error type; this listener does not show the map
                            // panel again.
                            errorLocationType = -1;
                        }

                        @Override
                        public void onProviderDisabled(String s) {
                            // Clears the stored fix, undoes the pending state, shows the error
                            // panel, and removes this listener.
                            location = null;
                            locationServiceOff();
                            hideMapView();
                            errorLocationType = LOCATION_SERVICE_OFF;
                            errorLocationButton.setText("Allow Location Service");
                            errorLocationMessage.setText(getString(R.string.location_service_off));
                            showMessage(getString(R.string.open_location_settings));
                            locationManager.removeUpdates(this);
                            isLocationListenerRemove = true;
                        }
                    };
                    // A minimum time and distance of 0 ask for fixes as often as GPS gives them,
                    // though the listener stops after the first.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                    // If no fix has arrived within 30 s, the request is removed, the user is told,
                    // and the presenter is asked for the clock state again. After the user has
                    // left, the request is only removed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLocationListenerRemove) {
                                locationManager.removeUpdates(listener);
                                isLocationListenerRemove = true;
                                // getString and showMessage need the fragment attached, so a
                                // detached fragment only removes the request.
                                if (!isAdded()) {
                                    return;
                                }
                                showMessage(getString(R.string.location_not_found));
                                getCurrentState();
                                mPresenter.getClockState();
                            }
                        }
                    }, TIME_OUT_GET_LOCATION);
                } else {
                    // GPS is off: the user is told and the pending state is undone, but the error
                    // panel is not shown.
                    showMessage(getString(R.string.open_location_settings));
                    locationServiceOff();
                }
            } else {
                // A fix taken 12 000 ms ago is under the 30 000 ms limit, so it is sent at once
                // with no new GPS request.
                mPresenter.sendRequest(location);
            }
        } else {
            // Without fine location the error panel explains the cause and permission is requested
            // again.
            hideMapView();
            errorLocationType = PERMISSION_DISABLE;
            errorLocationMessage.setText(getString(R.string.location_permission_disable));
            errorLocationButton.setText("Allow Permission");
            requestLocationPermission();
        }
    }

    private void updateLocation(Location location) {
        this.location = location;
    }

    /**
     * Registers a long-lived GPS listener for the map, with one update at most every 10 s. The
     * first fix adds and shows the map fragment, and later fixes are posted as UpdateLocation(2,
     * ...). Every fix is stored for reuse by getCurrentLocation. Each call replaces the listener
     * of the call before, and onDestroyView removes it.
     */
    @SuppressLint("MissingPermission")
    public void getLocationForMaps() {
        if (locationPermission()) {
            locationMapManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (mapListener != null) {
                locationMapManager.removeUpdates(mapListener);
            }
            mapListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // setMapFirstTime is never reset, so this fragment adds the map at most once.
                    if (!setMapFirstTime) {
                        setMap(location);
                        setMapFirstTime = true;
                        showMapView();
                    } else {
                        EventBus.getInstance().post(new UpdateLocation(Constant.BUS_ID_UPDATE_LOCATION, location));
                    }
                    // Stored after the UI work, so getCurrentLocation can reuse this fix.
                    updateLocation(location);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {
                    // Shows the map panel as soon as GPS is back on, even before a new fix
                    // arrives.
                    showMapView();
                    errorLocationType = -1;

                }

                @Override
                public void onProviderDisabled(String s) {
                    // Same handling as the one-shot listener, but it stays registered so a later
                    // onProviderEnabled still arrives.
                    location = null;
                    locationServiceOff();
                    hideMapView();
                    errorLocationType = LOCATION_SERVICE_OFF;
                    errorLocationButton.setText("Allow Location Service");
                    errorLocationMessage.setText(getString(R.string.location_service_off));
                    showMessage(getString(R.string.open_location_settings));
                }
            };
            // Asks GPS for a fix at most every 10 000 ms, with no minimum distance.
            locationMapManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, mapListener);
        } else {
            hideMapView();
            errorLocationType = PERMISSION_DISABLE;

            errorLocationMessage.setText(getString(R.string.location_permission_disable));
            errorLocationButton.setText("Allow Permission");
            if (!locationPermission()) {
                requestLocationPermission();
            } else if (!locationPermission2()) {
                requestLocationPermission2();
            }
        }
    }

    @OnClick(R.id.errorLocationButton)
    void onErrorLocationButton(View view) {
        if (errorLocationType == PERMISSION_DISABLE) {
            requestLocationPermission();
        } else if (errorLocationType == LOCATION_SERVICE_OFF) {
            showMessage(getString(R.string.open_location_settings));
        }
    }

    @OnClick(R.id.clockImage)
    void onClockClick(View view) {
        // Changing the state first disables the image, so a second click cannot start another
        // request while this one is pending.
        if (getCurrentState() == Constant.CLOCK_IN) {
            setCurrentState(Constant.CLOCKING_IN);
        } else if (getCurrentState() == Constant.CLOCK_OUT) {
            setCurrentState(Constant.CLOCKING_OUT);
        }
        // Each click builds a new animator; the shared repeat flag controls whichever one is
        // running.
        animator = setAnimation();
        repeatAnimation(animator, true);
        getCurrentLocation();
    }

    @OnClick(R.id.profilePicture)
    void onClickProfilePicture(View view) {
        goToProfile();
    }

    @OnClick(R.id.name)
    void onClickUserName(View view) {
        goToProfile();
    }

    /**
     * Fades the clock image's alpha from 1 to 0.3 and back over 2000 ms, and restarts it at each
     * end while isRepeatAnimation is true.
     */
    ObjectAnimator setAnimation() {
        isRepeatAnimation = true;
        final ObjectAnimator animation = ObjectAnimator.ofFloat(clockImage, "alpha", 1f, 0.3f, 1f);
        animation.setDuration(2000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarts the animator that just ended, so the pulse loops without a repeat
                // count.
                if (isRepeatAnimation)
                    animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animation.start();
        return animation;
    }

    @Override
    public void stopAnimation() {
        repeatAnimation(animator, false);
    }

    void repeatAnimation(final Animator animator, final boolean isRepeat) {
        // Only sets the shared flag read at each cycle end.
        isRepeatAnimation = isRepeat;
    }

    @Override
    public void updateState() {
        // A period of 0 or less leaves any running countdown as it is.
        if (getPeriod() > 0) {
            timer();
        }

    }

    /**
     * Counts down getPeriod() milliseconds with a tick every 10 s and shows the remaining whole
     * minutes, rounded up, never below 1. For example, 125 000 ms left is 125 s, shown as 3
     * minutes, and 45 000 ms left is shown as 1 minute. On finish the presenter is asked for the
     * clock state again. Each call replaces the timer of the call before, and onDestroyView
     * cancels it.
     */
    void timer() {
        Log.v("period", "timer");
        final int period = getPeriod();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A period of 0 or less makes CountDownTimer call onFinish at once, so the presenter is
        // asked again right away.
        countDownTimer = new CountDownTimer(getPeriod(), 10000) {
            @Override
            public void onTick(long l) {
                Log.v("period", period + "");
                // State value 2 selects the clocked-out message; any other state uses the
                // clocked-in one.
                final String messageState = getCurrentState() == 2 ? getString(R.string.clocked_out_message) : getString(R.string.clocked_in_message);
                final int ceil = (int) Math.ceil(l / 1000.0);
                int time = 1;
                // 60 000 ms left gives 60 s, which is not over 60, so it shows 1; 61 000 ms gives
                // 61 s and shows 2.
                if (ceil > 60)
                    time = (int) Math.ceil(ceil / 60.0);
                waitMessage.setText(messageState + " " + time + " " + "minutes");
                Log.v("period", period + " , time " + time + " , seconds " + ceil);
            }

            @Override
            public void onFinish() {
                // Asks the presenter for the current state, which may end the wait.
                mPresenter.getClockState();
            }
        }.start();

    }

    @Override
    public void onDestroyView() {
        // mapListener is set only together with locationMapManager; the one-shot clock listener is
        // not removed here but by its own fix or the timeout runnable.
        if (mapListener != null) {
            locationMapManager.removeUpdates(mapListener);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

}
