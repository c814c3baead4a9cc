/*
 * Parses the profile JSON into a User and formats timestamps for display. getUser expects an
 * object with basicInformation, tenant and a location array. It returns null when any part is
 * missing or has the wrong type. The month and day name arrays give display names by index.
 */
package ps.exalt.toffyclock.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ps.exalt.toffyclock.model.User;
import ps.exalt.toffyclock.model.UserLocation;

public class Helper {

    /**
     * Index 0 is January, matching Calendar.MONTH, which is zero-based.
     */
    public static String[] MONTHS_NAME = new String[]{
            "January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October",
            "November", "December"};

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtract 1 before indexing: Monday, 2,
     * gives DAYS_NAME[1].
     */
    public static String[] DAYS_NAME = new String[]{
            "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    public static User getUser(String json) {
        // A missing key makes get return null, and a wrong type makes getAs* throw. Both are
        // caught below, so the caller gets null and never a partial User.
        try {
            Gson gson=new Gson();
            JsonObject object = gson.fromJson(json, JsonObject.class);

            JsonObject basicInformation = object.get("basicInformation").getAsJsonObject();
            JsonObject tenant = object.get("tenant").getAsJsonObject();

            User user = new User();
            user.setName(basicInformation.get("name").getAsString());
            user.setEmail(basicInformation.get("email").getAsString());
            user.setProfilePictureURL(basicInformation.get("profilePicture").getAsString());

            user.setWorkspace(tenant.get("name").getAsString());
            user.setWorkspaceLogoURL(tenant.get("logo").getAsString());

            // Each location must have all four fields; one bad entry discards the whole user,
            // while an empty array gives a user with no locations.
            JsonArray locations = object.get("location").getAsJsonArray();

            for (int i = 0; i < locations.size(); i++) {
                JsonObject location = locations.get(i).getAsJsonObject();

                UserLocation userLocation = new UserLocation();
                userLocation.setLatitude(location.get("latitude").getAsDouble());
                userLocation.setLongitude(location.get("longitude").getAsDouble());
                userLocation.setRadius(location.get("radius").getAsDouble());
                userLocation.setOfficeName(location.get("officeName").getAsString());

                user.addLocation(userLocation);
            }

            return user;
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * The Calendar uses the device's default time zone, so its fields are local time.
     */
    public static Calendar getDateByMilliSeconds(long milliseconds) {
        Date date = new Date();
        date.setTime(milliseconds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String getTime(long milliseconds) {

        DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        // Formats as UTC on a 12-hour clock: 3,600,000 gives 01:00 AM, 46,800,000 gives 01:00 PM,
        // and 0 gives 12:00 AM. The device's own offset is never applied.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return timeFormat.format(new Date(milliseconds));
    }
}
