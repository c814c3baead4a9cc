/*
 * Contract the profile screen uses to load attendance ranges, move and read a UTC month cursor,
 * and log out; ProfilePresenter implements it.
 */
package ps.exalt.toffyclock.activities.Fragments.profile.presenter;

public interface ProfilePresenterInterface {

    void getDates(int employeeID, long firstDate, long lastDate);

    long getFirstDayInMonth();

    long getLastDayInMonth();

    long getCurrentDayInMonth();

    String getMonthAsString();

    int getMonth();

    int getYear();

    int getCurrentMonth();

    int getCurrentYear();

    void logout(String session);

    void backMonth();

    void nextMonth();
}
