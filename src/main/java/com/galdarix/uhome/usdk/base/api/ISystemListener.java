/*
 * Abstract base for SystemListener with an empty screen-state handler, so subclasses can ignore
 * screen events.
 */
package com.galdarix.uhome.usdk.base.api;

public abstract class ISystemListener implements SystemListener {

    @Override
    public void onScreenStateChanged(boolean on) {

    }

}
