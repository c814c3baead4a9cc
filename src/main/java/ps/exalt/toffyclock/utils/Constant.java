/*
 * App-wide keys, timing values, clock-state codes and event-bus IDs shared across screens through
 * static imports. SESSION_VALUE and TOFFY_CLOCK_SHARED_PREFERENCES locate the saved session that
 * MainActivity reads. The clock-state codes double as indexes into CLOCK_IMAGES.
 */
package ps.exalt.toffyclock.utils;

import ps.exalt.toffyclock.R;

public interface Constant {
    String SESSION_NAME="JSESSIONID";
    String SESSION_VALUE="SESSION_VALUE";
    String TOFFY_CLOCK_SHARED_PREFERENCES="TOFFY_CLOCK";
    String LIST_LOCATIONS_WORKSPACE_VALUE="list_locations";

    String LOGIN_BUNDLE="LOGIN_BUNDLE";
    String SLACK_LOGIN_BUNDLE="SLACK_BUNDLE";
    String USER_JSON_OBJECT="USER_DATA";
    String EMPLOYEE_ID_VALUE="EMPLOYEE_ID";
    String LATITUDE_VALUE="latitude";
    String LONGITUDE_VALUE="longitude";
    String EMPLOYEE_NUMBER="EMPLOYEE_NUMBER";
    String CLOCK_STATE="CLOCK_STATE";

    /**
     * In milliseconds: 12 × 3,600,000 = 43,200,000.
     */
    int OUT_PERIOD=43200000;//12 Hours
    /**
     * In milliseconds: 30 × 60,000 = 1,800,000.
     */
    int LOCK_PERIOD=1800000;//30Min
    int DELAY=9000;

    //clock states, also indexes into CLOCK_IMAGES

    int CLOCK_IN =0;
    /**
     * The codes run 0 to 5 in order, matching the six CLOCK_IMAGES entries; reordering either side
     * breaks the mapping.
     */
    int CLOCKING_IN =1;
    int CLOCKED_IN =2;
    int CLOCK_OUT =3;
    int CLOCKING_OUT=4;
    int CLOCKED_OUT=5;

    //bus IDs
    int BUS_ID_BACK_PRESSED=1;
    int BUS_ID_UPDATE_LOCATION=2;
    int BUS_ID_NEXT_PAGE=3;
    int BUS_ID_UPDATE_PROFILE=4;
    int BUS_ID_GET_CURRENT_LOCATION=5;
    int BUS_ID_PERMISSION_DENIED=6;

    /**
     * Exactly six drawables, so an index outside 0–5 throws ArrayIndexOutOfBoundsException.
     */
    int[] CLOCK_IMAGES={
            R.drawable.clock_in,
            R.drawable.clocking_in,
            R.drawable.clocked_in,
            R.drawable.clock_out,
            R.drawable.clocking_out,
            R.drawable.clocked_out
    };
}
