package com.galdarix.uhome.control.cloud.fota;

import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class FotaStatusHelper {

  private FotaStatusHelper() {
  }

  // Moves the error code between the negative and the above-3000 ranges.
  public static void normalizeErrorCode(FOTAStatusInfo status) {
    uSDKError error = status.getUpgradeErrorInfo();
    if (error.getCode() < 0) {
      error.setCode(Math.abs(error.getCode()) + 3000);
    } else if (error.getCode() > 3000) {
      error.setCode(-error.getCode() - 3000);
    }
  }

  private static boolean isUpgradeSucceeded(FOTAStatusInfo status) {
    uSDKError error = status.getUpgradeErrorInfo();
    return status.getUpgradeStatus() == 0 && error.getCode() == 0;
  }

  // Status 0 with an error code of 106 or above is also treated as finished.
  private static boolean isUpgradeRejected(FOTAStatusInfo status) {
    uSDKError error = status.getUpgradeErrorInfo();
    return status.getUpgradeStatus() == 0
        && error.getCode() >= 106;
  }

  public static boolean isUpgradeFinished(FOTAStatusInfo status) {
    return isUpgradeSucceeded(status) || isUpgradeRejected(status);
  }
}
