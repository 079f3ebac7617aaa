/*
 * Network-side device control action of a rule, converted into a domain DeviceControl by copying
 * the component id and translating each argument.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import com.galdarix.uhome.uplus.smartscene.domain.model.DeviceControl;

import java.util.ArrayList;
import java.util.List;

public class RuleThenDeviceControl {
    public String componentId;
    public StatusDesc object;
    public String controlBtnText;
    public StatusDesc operation;

    public List<DeviceControlArgs> args;

    /**
     * Only componentId and args reach the domain object; object, controlBtnText and operation are
     * not copied.
     */
    public DeviceControl toDeviceControl() {
        DeviceControl control = new DeviceControl();
        control.setComponentId(componentId);
        // A null args list leaves the domain control's args unset rather than empty, while a
        // non-null list is translated element by element in order.
        if (args != null) {
            List<DeviceControl.DeviceControlArgs> argsList = new ArrayList<>();
            for (DeviceControlArgs arg : args) {
                argsList.add(arg.translate());
            }
            control.setArgs(argsList);
        }
        return control;
    }

}
