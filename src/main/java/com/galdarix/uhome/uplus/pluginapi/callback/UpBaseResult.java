/*
 * Result type that uses UpBaseCode as its error code.
 */
package com.galdarix.uhome.uplus.pluginapi.callback;

/**
 * 通用result
 *
 */
public class UpBaseResult<ExtraData> extends UpResult<UpBaseCode, ExtraData> {

    public UpBaseResult(UpBaseCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        super(errorCode, extraData, extraCode, extraInfo);
    }

    @Override
    public boolean isSuccessful() {
        // Only SUCCESS counts as success; FAILURE, INVALID, TIMEOUT and a null code all give
        // false.
        return errorCode == UpBaseCode.SUCCESS;
    }

}
