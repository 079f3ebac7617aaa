/*
 * Delayed device control step in a rule action, naming a component and its list of control
 * arguments.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import java.util.List;

public class RuleThenDelayControl {
    public String componentId;
    public List<DeviceControlArgs> args;
}
