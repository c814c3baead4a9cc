/*
 * Entry point the login screen calls to validate and submit credentials.
 */
package ps.exalt.toffyclock.activities.Auth.Login.presenter;

public interface LoginPresenterInterface
{
    void sendRequest( String email, String workspace );
}
