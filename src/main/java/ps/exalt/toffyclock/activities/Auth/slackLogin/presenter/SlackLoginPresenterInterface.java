/*
 * Submits the Slack code, then loads the profile with the returned session token.
 */
package ps.exalt.toffyclock.activities.Auth.slackLogin.presenter;

public interface SlackLoginPresenterInterface
{
    void sendRequest( String employeeNumber, String slackCode );

    void profileInformation( String token );
}
