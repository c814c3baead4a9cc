/*
 * View operations the presenter uses: read the saved session, then open login or home.
 */
package ps.exalt.toffyclock.activities.MainActivity.view;

import com.google.gson.JsonObject;

public interface MainActivityInterface {
    String sessionSaved();
    void openAuth();
    void openHome(JsonObject object);
}
