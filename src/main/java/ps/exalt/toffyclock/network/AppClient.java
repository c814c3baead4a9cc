/*
 * Declares the server endpoints as Retrofit methods, which NetworkService turns into live calls.
 * Each endpoint other than the two login requests takes the saved session as a raw Cookie header.
 * The two login requests post a request body instead. Every method except dates returns
 * Call<JsonObject>, run with enqueue or execute. dates returns an RxJava Observable, which only
 * works because NetworkService registers the RxJava2 call adapter.
 */
package ps.exalt.toffyclock.network;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import ps.exalt.toffyclock.activities.Auth.Login.LoginRequest;
import ps.exalt.toffyclock.activities.Auth.slackLogin.SlackLoginRequest;
import ps.exalt.toffyclock.model.ClockINRequest;
import ps.exalt.toffyclock.model.ClockOUTRequest;
import ps.exalt.toffyclock.model.DateModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import static ps.exalt.toffyclock.network.NetworkURL.CHECK_IN;
import static ps.exalt.toffyclock.network.NetworkURL.CHECK_OUT;
import static ps.exalt.toffyclock.network.NetworkURL.CLOCK_STATE_INITIAL;
import static ps.exalt.toffyclock.network.NetworkURL.DATES;
import static ps.exalt.toffyclock.network.NetworkURL.LOGIN;
import static ps.exalt.toffyclock.network.NetworkURL.LOGOUT;
import static ps.exalt.toffyclock.network.NetworkURL.PROFILE;
import static ps.exalt.toffyclock.network.NetworkURL.SLACK_LOGIN;

public interface AppClient {

    @POST(LOGIN)
    Call<JsonObject> login(@Body LoginRequest loginRequest);

    @POST(SLACK_LOGIN)
    Call<JsonObject> slackLogin(@Body SlackLoginRequest loginRequest);

    /**
     * MainActivityPresenter calls this to test a saved session; a non-2xx reply sends the user to
     * login.
     */
    @GET(PROFILE)
    Call<JsonObject> profile(@Header(value = "Cookie") String cookie);

    @POST(LOGOUT)
    Call<JsonObject> logout(@Header(value = "Cookie") String cookie);

    @POST(CHECK_IN)
    Call<JsonObject> clockIN(@Header(value = "Cookie") String cookie, @Body ClockINRequest clockINRequest);

    /**
     * Check-out is a PUT, while check-in above is a POST; the server must accept these exact
     * methods.
     */
    @PUT(CHECK_OUT)
    Call<JsonObject> clockOUT(@Header(value = "Cookie") String cookie, @Body ClockOUTRequest clockOUTRequest);


    /**
     * Both int periods are appended as the query parameters outInPeriod and lockPeriod.
     */
    @GET(CLOCK_STATE_INITIAL)
    Call<JsonObject> clockState(@Header(value = "Cookie") String cookie,
                                @Query("outInPeriod") int outInPeriod,
                                @Query("lockPeriod") int lockPeriod);

    /**
     * The employee ID fills the path after DATES' trailing slash, so 42 gives
     * employee/attendance-records/42 relative to the base URL. fromDate and toDate go as query
     * parameters, and Gson maps the response array into DateModel objects.
     */
    @GET(DATES + "{employeeID}")
    Observable<List<DateModel>> dates(@Header(value = "Cookie") String cookie,
                                      @Path("employeeID") int employeeID,
                                      @Query("fromDate") long fromDate,
                                      @Query("toDate") long toDate);
}
