package com.galdarix.uhome.usdk.timeout;

/**
 * A deadline a waiting step asks whether it has passed.
 */
public interface Timeout {

    boolean isTimeout();
}
