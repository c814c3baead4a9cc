package ps.exalt.toffyclock.activities.Auth.slackLogin;

/**
 * Body of the Slack login call, sent as JSON by Gson.
 */
public class SlackLoginRequest {
    private String employeeNumber;
    private String slackCode;

    public SlackLoginRequest(String employeeNumber, String slackCode) {
        this.employeeNumber = employeeNumber;
        this.slackCode = slackCode;
    }
}
