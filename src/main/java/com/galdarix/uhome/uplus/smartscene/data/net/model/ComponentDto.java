/*
 * Plain JSON-mapped component record: a device class description plus its property list.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class ComponentDto {

    public RuleDeviceDesc deviceDesc;
    public String id;
    public String componentName;
    public String componentDesc;
    public String componentType;
    public PropOfComponentDto[] propList;

}
