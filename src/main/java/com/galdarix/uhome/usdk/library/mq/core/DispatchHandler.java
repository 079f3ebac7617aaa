/*
 * Message-handling hook with optional open and close steps around execution.
 */
package com.galdarix.uhome.usdk.library.mq.core;

public abstract class DispatchHandler {

    protected void open() {}
    protected void close() {}

    protected abstract void execute(Message message);
}
