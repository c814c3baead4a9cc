package ps.exalt.toffyclock.model;

/**
 * An event on the shared bus; subscribers act only on the ids meant for them (see Constant).
 */
public class BusModel {
    private int busID;

    public BusModel(int busID) {
        this.busID = busID;
    }

    public int getBusID() {
        return busID;
    }
}
