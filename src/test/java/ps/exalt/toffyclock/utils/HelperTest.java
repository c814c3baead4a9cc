/*
 * Checks that Helper.getUser turns the inherited PROFILE JSON into a User, and that it returns
 * null instead of a partial User when one required piece is renamed or nulled, or when the input
 * is not JSON or is null.
 */
package ps.exalt.toffyclock.utils;

import org.junit.Test;

import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HelperTest extends AppTest {

    @Test
    public void readsTheProfileAndRefusesAnIncompleteOne() {
        User user = Helper.getUser(PROFILE);
        assertEquals("Lina Haddad", user.getName());
        assertEquals("/exalt.png", user.getWorkspaceLogoURL());
        assertEquals("Ramallah Office", user.getLocations().get(0).getOfficeName());
        // A delta of 0 requires the radius to be exactly 150.
        assertEquals(150, user.getLocations().get(0).getRadius(), 0);

        assertNull(Helper.getUser(PROFILE.replace("\"tenant\"", "\"company\"")));
        assertNull(Helper.getUser(PROFILE.replace("\"Lina Haddad\"", "null")));
        assertNull(Helper.getUser(PROFILE.replace("\"officeName\":\"Ramallah Office\"", "\"office\":1")));
        assertNull(Helper.getUser("not json"));
        assertNull(Helper.getUser(null));
    }
}
