/*
 * Receives each CleanerEvent posted while registered with CleanerManager, on the posting thread.
 */
package com.bralerix.plugin.cleaner.event;

public interface CleanerListener {
    void onEvent(CleanerEvent event);
}
