// A stand-in for the Answers analytics kit, written for this project.
// Nothing is sent: the logged events are only held in memory.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static Answers instance;

    private final List<Object> events = new ArrayList<>();

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public synchronized void logContentView(ContentViewEvent event) {
        events.add(event);
    }

    public synchronized void logAddToCart(AddToCartEvent event) {
        events.add(event);
    }
}
