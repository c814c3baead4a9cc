package ps.exalt.toffyclock.activities.Auth.slackLogin.view;

import com.google.gson.JsonObject;

/**
 * Callbacks the presenter uses to drive the Slack login screen and hand over results.
 */
public interface SlackLoginView {

    /**
     * Validate if the entered data is what we excepted
     * @param employeeNumber - the EE number
     * @param workspaceCode - the Slack code
     * @return boolean
     */
    boolean isValid(String employeeNumber,String workspaceCode);

    void disableUserEditing();

    void enableUserEditing();

    void failedRequest(String message);

    void successRequest(String session);

    void returnToAuth();

    void startApp(JsonObject bundle);

}
