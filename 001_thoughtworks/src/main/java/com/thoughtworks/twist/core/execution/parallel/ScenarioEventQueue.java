/*
 * Holds one scenario's events sorted by sequence number and judges completeness by asking the
 * highest-sequence event whether the current count makes it the last event. Equality and hash code
 * follow the contained events.
 */
package com.thoughtworks.twist.core.execution.parallel;

import com.thoughtworks.twist.messaging.event.Event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class ScenarioEventQueue {
    private class EventComparator implements Comparator<Event> {
        public int compare(Event o1, Event o2) {
            // Events with equal sequence compare as equal, so the set keeps only the first one
            // posted.
            return o1.sequence() - o2.sequence();
        }
    }

    private TreeSet<Event> queue = new TreeSet<Event>(new EventComparator());

    public void post(Event event) {
        queue.add(event);
    }

    public int size() {
        return queue.size();
    }

    public List<Event> events() {
        // Returns a copy in sequence order; changing it leaves the queue untouched.
        return new ArrayList<Event>(queue);
    }

    public boolean hasReceivedAllEvents() {
        // An empty queue makes last() throw NoSuchElementException; ScenarioEventBuffer calls this
        // only after posting.
        return queue.last().isLastEvent(size());
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        } else {
            ScenarioEventQueue otherQueue = (ScenarioEventQueue) other;
            return this.queue.equals(otherQueue.queue);
        }
    }

    @Override
    public int hashCode() {
        return queue.hashCode();
    }
 }
