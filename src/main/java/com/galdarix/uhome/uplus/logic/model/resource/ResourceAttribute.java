package com.galdarix.uhome.uplus.logic.model.resource;

import com.galdarix.uhome.uplus.logic.model.Attribute;

/**
 * A resource property (its description and icons) paired with the live attribute of the same
 * name, as listed by LogicCore.getAttributeIconList.
 */
public class ResourceAttribute {

    public Property property;
    public Attribute attribute;

    public ResourceAttribute(Property property, Attribute attribute) {
        this.property = property;
        this.attribute = attribute;
    }

}
