package com.galdarix.uhome.usdk.base.json;

/**
 * Base of every message the native core hands up (responses and notifies). ProtocolProcessor
 * parses one per registered class and calls handle on it.
 */
public abstract class InComing {

    public abstract void handle();
}
