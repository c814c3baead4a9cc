/*
 * Sends clock-in or clock-out requests carrying the device location, then reloads the clock state
 * from the server and pushes the outcome into the view. sendRequest picks the request from the
 * view's current state. On success, each request callback stops the view's animation, refreshes
 * the profile and calls getClockState, which turns the server's State and period fields into view
 * updates. All calls are enqueued asynchronously and send the session string given at
 * construction, and failures reset the view's state.
 */
package ps.exalt.toffyclock.activities.Fragments.home.presenter;

import android.location.Location;

import com.google.gson.JsonObject;

import ps.exalt.toffyclock.activities.Fragments.home.view.HomeViewInterface;
import ps.exalt.toffyclock.model.ClockINRequest;
import ps.exalt.toffyclock.model.ClockOUTRequest;
import ps.exalt.toffyclock.network.AppClient;
import ps.exalt.toffyclock.network.NetworkService;
import ps.exalt.toffyclock.utils.Constant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePresenter implements HomePresenterInterface {

    private HomeViewInterface mView;
    private String session;

    public HomePresenter(HomeViewInterface mView, String session) {
        this.mView = mView;
        this.session = session;

    }

    /**
     * Any other current state sends nothing.
     */
    @Override
    public void sendRequest(Location location) {
        if (mView.getCurrentState() == Constant.CLOCKING_IN) {
            clockINRequest(location);

        } else if (mView.getCurrentState() == Constant.CLOCKING_OUT) {
            clockOUTRequest(location);
        }
    }

    public void clockINRequest(Location location) {
        ClockINRequest mData = new ClockINRequest(location.getLatitude(), location.getLongitude());

        // A new AppClient service is created for each call, and the response arrives later in the
        // callback below.
        Call<JsonObject> call = NetworkService.getInstance().create(AppClient.class).clockIN(session, mData);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    // Any exception in this block, including one thrown by the view calls, lands
                    // in the same catch, so a failing updateProfile also shows the error message.
                    if (!response.isSuccessful()) {
                        throw new Exception("not Successful");
                    }

                    mView.stopAnimation();
                    mView.updateProfile();
                    getClockState();

                } catch (Exception ex) {
                    mView.showMessage("Oops! We encountered an internal server error! Please try again later");
                    mView.setCurrentState(Constant.CLOCK_IN);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mView.showMessage("Oops! We encountered an internal server error! Please try again later");
                mView.setCurrentState(Constant.CLOCK_IN);
            }
        });
    }

    public void clockOUTRequest(Location location) {

        ClockOUTRequest data = new ClockOUTRequest(location.getLatitude(), location.getLongitude());
        Call<JsonObject> call = NetworkService.getInstance().create(AppClient.class).clockOUT(session, data);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    if (!response.isSuccessful()) {
                        throw new Exception(response.errorBody().toString());
                    }

                    mView.stopAnimation();
                    mView.updateProfile();
                    getClockState();

                } catch (Exception ex) {
                    mView.showMessage("Oops! We encountered an internal server error! Please try again later");
                    mView.setCurrentState(Constant.CLOCK_OUT);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mView.showMessage("Oops! We encountered an internal server error! Please try again later");
                // The clock-out failure path stops the animation before resetting the view to
                // CLOCK_OUT.
                mView.stopAnimation();
                mView.setCurrentState(Constant.CLOCK_OUT);
            }
        });

    }

    @Override
    public void getClockState() {

        // 12 hours and 30 minutes, in milliseconds
        Call<JsonObject> mCall = NetworkService.getInstance().create(AppClient.class)
                .clockState(session, Constant.OUT_PERIOD, Constant.LOCK_PERIOD);

        mCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    if (!response.isSuccessful()) {
                        throw new Exception("not Successful " + response.headers());
                    }

                    // An unrecognised State string is treated as CLOCK_IN; for example
                    // "checked-out" maps to CLOCKED_OUT and "check-in" to CLOCK_IN.
                    int state = Constant.CLOCK_IN;
                    JsonObject jObject = response.body();
                    // A missing State or period key makes get return null, and the resulting
                    // NullPointerException is caught below.
                    String mState = jObject.get("State").getAsString();
                    if (mState.equals("check-in")) {
                        state = Constant.CLOCK_IN;
                    } else if (mState.equals("check-out")) {
                        state = Constant.CLOCK_OUT;
                    } else if (mState.equals("checked-in")) {
                        state = Constant.CLOCKED_IN;
                    } else if (mState.equals("checked-out")) {
                        state = Constant.CLOCKED_OUT;
                    }
                    String period = jObject.get("period").getAsString();
                    // period arrives as a string such as "45" and becomes 45; a non-numeric value
                    // throws NumberFormatException, so neither the period nor the parsed state
                    // reaches the view.
                    int aPeriod = Integer.parseInt(period);


                    // The period is handed over before the state, and only when both fields
                    // parsed.
                    mView.setPeriod(aPeriod);
                    mView.setCurrentState(state);

                } catch (Exception ex) {
                    // Any failure to read the state, from the network or the body, shows no
                    // message and leaves the view at CLOCK_IN.
                    mView.setCurrentState(Constant.CLOCK_IN);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mView.setCurrentState(Constant.CLOCK_IN);
            }
        });

    }

}
