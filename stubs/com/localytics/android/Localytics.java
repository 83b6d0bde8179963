/*
 * Stand-in for the Localytics analytics SDK, an outside service that can't be had here. It keeps
 * the screens and events that the app tags, with the events' attributes, and on upload hands
 * them on to the Android log under the tag "Localytics", where what was sent can be read.
 * Integration and the opening and closing of sessions go to that log at once.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Localytics {

    private static final String TAG = "Localytics";
    private static final List<String> pending = new ArrayList<>();

    public static void integrate(Context context, String appKey) {
        Log.i(TAG, "integrate " + context.getPackageName() + " with key " + appKey);
    }

    public static void openSession() {
        Log.i(TAG, "openSession");
    }

    public static void closeSession() {
        Log.i(TAG, "closeSession");
    }

    public static synchronized void tagScreen(String screen) {
        pending.add("screen " + screen);
    }

    public static synchronized void tagEvent(String event, Map<String, String> attributes) {
        pending.add("event " + event + " " + new TreeMap<>(attributes));
    }

    public static synchronized void upload() {
        for (String tagged : pending) {
            Log.i(TAG, "upload " + tagged);
        }
        pending.clear();
    }
}
