/*
 * Binds ProfileAdapter rows by hand for two days parsed from JSON. It checks the date texts, the
 * dash shown for a missing time, and how worked time splits into hours and minutes. It also checks
 * that expansion follows the day rather than the view holder, and that rebinding resets a reused
 * holder.
 */
package ps.exalt.toffyclock.activities.Fragments.profile;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import ps.exalt.toffyclock.AppTest;
import ps.exalt.toffyclock.model.DateModel;

import static org.junit.Assert.assertEquals;

public class ProfileAdapterTest extends AppTest {

    @Test
    public void dayRowsShowOnlyTheNonZeroPartsOfTheWorkedTimeAndTheirOwnDaysExpansion() {
        // 129600000 ms is noon on 1970-01-02 UTC (a Friday) and 216000000 ms is noon on
        // 1970-01-03. The check-in 117000000 ms is 32.5 h after epoch, which the assertion shows
        // as 08:30 AM.
        List<DateModel> days = new Gson().fromJson("[{\"id\":1,\"date\":129600000,\"workingours\":0.75,\"attendance\":"
                + "[{\"id\":1,\"checkIn\":117000000,\"checkOut\":0,\"period\":0}]},"
                + "{\"id\":2,\"date\":216000000,\"workingours\":0,\"attendance\":[]}]", new TypeToken<List<DateModel>>() { }.getType());
        // The second argument starts empty, so no day is expanded at first.
        ProfileAdapter adapter = new ProfileAdapter(days, new HashMap<>());
        ProfileAdapter.ViewHolder newest = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        ProfileAdapter.ViewHolder oldest = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Position 0 shows the later day (the 3rd) and position 1 the earlier one, so the rows run
        // newest first.
        adapter.onBindViewHolder(newest, 0);
        adapter.onBindViewHolder(oldest, 1);

        assertEquals("03", newest.dayNumber.getText().toString());
        assertEquals(" - ", newest.checkIn.getText().toString());
        assertEquals(View.VISIBLE, newest.workedTime.getVisibility());
        assertEquals(View.GONE, newest.icon.getVisibility());

        assertEquals("Friday", oldest.dayText.getText().toString());
        assertEquals("January", oldest.dayMonth.getText().toString());
        assertEquals("08:30 AM", oldest.checkIn.getText().toString());
        // The check-out of 0 shows as a dash, just as the missing check-in of the other day does.
        assertEquals(" - ", oldest.checkOut.getText().toString());
        assertEquals(View.GONE, oldest.hours.getVisibility());
        // 0.75 working hours is 45 mins; the hours field is hidden because its whole part is 0.
        assertEquals("45 mins", oldest.minutes.getText().toString());
        assertEquals(View.GONE, oldest.workedTime.getVisibility());
        assertEquals(View.VISIBLE, oldest.icon.getVisibility());

        // An expanded day shows so in whichever row it is bound to; a reused row keeps nothing of its last day.
        oldest.itemView.performClick();
        // The click expanded the earlier day, so binding that day into the other holder shows it
        // expanded.
        adapter.onBindViewHolder(newest, 1);
        assertEquals(View.VISIBLE, newest.recyclerViewChild.getVisibility());
        adapter.onBindViewHolder(oldest, 0);
        // The holder that was expanded now shows the later day collapsed, and its minutes are
        // hidden for 0 working hours.
        assertEquals(View.GONE, oldest.recyclerViewChild.getVisibility());
        assertEquals(View.GONE, oldest.minutes.getVisibility());
        // Still one decoration after rebinding, so binding does not add another divider each time.
        assertEquals(1, oldest.recyclerViewChild.getItemDecorationCount());
    }
}
