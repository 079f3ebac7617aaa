/*
 * String-payload result, with a constructor that turns a uSDK error into an outcome, two ID
 * strings and formatted text.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public class UpStringResult extends UpDeviceResult<String> {

    public UpStringResult(uSDKErrorConst error) {
        // The first error ID becomes the extra code and the second ID the extra info, both as
        // decimal strings.
        super(UpDeviceError.from(error),
                Integer.toString(error.getErrorId()),
                Integer.toString(error.getSecondErrorId()),
                UpDeviceError.formatError(error));
    }

    public UpStringResult(UpDeviceError error, String extraData) {
        super(error, extraData);
    }

    public UpStringResult(UpDeviceError error, UpDeviceErrorExtra errorExtra, String extraData) {
        super(error, errorExtra, extraData);
    }

}
