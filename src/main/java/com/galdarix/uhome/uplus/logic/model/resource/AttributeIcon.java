/*
 * An Icon that also carries a list of AttributeVariant entries, each pairing a standard value with
 * its own description and icon. The list is kept as the given reference.
 */
package com.galdarix.uhome.uplus.logic.model.resource;

import java.util.List;

public class AttributeIcon  extends Icon {

    public List<AttributeVariant> variants;

    public AttributeIcon(String iconType,IconUri modeIcon, IconUri entranceIcon, IconUri listIcon, IconUri tapIcon, List<AttributeVariant> variants) {

        super(iconType,modeIcon, entranceIcon, listIcon, tapIcon);
        this.variants = variants;

    }

    public List<AttributeVariant> getVariants() {
        return variants;
    }

    public void setVariants(List<AttributeVariant> variants) {
        this.variants = variants;
    }
}
