/*
 * Holds a list of ServiceSwitch entries as an operation result.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

public class UplusServiceSwitchListResult extends UplusResult {

    private List<ServiceSwitch> mSwitchList;

    public UplusServiceSwitchListResult() {
        // Starts with an empty list so getSwitchList is non-null until setSwitchList is given
        // null.
        mSwitchList = new ArrayList<ServiceSwitch>();
    }

    public List<ServiceSwitch> getSwitchList() {
        return mSwitchList;
    }

    public void setSwitchList(List<ServiceSwitch> switchList) {
        this.mSwitchList = switchList;
    }

}
