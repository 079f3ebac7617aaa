/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.galdarix.uhome.uplus.smartscene.domain.exception;

public class NoDeviceException extends Exception {

  public NoDeviceException(String message) {
    super(message);
  }
}
