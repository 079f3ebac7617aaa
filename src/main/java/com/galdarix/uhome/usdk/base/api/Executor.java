/*
 * Declares a single no-argument, no-result action that callers run through execute.
 */
package com.galdarix.uhome.usdk.base.api;

public interface Executor {

    void execute();
}
