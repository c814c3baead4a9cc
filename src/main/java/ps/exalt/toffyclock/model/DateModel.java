/*
 * One day of attendance as Gson maps it: an id, a long date, worked hours and the list of
 * check-in/out items. Gson matches JSON keys to field names, so the key must be spelled like the
 * field workingours, not like its accessors.
 */
package ps.exalt.toffyclock.model;

import java.util.List;

public class DateModel {
    private int id;
    private long date;
    private float workingours;
    private List<DateModelItem> attendance;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getWorkingHours() {
        return workingours;
    }

    public void setWorkingHours(float workingours) {
        this.workingours = workingours;
    }

    public List<DateModelItem> getAttendance() {
        return attendance;
    }

    public void setAttendance(List<DateModelItem> attendance) {
        this.attendance = attendance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
