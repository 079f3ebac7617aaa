/*
 * Value object carrying the filter criteria and property names a Fabric is built from, with a
 * Builder as an alternative to the constructor. Null arguments are replaced by empty arrays or
 * empty strings, so the getters never return null. Arrays are stored as given, not copied. equals
 * and hashCode compare array contents, so two params with equal elements are equal.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric;

import java.util.Arrays;
import java.util.Objects;

public class FabricParam {
    private String[] systemTags = new String[0];
    private String[] roomClass = new String[0];
    private String roomId = "";
    private String floorId = "";
    private String[] neededProperties = new String[0];

    /**
     * Each null argument keeps the field's empty default. For example, new FabricParam(null, null,
     * "r1", null, null) has empty systemTags, roomClass and neededProperties, roomId "r1" and an
     * empty floorId.
     */
    public FabricParam(String[] systemTags, String[] roomClass, String roomId, String floorId, String[] neededProperties) {
        if (systemTags != null) {
            this.systemTags = systemTags;
        }
        if (roomClass != null) {
            this.roomClass = roomClass;
        }
        if (roomId != null) {
            this.roomId = roomId;
        }
        if (floorId != null) {
            this.floorId = floorId;
        }
        if (neededProperties != null) {
            this.neededProperties = neededProperties;
        }
    }

    public String[] getSystemTags() {
        return systemTags;
    }

    public String[] getRoomClass() {
        return roomClass;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getFloorId() {
        return floorId;
    }

    public String[] getNeededProperties() {
        return neededProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricParam that = (FabricParam) o;
        return Arrays.equals(systemTags, that.systemTags) && Arrays.equals(roomClass, that.roomClass) && Objects.equals(roomId, that.roomId) && Objects.equals(floorId, that.floorId) && Arrays.equals(neededProperties, that.neededProperties);
    }

    /**
     * Folds the array hashes into the hash of the two strings with the usual 31 multiplier. This
     * keeps it consistent with equals, which compares the same five fields by content.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(roomId, floorId);
        result = 31 * result + Arrays.hashCode(systemTags);
        result = 31 * result + Arrays.hashCode(roomClass);
        result = 31 * result + Arrays.hashCode(neededProperties);
        return result;
    }

    @Override
    public String toString() {
        return "FabricParam{" +
                "systemTags=" + Arrays.toString(systemTags) +
                ", roomClass=" + Arrays.toString(roomClass) +
                ", roomId='" + roomId + '\'' +
                ", floorId='" + floorId + '\'' +
                ", neededProperties=" + Arrays.toString(neededProperties) +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The setters accept null. build passes the values through the constructor, which turns nulls
     * back into the empty defaults.
     */
    public static class Builder {
        private String[] systemTags = new String[0];
        private String[] roomClass = new String[0];
        private String roomId = "";
        private String floorId = "";
        private String[] neededProperties = new String[0];

        public Builder systemTags(String[] systemTags) {
            this.systemTags = systemTags;
            return this;
        }

        public Builder roomClass(String[] roomClass) {
            this.roomClass = roomClass;
            return this;
        }

        public Builder neededProperties(String[] neededProperties) {
            this.neededProperties = neededProperties;
            return this;
        }

        public Builder roomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder floorId(String floorId) {
            this.floorId = floorId;
            return this;
        }

        public FabricParam build() {
            return new FabricParam(systemTags, roomClass, roomId, floorId, neededProperties);
        }
    }
}
