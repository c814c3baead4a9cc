/*
 * Base URL and the endpoint paths that AppClient resolves against it; each path ends in a slash
 * and has no leading slash, so it appends to the base path.
 */
package ps.exalt.toffyclock.network;

public interface NetworkURL {

    String BASE_URL="https://timeclock.example/api/v1/";

    String LOGIN="clock/request-login/";

    String SLACK_LOGIN="clock/login/";
    String LOGOUT="logout/";
    String CHECK_IN="clock/check-in/";
    String CHECK_OUT="clock/check-out/";

    String PROFILE="employee/BasicInformation/";
    String CLOCK_STATE_INITIAL="clock/check-state/";
    String DATES="employee/attendance-records/";

}
