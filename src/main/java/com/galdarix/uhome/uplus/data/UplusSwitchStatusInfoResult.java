/*
 * Carries the switch status list taken from an HDSwitchStatusInfoResult as an operation result.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条或者多条开关模拟量信息.
 */
public class UplusSwitchStatusInfoResult extends UplusResult {
    /** 单条或者多条开关模拟量信息. */
    private List<SwitchStatusInfo> switchStatusInfos = new ArrayList<>();

    public UplusSwitchStatusInfoResult(HDSwitchStatusInfoResult hDSwitchStatusInfoResult) {
        // A null source keeps the initial empty list; otherwise the source's list replaces it,
        // shared rather than copied, and it may itself be null.
        if (hDSwitchStatusInfoResult != null) {
            this.switchStatusInfos = hDSwitchStatusInfoResult.getSwitchStatusInfos();
        }
    }

    public List<SwitchStatusInfo> getSwitchStatusInfos() {
        return switchStatusInfos;
    }

    public void setSwitchStatusInfos(List<SwitchStatusInfo> switchStatusInfos) {
        this.switchStatusInfos = switchStatusInfos;
    }
}
