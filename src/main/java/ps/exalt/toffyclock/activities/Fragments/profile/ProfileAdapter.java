/*
 * Lists attendance by day: one expandable row per day showing the date, first check-in, last
 * check-out and total worked time, with a nested list of that day's separate entries inside. The
 * constructor reverses the given day list in place, so the caller's list changes order too. Each
 * bind builds display values in getData, sets the row views and gives the nested recycler a new
 * ChildAdapter. The adapter then applies the day's expanded state from isExpandable, keyed by day
 * id. A click on a row with entries flips that state and shows or hides the nested list.
 */
package ps.exalt.toffyclock.activities.Fragments.profile;

import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.model.DateModel;
import ps.exalt.toffyclock.model.DateModelItem;
import ps.exalt.toffyclock.utils.Helper;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {

    List<DateModel> parentList;
    HashMap<Long, List<DateModelItem>> childList;
    /**
     * Stores the expanded state per day id; an id that was never stored reads as collapsed, so
     * every day starts closed.
     */
    SparseBooleanArray isExpandable;
    private boolean isWhite = false;

    public ProfileAdapter(List<DateModel> parentList, HashMap<Long, List<DateModelItem>> childList) {
        this.parentList = parentList;
        this.childList = childList;
        // After this, position 0 shows the day that was last in the given list.
        Collections.reverse(parentList);
        isExpandable = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_them,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DateModel model = parentList.get(position);
        holder.bind(model);
        // A reused row takes this day's expanded state, not that of the day it showed before.
        boolean expanded = isExpandable.get(model.getId(), false);
        holder.recyclerViewChild.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.icon.setImageResource(expanded ? R.drawable.ic_max : R.drawable.ic_min);

        // Only a day with entries gets the icon and a click handler. A day without entries clears
        // any handler left on a reused row view, so tapping it does nothing.
        if (model.getAttendance().size() > 0){
            holder.icon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read by day id at click time, not taken from the bind-time
                    // value, so repeated clicks alternate between shown and hidden.
                    boolean currentState = isExpandable.get(parentList.get(position).getId(),false);
                    if (currentState){
                        holder.recyclerViewChild.setVisibility(View.GONE);
                        holder.icon.setImageResource(R.drawable.ic_min);
                    }else {
                        holder.recyclerViewChild.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(R.drawable.ic_max);
                    }
                    // Storing the flipped value lets a later bind of the same day, in this or
                    // another row view, restore it.
                    isExpandable.put(parentList.get(position).getId(),!currentState);
                }
            });
        }else {
            holder.icon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
        isWhite = !isWhite;
    }

    @Override
    public int getItemCount() {
        return parentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * These are the keys for the display values that getData writes and bind reads; both sides
         * must use the same constants.
         */
        final String DAY = "day";
        final String DAY_TEXT = "day_text";
        final String MONTH = "month";
        final String CHECK_IN = "checkIN";
        final String CHECK_OUT = "checkOUT";
        final String IS_WORKING_TIME = "isWorkingTime";
        final String HOURS_TIME = "hoursTime";
        final String MINUTES_TIME = "minutesTime";

        @BindView(R.id.dayNumber)
        TextView dayNumber;
        @BindView(R.id.dayMonth)
        TextView dayMonth;
        @BindView(R.id.dayText)
        TextView dayText;
        @BindView(R.id.in)
        TextView checkIn;
        @BindView(R.id.out)
        TextView checkOut;
        @BindView(R.id.workedHours)
        TextView hours;
        @BindView(R.id.workedMinutes)
        TextView minutes;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerViewChild;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.workedTime)
        TextView workedTime;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(DateModel model){
            JsonObject object = getData(model);

            dayNumber.setText(object.get(DAY).getAsString());
            dayMonth.setText(object.get(MONTH).getAsString());
            dayText.setText(object.get(DAY_TEXT).getAsString());
            checkIn.setText(object.get(CHECK_IN).getAsString());
            checkOut.setText(object.get(CHECK_OUT).getAsString());
            // A reused row shows no hours or minutes of the day it showed before.
            hours.setVisibility(View.GONE);
            minutes.setVisibility(View.GONE);

            // With no worked time, a dash stands in for the hours and minutes; otherwise each part
            // shows only when it is above zero.
            if (object.get(IS_WORKING_TIME).getAsBoolean()){
                workedTime.setVisibility(View.GONE);
                if (object.get(HOURS_TIME).getAsInt() > 0){
                    hours.setText(object.get(HOURS_TIME).getAsString()+" hrs");
                    hours.setVisibility(View.VISIBLE);
                }
                if (object.get(MINUTES_TIME).getAsInt() > 0){
                    minutes.setText(object.get(MINUTES_TIME).getAsString()+" mins");
                    minutes.setVisibility(View.VISIBLE);
                }
            }else {
                workedTime.setText(" - ");
                workedTime.setVisibility(View.VISIBLE);
            }
            // Runs after the text views are set, so each bind also replaces the nested list's
            // adapter with one for this day's entries.
            setRecyclerView(model.getAttendance());
        }


        void setRecyclerView(List<DateModelItem> list){
            // A new layout manager is set on every bind, replacing any the reused view already
            // had.
            recyclerViewChild.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // A reused row already has its divider.
            if (recyclerViewChild.getItemDecorationCount() == 0)
                recyclerViewChild.addItemDecoration(new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.VERTICAL));
            // A fresh ChildAdapter on each bind means the nested rows always show the entries of
            // the day being bound.
            recyclerViewChild.setAdapter(new ChildAdapter(list));
        }

        private JsonObject getData(DateModel data){
            // Helper turns the stored date into a Calendar, and the day, month and weekday all
            // come from it.
            Calendar calendar = Helper.getDateByMilliSeconds(data.getDate());
            String day;
            // Single-digit days get a leading zero, so the 5th shows as "05" and the 12th as "12".
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10)
                day = "0"+calendar.get(Calendar.DAY_OF_MONTH);
            else
                day = calendar.get(Calendar.DAY_OF_MONTH)+"";
            String checkIn = " - ";
            String checkOut = " - ";

            // first check-in and last check-out of the day
            if (data.getAttendance().size() > 0){
                // Entries are taken in list order: the check-in shown is that of entry 0, and the
                // check-out is that of the last entry. A zero in either one stays a dash.
                DateModelItem firstModel = data.getAttendance().get(0);
                DateModelItem lastModel = data.getAttendance().get(data.getAttendance().size()-1);

                if (firstModel.getCheckIn() != 0)
                    checkIn = Helper.getTime(firstModel.getCheckIn());
                if (lastModel.getCheckOut() != 0)
                    checkOut = Helper.getTime(lastModel.getCheckOut());
            }

            int hoursTime = 0;
            int minutesTime = 0;

            boolean isWorkingTime = false;

            // Uses the same split as ChildAdapter: 8.25 working hours gives 8 hours and (8.25 - 8)
            // * 60 = 15 minutes. The flag stays false when both parts truncate to zero.
            if (data.getWorkingHours() != 0){
                hoursTime = (int) data.getWorkingHours();
                minutesTime = (int) ((data.getWorkingHours() - hoursTime) * 60);

                if (hoursTime != 0) isWorkingTime = true;
                if (minutesTime != 0) isWorkingTime = true;
            }

            // Calendar months start at 0 for January while weekdays start at 1 for Sunday, so the
            // weekday is shifted down by one to index the name array from zero.
            String month = Helper.MONTHS_NAME[calendar.get(Calendar.MONTH)];
            String dayText = Helper.DAYS_NAME[calendar.get(Calendar.DAY_OF_WEEK)-1];

            JsonObject object = new JsonObject();
            object.addProperty(DAY, day);
            object.addProperty(DAY_TEXT, dayText);
            object.addProperty(MONTH, month);
            object.addProperty(CHECK_IN, checkIn);
            object.addProperty(CHECK_OUT, checkOut);
            object.addProperty(IS_WORKING_TIME, isWorkingTime);
            object.addProperty(HOURS_TIME, hoursTime);
            object.addProperty(MINUTES_TIME, minutesTime);

            return object;
        }
    }
}
