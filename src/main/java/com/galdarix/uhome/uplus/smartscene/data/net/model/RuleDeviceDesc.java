/*
 * Big and middle class status descriptions of a device, used by ComponentDto.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class RuleDeviceDesc {

    public StatusDesc bigClass;
    public StatusDesc middleClass;

}
