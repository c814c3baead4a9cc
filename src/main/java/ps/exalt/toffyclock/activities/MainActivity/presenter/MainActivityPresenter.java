/*
 * Decides where the launch screen goes by checking the saved session with the server. sendRequest
 * reads the session from the view and, when there is none, opens login without any network call.
 * Otherwise it sends the profile request asynchronously, and the callback opens home with the
 * returned JSON or opens login on any failure.
 */
package ps.exalt.toffyclock.activities.MainActivity.presenter;

import com.google.gson.JsonObject;

import ps.exalt.toffyclock.activities.MainActivity.view.MainActivityInterface;
import ps.exalt.toffyclock.network.AppClient;
import ps.exalt.toffyclock.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityPresenter implements MainActivityPresenterInterface {
    private MainActivityInterface mView;

    public MainActivityPresenter(MainActivityInterface mView) {
        this.mView = mView;
    }

    @Override
    public void sendRequest() {
        String session=mView.sessionSaved();
        if(session==null){
            mView.openAuth();
            return;
        }

        // The saved session string is sent as-is as the whole Cookie header value.
        Call<JsonObject> call = NetworkService.getInstance()
                .create(AppClient.class)
                .profile(session);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {

                try {
                    // A non-2xx status is turned into an exception so it takes the same login path
                    // as any other error in this block.
                    if (!response.isSuccessful())
                        throw new Exception("not Successful");

                    JsonObject object = response.body();
                    mView.openHome(object);

                } catch (Exception e) {
                    // An exception thrown inside openHome is also caught here and sends the user
                    // to login.
                    mView.openAuth();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mView.openAuth();
            }
        });
    }
}
