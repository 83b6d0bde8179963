package com.valvanor.mobile.gen.next.mangpata;

import android.content.Context;

import com.localytics.android.Localytics;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class TelemetryManager {
    /**
     * Counts the activities between start and stop. The session opens at 0→1 and closes at 1→0.
     * It assumes a stop always follows a start.
     */
    private static int runningActivities = 0;
    private static boolean init = false;

    public TelemetryManager() {

    }

    /**
     * Only the first call integrates. The later calls, one from every activity's onCreate, do
     * nothing.
     */
    public static void initialize(Context context) {

        if (!init) {
            init = true;
            Localytics.integrate(context, "YOUR_LOCALYTICS_APP_KEY");
        }
    }

    public static void onStart() {
        if (runningActivities == 0) {
            Localytics.openSession();
        }

        ++runningActivities;
    }

    public static void onStop() {
        --runningActivities;
        if (runningActivities == 0) {
            Localytics.closeSession();
        }
    }

    public static void send(TelemetryEvent event, Map<String, String> attributes) {
        Localytics.tagEvent(event.name(), attributes);
        // Uploads right after each event rather than batching them.
        Localytics.upload();
    }
}
