/*
 * Checks ProfilePresenter's month arithmetic from a start on the 31st, where a month step lands on
 * a day the target month lacks. The bounds are the first and last second of the browsed month, and
 * back and next steps keep to whole months. The browsed Calendar is private, so reflection sets
 * its time.
 */
package ps.exalt.toffyclock.activities.Fragments.profile.presenter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import ps.exalt.toffyclock.AppTest;

import static org.junit.Assert.assertEquals;

public class ProfilePresenterTest extends AppTest {

    private static long utc(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, milliseconds included, so the result is exact; the month
        // argument is 0-based.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Test
    public void monthBoundsHoldFromTheLastDayOfALongMonth() throws Exception {
        // No view is given, since only the month methods are called.
        ProfilePresenter presenter = new ProfilePresenter(null);
        Field browsed = ProfilePresenter.class.getDeclaredField("calendar");
        browsed.setAccessible(true);
        ((Calendar) browsed.get(presenter)).setTimeInMillis(utc(2026, Calendar.JANUARY, 31, 10, 0, 0));

        // The month ends at 23:59:59 with zero milliseconds.
        assertEquals(utc(2026, Calendar.JANUARY, 31, 23, 59, 59), presenter.getLastDayInMonth());
        assertEquals(utc(2026, Calendar.JANUARY, 1, 0, 0, 0), presenter.getFirstDayInMonth());

        presenter.backMonth();
        assertEquals("December", presenter.getMonthAsString());
        assertEquals(2025, presenter.getYear());
        presenter.nextMonth();
        presenter.nextMonth();
        // After December and two steps forward the presenter is in February, a 28-day month, and
        // does not spill into March.
        assertEquals(utc(2026, Calendar.FEBRUARY, 28, 23, 59, 59), presenter.getLastDayInMonth());
        assertEquals(utc(2026, Calendar.FEBRUARY, 1, 0, 0, 0), presenter.getFirstDayInMonth());
    }
}
