/*
 * Groups a ResMetaData with the list of Property entries it covers, with value equality and
 * hashing over both fields.
 */
package com.galdarix.uhome.uplus.logic.model.resource;

import java.util.List;
import java.util.Objects;

public class ResourceConfig {

    public ResMetaData metadata;

    public List<Property> property;

    public ResourceConfig(ResMetaData metadata, List<Property> property) {
        this.metadata = metadata;
        this.property = property;
    }

    public ResMetaData getMetadata() {
        return metadata;
    }

    public void setMetadata(ResMetaData metadata) {
        this.metadata = metadata;
    }

    public List<Property> getProperty() {
        return property;
    }

    public void setProperty(List<Property> property) {
        this.property = property;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResourceConfig that = (ResourceConfig) o;
        // Property lists compare in order, so the same properties in a different order make two
        // configs unequal.
        return Objects.equals(metadata, that.metadata) &&
                Objects.equals(property, that.property);
    }

    @Override
    public int hashCode() {
        return Objects.hash(metadata, property);
    }

    @Override
    public String toString() {
        if(property!=null&&!property.isEmpty()){
            property.toString();
        }
        // Prints metadata and each property through their own toString, with null shown as "null".
        return "LEAttributeResourceData{" +
                "metadata=" + metadata +
                ", property=" + property +
                '}';
    }

}
