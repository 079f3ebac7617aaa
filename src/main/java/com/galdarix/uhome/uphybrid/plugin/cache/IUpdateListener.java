package com.galdarix.uhome.uphybrid.plugin.cache;

/**
 * Told the outcome of an update or preset install step of {@link Updater}: a result code (0 when all
 * tasks are done) and its message.
 */
public interface IUpdateListener {

    void onResult(int resultCode, String message);
}
