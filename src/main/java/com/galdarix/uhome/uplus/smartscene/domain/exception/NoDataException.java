/*
 * Checked exception for a missing result; the no-argument form supplies a fixed message.
 */
package com.galdarix.uhome.uplus.smartscene.domain.exception;

public class NoDataException extends Exception{
    public NoDataException(){
        super("No data!");
    }

    public NoDataException(String message) {
        super(message);
    }
}
