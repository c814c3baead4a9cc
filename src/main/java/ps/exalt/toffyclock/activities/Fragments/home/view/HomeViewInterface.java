/*
 * Lists the calls a presenter makes on the home screen: clock state and saving, visibility and
 * clickability, messages, stopping the animation, location requests, and the wait period.
 */
package ps.exalt.toffyclock.activities.Fragments.home.view;

public interface HomeViewInterface {
    void saveStateOnDevice(int state);

    void setCurrentState(int state);

    int getCurrentState();

    void enableClick();

    void disableClick();

    void hideClock();

    void showClock();

    void hideClockImage();

    void showClockImage();

    void showMessage(String message);

    void updateProfile();

    void updateState();

    void stopAnimation();

    void getCurrentLocation();

    int getPeriod();

    void setPeriod(int period);

}
