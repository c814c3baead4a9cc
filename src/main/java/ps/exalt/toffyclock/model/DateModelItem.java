/*
 * One check-in/check-out entry; with no setters or constructor, its fields are filled only by Gson
 * reflection.
 */
package ps.exalt.toffyclock.model;

public class DateModelItem {
    private int id;
    private long checkIn;
    private long checkOut;
    private float period;

    public int getId() {
        return id;
    }

    public long getCheckIn() {
        return checkIn;
    }

    public long getCheckOut() {
        return checkOut;
    }

    public float getPeriod() {
        return period;
    }
}
