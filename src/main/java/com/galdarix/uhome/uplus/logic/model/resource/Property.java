/*
 * Describes one attribute resource: its name, description, icon, and the list of AttributeVariant
 * entries that give each standard value's description and icon. getVariantsDescription flattens
 * that list into a lookup from standard value to description.
 */
package com.galdarix.uhome.uplus.logic.model.resource;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Property {

    public String name = ""; //属性名称
    public String description="";//说明
    public Icon icon;//图标
    public List<AttributeVariant> variants;

    public Property(String name, String description, Icon icon, List<AttributeVariant> variants, ResMetaData metadata) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.variants = variants;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public List<AttributeVariant> getVariants() {
        return variants;
    }

    public void setVariants(List<AttributeVariant> variants) {
        this.variants = variants;
    }

    /**
     * variants compare element by element in order through List.equals. That reaches
     * AttributeVariant.equals, so the icons inside are compared by reference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Property property = (Property) o;
        return Objects.equals(name, property.name) &&
                Objects.equals(description, property.description) &&
                Objects.equals(icon, property.icon) &&
                Objects.equals(variants, property.variants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, description, icon, variants);
    }

    @Override
    public String toString() {
        return "LEAttributeResourceData{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", icon=" + icon +
                ", variants=" + variants +
                '}';
    }

    /**
     * Builds a new map on each call. Null or empty variants give an empty map, and null entries
     * are skipped. A repeated stdValue keeps the last description: ("0","off"), ("1","on"),
     * ("1","open") gives {0=off, 1=open}.
     */
    public HashMap<String,String> getVariantsDescription(){
        HashMap<String,String> map = new HashMap<>();
        if(variants != null && !variants.isEmpty()){
            for(AttributeVariant attribute : variants){
                if(attribute == null)
                    continue;
                // HashMap accepts a null key, so a variant with a null stdValue is still recorded
                // under null.
                map.put(attribute.getStdValue(),attribute.getDescription());
            }
        }
        return map;
    }
}
