/*
 * Two no-argument callbacks, one for open and one for close.
 */
package com.galdarix.uhome.hcamera.listener;

public interface StateListener {
  void onOpen();

  void onClose();
}
