/*
 * Fixes an absolute deadline at construction; isTimeout becomes true once the wall clock passes
 * it.
 */
package com.galdarix.uhome.usdk.timeout;

public class FixedTimeout implements Timeout {

    private long deadline;

    public FixedTimeout(long durationMillis) {
        deadline = durationMillis + System.currentTimeMillis();
    }

    @Override
    public boolean isTimeout() {
        return deadline < System.currentTimeMillis();
    }
}
