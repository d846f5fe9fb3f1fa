// A stand-in for the Crashlytics crash-reporting kit, written for this project.
// Nothing is reported: the logged messages are only held in memory.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final List<String> messages = new ArrayList<>();

    public Crashlytics() {
    }

    public static void log(String message) {
        synchronized (messages) {
            messages.add(message);
        }
    }
}
