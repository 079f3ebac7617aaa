/*
 * Result typed by UpBaseCode; isSuccessful is true only for SUCCESS, so null or any other code
 * means failure.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback;

public class UpBaseResult<ExtraData> extends UpResult<UpBaseCode, ExtraData> {
    public UpBaseResult(UpBaseCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        super(errorCode, extraData, extraCode, extraInfo);
    }

    @Override
    public boolean isSuccessful() {
        return errorCode == UpBaseCode.SUCCESS;
    }
}
