package com.galdarix.uhome.upbase.callback;

/**
 * Told the result of an operation of the base libraries.
 */
public interface UpBaseCallback<ExtraData> {

    void onResult(UpBaseResult<ExtraData> result);

    /** A callback for operations that give a string. */
    interface StringCallback extends UpBaseCallback<String> {
    }
}
