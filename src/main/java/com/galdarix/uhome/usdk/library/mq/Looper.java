/*
 * Lifecycle of a runnable loop: start it, stop it, and wake it, optionally with a tag.
 */
package com.galdarix.uhome.usdk.library.mq;

public interface Looper extends Runnable {

    void looper();

    void release();

    void refresh();

    void refreshWithTag(String tag);
}
