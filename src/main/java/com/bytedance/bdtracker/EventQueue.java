/*
 * Process-wide bounded buffers for events and strings, each guarded by locking on its own list.
 * Producers enqueue from any thread, and drainEvents moves every pending event into the caller's
 * list and empties the queue in one locked step.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class EventQueue {

    public static final LinkedList<BaseEvent> eventEntries = new LinkedList<>();
    public static final LinkedList<String> stringEntries = new LinkedList<>();
    private static final int MAX_EVENT_ENTRIES = 300;

    public static int drainEvents(ArrayList<BaseEvent> target) {
        synchronized (eventEntries) {
            int drainedCount = eventEntries.size();
            target.addAll(eventEntries);
            eventEntries.clear();
            return drainedCount;
        }
    }

    public static void enqueueEvent(BaseEvent event) {
        synchronized (eventEntries) {
            // The size check runs before adding, so the queue can hold 301 entries. At 301, the
            // oldest entry is dropped and the new one added, keeping 301.
            if (eventEntries.size() > MAX_EVENT_ENTRIES) {
                eventEntries.poll();
            }
            eventEntries.add(event);
        }
    }

    public static void enqueueStrings(String[] strings) {
        synchronized (stringEntries) {
            // At most one oldest string is dropped per call, however many strings the array adds.
            if (stringEntries.size() > MAX_EVENT_ENTRIES) {
                stringEntries.poll();
            }
            stringEntries.addAll(Arrays.asList(strings));
        }
    }
}
