package com.nhncorp.nelo2.android;

import java.util.LinkedList;

/**
 * The events waiting for the send thread: the regular queue, filtered by the collector's settings, and the system
 * queue (init message, logs kept in a file), sent first and as they are.
 */
public class LogQueue {
    private final LinkedList<NeloEvent> queue = new LinkedList<NeloEvent>();
    private final LinkedList<NeloEvent> sysQueue = new LinkedList<NeloEvent>();

    public synchronized void put(NeloEvent event) {
        queue.add(event);
    }

    public synchronized NeloEvent get() {
        return queue.poll();
    }

    public synchronized int size() {
        return queue.size();
    }

    public synchronized void sysPut(NeloEvent event) {
        sysQueue.add(event);
    }

    public synchronized NeloEvent sysGet() {
        return sysQueue.poll();
    }

    public synchronized int sysSize() {
        return sysQueue.size();
    }
}
