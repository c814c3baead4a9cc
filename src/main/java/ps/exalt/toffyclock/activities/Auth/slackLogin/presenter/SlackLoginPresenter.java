/*
 * Sends an employee number and a Slack code for verification, takes the session cookie from the
 * reply, and later uses that cookie to fetch the profile. sendRequest validates through the view
 * first, then reports either a token through successRequest or a message through failedRequest.
 * profileInformation sends the token to the profile endpoint. It either starts the app with the
 * returned JSON or sends the user back to authentication on any failure.
 */
package ps.exalt.toffyclock.activities.Auth.slackLogin.presenter;

import com.google.gson.JsonObject;

import java.util.List;

import ps.exalt.toffyclock.activities.Auth.slackLogin.SlackLoginRequest;
import ps.exalt.toffyclock.activities.Auth.slackLogin.view.SlackLoginView;
import ps.exalt.toffyclock.network.AppClient;
import ps.exalt.toffyclock.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SlackLoginPresenter implements SlackLoginPresenterInterface
{

    private SlackLoginView mView;

    public SlackLoginPresenter(SlackLoginView view)
    {
        this.mView = view;
    }

    @Override
    public void sendRequest( String employeeNumber, String slackCode )
    {
        if( !mView.isValid( employeeNumber , slackCode ) ) {
            mView.enableUserEditing();
            return;
        }
        AppClient appClient = NetworkService.getInstance().create(AppClient.class);
        (appClient.slackLogin(new SlackLoginRequest(employeeNumber , slackCode))).enqueue(new Callback<JsonObject>(){
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> res)
            {
                try {
                    // Checked before isSuccessful because a 401 is not a 2xx code and would
                    // otherwise be reported as a server error.
                    if( res.code() == 401 ){
                        mView.failedRequest( "Oops! Please check your Slack Code" );
                        return;
                    }
                    if(!res.isSuccessful()) {
                        throw new Exception("response status failed ");
                    }
                    // If no set-cookie header is present the list is null, and the search below
                    // throws into the catch.
                    List<String> header = res.headers().toMultimap().get( "set-cookie" );
                    int sessionIndex = containSession( header );
                    if( sessionIndex == -1 ){
                        throw new Exception( "not found session" );
                    }
                    // The token is the whole cookie line, attributes included.
                    String token = header.get( sessionIndex );
                    mView.successRequest( token );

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

    /**
     * Returns the index of the first header value containing "JSESSIONID", or -1. Example: ["a=1;
     * Path=/", "JSESSIONID=x; Path=/"] gives 1.
     */
    private int containSession( List<String> header )
    {
        for( int  i = 0 ; i < header.size() ; ++ i ){
            if( header.get( i ).indexOf( "JSESSIONID" ) > -1 ) {
                return i ;
            }
        }
        return -1;
    }

    @Override
    public void profileInformation( String token )
    {
        AppClient appClient = NetworkService.getInstance().create(AppClient.class);
        (appClient.profile(token)).enqueue(new Callback<JsonObject>(){
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> res)
            {
                try {
                    if(!res.isSuccessful()) {
                        // A failed, thrown or unreachable profile call ends in returnToAuth.
                        mView.returnToAuth();
                        return;
                    }
                    JsonObject jsonObject = res.body();
                    mView.startApp( jsonObject );
                } catch (Exception e) {
                    mView.returnToAuth();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mView.returnToAuth();
            }
        });
    }
}
