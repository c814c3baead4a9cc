/*
 * User-facing error texts; WORKSPACE_NOT_FOUND and ACCOUNT_NOT_FOUND hold the same message.
 */
package ps.exalt.toffyclock.utils;

public interface ErrorMessages {
    String WORKSPACE_NOT_FOUND = "Oops! Please check your email or workspace";
    String ACCOUNT_NOT_FOUND = "Oops! Please check your email or workspace";
    String SERVER_ERROR = "Oops! We encountered an internal server error! Please try again later";
    String SLACK_CODE_WRONG = "Oops! Please check your Slack Code";
}
