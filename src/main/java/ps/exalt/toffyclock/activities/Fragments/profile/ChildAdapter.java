/*
 * Shows one day's separate attendance entries as a list, one row per entry, each with check-in
 * time, check-out time and worked time. For each row, the adapter hands the entry at that position
 * to the holder. The holder's bind first turns the entry into a JsonObject of display values
 * through getData, then sets texts and visibilities from it. ButterKnife fills the holder's views
 * in its constructor, so bind can only run after that.
 */
package ps.exalt.toffyclock.activities.Fragments.profile;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;

import java.util.List;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.model.DateModelItem;
import ps.exalt.toffyclock.utils.Helper;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ViewHolder> {

    /**
     * This is the caller's list, kept without copying; the row count and the row contents are read
     * from it directly on every call.
     */
    List<DateModelItem> modelList;

    public ChildAdapter(List<DateModelItem> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.child_item_them,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(modelList.get(position));
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        final String CHECK_IN = "checkIN";
        final String CHECK_OUT = "checkOUT";
        final String IS_WORKING_TIME = "isWorkingTime";
        final String HOURS_TIME = "hoursTime";
        final String MINUTES_TIME = "minutesTime";

        @BindView(R.id.in)
        TextView checkIn;
        @BindView(R.id.out)
        TextView checkOut;
        @BindView(R.id.workedHours)
        TextView hours;
        @BindView(R.id.workedMinutes)
        TextView minutes;
        @BindView(R.id.workedTime)
        TextView workedTime;


        public ViewHolder(View view) {
            super(view);
            // ButterKnife finds the binding class for this holder by name and runs its
            // constructor, which sets every annotated field.
            ButterKnife.bind(this, view);
        }

        public void bind(DateModelItem data){
            // Keys in the object are this holder's constants, so getData and bind must use the
            // same names.
            JsonObject object = getData(data);

            checkIn.setText(object.get(CHECK_IN).getAsString());
            checkOut.setText(object.get(CHECK_OUT).getAsString());
            // A reused row shows nothing of the entry it showed before.
            hours.setVisibility(View.GONE);
            minutes.setVisibility(View.GONE);

            // With no worked time, a single dash replaces the hours and minutes. Otherwise the
            // dash view is hidden and each part shows only if it is above zero, so a period of
            // 0.25 shows just "15 mins".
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
        }

        private JsonObject getData(DateModelItem data){
            JsonObject object = new JsonObject();
            String checkIn = " - ";
            String checkOut = " - ";

            // A check-in or check-out of zero counts as not recorded and stays a dash; any other
            // value is formatted by Helper.getTime.
            if (data.getCheckIn() != 0)
                checkIn = Helper.getTime(data.getCheckIn());
            if (data.getCheckOut() != 0)
                checkOut = Helper.getTime(data.getCheckOut());

            int hoursTime = 0;
            int minutesTime = 0;

            boolean isWorkingTime = false;

            // period is in hours; the fractional part is turned into minutes
            if (data.getPeriod() != 0){
                // The int cast truncates, so a period of 7.5 gives 7 hours and (7.5 - 7) * 60 = 30
                // minutes.
                hoursTime = (int) data.getPeriod();
                minutesTime = (int) ((data.getPeriod() - hoursTime) * 60);

                // The flag is set only if at least one part is non-zero. A period of 0.01 hours
                // (0.6 minutes, truncated to 0) therefore counts as no worked time.
                if (hoursTime != 0) isWorkingTime = true;
                if (minutesTime != 0) isWorkingTime = true;
            }

            object.addProperty(CHECK_IN, checkIn);
            object.addProperty(CHECK_OUT, checkOut);
            object.addProperty(IS_WORKING_TIME, isWorkingTime);
            object.addProperty(HOURS_TIME, hoursTime);
            object.addProperty(MINUTES_TIME, minutesTime);

            return object;
        }
    }
}
