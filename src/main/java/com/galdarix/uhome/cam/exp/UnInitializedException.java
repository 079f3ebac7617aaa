package com.galdarix.uhome.cam.exp;

public class UnInitializedException extends Exception {
    /**
     * Thrown when the given class is used before it has been initialized.
     */
    public UnInitializedException(final Class c) {
        // Uses the simple class name; a null class throws NullPointerException here.
        super(c.getSimpleName() + " doesn't initialized, you should initialize it first!!");
    }
}
