/*
 * Home view's presenter: sends clock requests and loads clock state.
 */
package ps.exalt.toffyclock.activities.Fragments.home.presenter;

import android.location.Location;

public interface HomePresenterInterface {
    void sendRequest(Location mLocation);

    void getClockState();
}
