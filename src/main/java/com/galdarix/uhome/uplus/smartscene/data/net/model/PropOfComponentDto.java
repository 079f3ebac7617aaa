/*
 * Plain JSON-mapped property of a component, held in ComponentDto.propList, with read/write flags
 * and type descriptors kept as strings.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class PropOfComponentDto {

    public String id;
    public String propName;
    public String propClass;
    public String propValType;
    public boolean readable;
    public boolean writable;
    public String writeType;
    public int attrLabel;
    public String description;
    public String variants;

}
