/*
 * Declares a boolean check of a FOTA status report and a reset.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;

public interface FotaStatusListener {

    boolean checkStatus(FOTAStatusInfo statusInfo);

    void reset();
}
