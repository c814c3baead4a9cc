package ps.exalt.toffyclock.utils;

import com.squareup.otto.Bus;

/**
 * The one Otto bus that every screen registers on and posts to.
 */
public class EventBus {
    private static Bus bus;

    public static synchronized Bus getInstance() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }
}
