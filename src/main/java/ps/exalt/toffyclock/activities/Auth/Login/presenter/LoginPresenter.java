/*
 * Validates login input through the view, then posts the email and workspace to the login endpoint
 * and maps the reply onto view callbacks. The answer arrives in asynchronous Retrofit callbacks.
 * Each path ends in one of enableUserEditing, successRequest or failedRequest, and that call is
 * what re-enables the screen after the caller disabled it.
 */
package ps.exalt.toffyclock.activities.Auth.Login.presenter;

import com.google.gson.JsonObject;

import ps.exalt.toffyclock.activities.Auth.Login.LoginRequest;
import ps.exalt.toffyclock.activities.Auth.Login.view.LoginViewInterface;
import ps.exalt.toffyclock.network.AppClient;
import ps.exalt.toffyclock.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginPresenterInterface
{

    private LoginViewInterface mView;

    public LoginPresenter(LoginViewInterface view)
    {
        this.mView = view;
    }

    @Override
    public void sendRequest( String email, String workspace )
    {
        // Validation failure returns before any network call; the view itself shows the field
        // errors.
        if( !mView.isValid( email , workspace ) ) {
            mView.enableUserEditing();
            return;
        }
        AppClient appClient = NetworkService.getInstance().create(AppClient.class);
        (appClient.login(new LoginRequest(email , workspace))).enqueue(new Callback<JsonObject>(){
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> res) {
                try {
                    // isSuccessful checks the HTTP 2xx code, while the login outcome itself lives
                    // in the body's own "status" field.
                    if(!res.isSuccessful()) {
                        throw new Exception("res status failed ");
                    }
                    JsonObject jsonObject = res.body();
                    // A null body, an absent field or a non-numeric status throws here and lands
                    // in the catch below as the generic server error.
                    int status = Integer.parseInt(jsonObject.get("status").getAsString());
                    switch (status) {
                        case 200:
                            // Example: the body {"status":"200","empID":"17"} gives
                            // successRequest(17).
                            int empID = Integer.parseInt(jsonObject.get("empID").getAsString());
                            mView.successRequest(empID);
                            break;
                        // 404 and 400 both mean the email or workspace was not accepted, so they
                        // share one message.
                        case 404:
                            mView.failedRequest("Oops! Please check your email or workspace");
                            break;
                        case 400:
                            mView.failedRequest("Oops! Please check your email or workspace");
                            break;
                        default:
                            mView.failedRequest("Oops! We encountered an internal server error! Please try again later");
                            break;
                    }
                } catch (Exception e) {
                    mView.failedRequest("Oops! We encountered an internal server error! Please try again later");
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mView.failedRequest("Oops! We encountered an internal server error! Please try again later");
            }
        });
    }
}
