// Stand-in for QuickTracking's QtTrackAgent (com.quick.qt, not served): records the app's analytics
// calls in memory instead of sending them; a test reads them from events.
package com.quick.qt.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QtTrackAgent {
    /** One recorded call: its event id (or the call's name) and its properties. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> properties;

        Event(String id, Map<String, Object> properties) {
            this.id = id;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return id + properties;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private QtTrackAgent() {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> properties) {
        events.add(new Event(eventId, new HashMap<>(properties)));
    }

    public static void onProfileSignIn(String userId) {
        events.add(new Event("onProfileSignIn", Collections.singletonMap("userId", userId)));
    }

    public static void onProfileSignOff() {
        events.add(new Event("onProfileSignOff", Collections.emptyMap()));
    }

    /** Called before the process ends: nothing is pending to save here. */
    public static void onKillProcess(Context context) {
        events.add(new Event("onKillProcess", Collections.emptyMap()));
    }
}
