/*
 * A fixed-capacity FIFO of integer samples in which each add to a full queue first evicts the
 * oldest entry, so it holds only the most recent capacity values. The Queue methods offer, peek
 * and poll delegate to the synchronized addSample, oldest and takeOldest, and snapshot copies the
 * contents under the same lock for readers on other threads.
 */
package com.galdarix.uhome.search.service;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BoundedIntegerQueue extends AbstractQueue<Integer> {

    private final LinkedList<Integer> items = new LinkedList<>();
    private final int capacity;

    @Override
    public boolean offer(Integer e) {
        return addSample(e);
    }

    @Override
    public Integer peek() {
        return oldest();
    }

    @Override
    public Integer poll() {
        return takeOldest();
    }

    public BoundedIntegerQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public Iterator<Integer> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }

    // Drops the oldest sample once the capacity is reached.
    public synchronized boolean addSample(final Integer sample) {
        // With capacity 6 and six samples held, adding a seventh polls the first one off, so the
        // size stays at 6.
        if (items.size() >= capacity) {
            items.poll();
        }
        return items.offer(sample);
    }

    public synchronized Integer takeOldest() {
        return items.poll();
    }

    public synchronized Integer oldest() {
        return items.peek();
    }

    public synchronized List<Integer> snapshot() {
        final List<Integer> copy = new ArrayList<>(items);
        return copy;
    }
}
