/*
 * Presenter contract: sendRequest starts the session check that routes to login or home.
 */
package ps.exalt.toffyclock.activities.MainActivity.presenter;

public interface MainActivityPresenterInterface {
    void sendRequest();
}
