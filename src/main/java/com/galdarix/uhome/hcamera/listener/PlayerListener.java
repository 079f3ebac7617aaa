/*
 * Three no-argument callbacks, named for show, hide and cancel events.
 */
package com.galdarix.uhome.hcamera.listener;

public interface PlayerListener {
    public void onShow();

    public void onHide();

    public void onCancel();
}
