/*
 * A single instance keeps its registered listeners in registration order with no duplicates. post
 * delivers each event to every listener synchronously, on the caller's thread.
 */
package com.bralerix.plugin.cleaner;

import com.bralerix.plugin.cleaner.event.CleanerEvent;
import com.bralerix.plugin.cleaner.event.CleanerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered listeners (the home screen) when an optimize screen or its ad shows.
 */
public class CleanerManager {

    private static final CleanerManager instance = new CleanerManager();
    private final List<CleanerListener> listeners = new ArrayList<>();

    public static CleanerManager getInstance() {
        return instance;
    }

    public void register(CleanerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(CleanerListener listener) {
        listeners.remove(listener);
    }

    public void post(CleanerEvent event) {
        // Walks a copy, so a listener may register or unregister inside onEvent without breaking
        // the iteration.
        for (CleanerListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }
}
