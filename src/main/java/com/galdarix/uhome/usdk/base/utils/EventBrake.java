/*
 * Pairs an atomic on/off gate with an ordered list of queued elements; the gate and list are
 * independent, so closing does not clear the list.
 */
package com.galdarix.uhome.usdk.base.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBrake<E> {

    private final AtomicBoolean gate = new AtomicBoolean();

    private final LinkedList<E> container = new LinkedList<>();

    public boolean isBraking() {
        return gate.get();
    }

    public synchronized List<E> getTargets() {
        return new ArrayList<>(container);
    }

    public synchronized E getFirst() {
        return container.size() > 0 ? container.getFirst() : null;
    }

    /**
     * Succeeds only on a real transition: open returns false if already open, close returns false
     * if already closed.
     */
    public boolean open() {
        return gate.compareAndSet(false, true);
    }

    public boolean close() {
        return gate.compareAndSet(true, false);
    }

    public synchronized void add(E element) {
        container.addLast(element);
    }

    public synchronized void reset() {
        container.clear();
    }

}
