/*
 * Callbacks the presenter uses to drive the profile screen: toggling the month, back and logout
 * controls and the progress bar, showing dates or the empty and error states, and reading or
 * clearing the session.
 */
package ps.exalt.toffyclock.activities.Fragments.profile.view;

import java.util.HashMap;
import java.util.List;

import ps.exalt.toffyclock.model.DateModel;
import ps.exalt.toffyclock.model.DateModelItem;

public interface ProfileViewInterface {
    void showToast(String msg);

    void enableChangeMonth();

    void disableChangeMonth();

    void enableBackPage();

    void disableBackPage();

    void disableLogout();

    void enableLogout();

    void removeSession();

    String getSession();

    void emptyDates();

    void setData(List<DateModel> list, HashMap<Long,List<DateModelItem>> hashMap);

    void hideProgressBar();

    void visibleProgressBar();

    void displayError(String message);
}
