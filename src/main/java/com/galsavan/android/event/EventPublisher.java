/*
 * Holds one shared instance whose publish writes the event id and its data to the debug log and
 * does nothing more.
 */
package com.galsavan.android.event;

import android.util.Log;

/**
 * Announces SDK events by id (65281: the channel ids are loaded). Nothing on this platform
 * subscribes, so an event is only logged.
 */
public class EventPublisher {

    private static final String TAG = "EventPublisher";
    private static final EventPublisher INSTANCE = new EventPublisher();

    public static EventPublisher getInstance() {
        return INSTANCE;
    }

    public void publish(int eventId, String data) {
        Log.d(TAG, "# >>> event " + eventId + ": " + data);
    }
}
