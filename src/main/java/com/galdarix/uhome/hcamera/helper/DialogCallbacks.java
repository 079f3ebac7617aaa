/*
 * Holds the two callback interfaces the dialog listeners use: one for a plain confirm and one that
 * receives the entered text.
 */
package com.galdarix.uhome.hcamera.helper;

public final class DialogCallbacks {

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface InputCallback {
        void onInput(String text);
    }
}
