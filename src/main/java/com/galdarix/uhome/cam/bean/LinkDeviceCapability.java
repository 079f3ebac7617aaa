/*
 * Models device capabilities as a four-level tree of static nested classes: a list of devices,
 * each device's capabilities, each capability's named bounds, and each bound's content entries.
 * Data is reached only downward through getters, and no level links back to its parent.
 */
package com.galdarix.uhome.cam.bean;

import java.util.List;

public class LinkDeviceCapability {

    /**
     * Null until setDeviceCapability runs; callers walking the tree must null-check the list at
     * this level and at every level below before iterating.
     */
    private List<DeviceCapability> deviceCapability;

    public List<DeviceCapability> getDeviceCapability() {
        return deviceCapability;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list also show up
     * here.
     */
    public void setDeviceCapability(List<DeviceCapability> deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    /**
     * One device entry, identified by deviceId and typeId, together with its capability list.
     */
    public static class DeviceCapability {
        private String deviceId;
        private String typeId;
        private List<Capability> capabilityArray;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        /**
         * For example, the third content entry of the first bound of a device's second capability
         * is
         * getCapabilityArray().get(1).getCapabilityBound().get(0).getCapabilityContent().get(2).
         */
        public List<Capability> getCapabilityArray() {
            return capabilityArray;
        }

        public void setCapabilityArray(List<Capability> capabilityArray) {
            this.capabilityArray = capabilityArray;
        }

        /**
         * A single capability, with its fromMac, a version, a name and the bound groups beneath
         * it.
         */
        public static class Capability {
            private String fromMac;
            private String version;
            private String capabilityDevName;
            private List<CapabilityBound> capabilityBound;

            public String getFromMac() {
                return fromMac;
            }

            public void setFromMac(String fromMac) {
                this.fromMac = fromMac;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getCapabilityDevName() {
                return capabilityDevName;
            }

            public void setCapabilityDevName(String capabilityDevName) {
                this.capabilityDevName = capabilityDevName;
            }

            public List<CapabilityBound> getCapabilityBound() {
                return capabilityBound;
            }

            public void setCapabilityBound(List<CapabilityBound> capabilityBound) {
                this.capabilityBound = capabilityBound;
            }

            /**
             * Groups content entries under capabilityName; nothing checks for duplicate names
             * across bounds.
             */
            public static class CapabilityBound {
                private String capabilityName;
                private List<CapabilityContent> capabilityContent;

                public String getCapabilityName() {
                    return capabilityName;
                }

                public void setCapabilityName(String capabilityName) {
                    this.capabilityName = capabilityName;
                }

                public List<CapabilityContent> getCapabilityContent() {
                    return capabilityContent;
                }

                public void setCapabilityContent(List<CapabilityContent> capabilityContent) {
                    this.capabilityContent = capabilityContent;
                }

                /**
                 * Leaf of the tree: an on/off switch, a description and a doorBellId.
                 */
                public static class CapabilityContent {
                    /**
                     * A primitive boolean, so a value that was never set reads as false rather
                     * than null; its getter follows the isX naming pattern.
                     */
                    private boolean capabilitySwitch;
                    private String desc;
                    private String doorBellId;

                    public String getDoorBellId() {
                        return doorBellId;
                    }

                    public void setDoorBellId(String doorBellId) {
                        this.doorBellId = doorBellId;
                    }

                    public boolean isCapabilitySwitch() {
                        return capabilitySwitch;
                    }

                    public void setCapabilitySwitch(boolean capabilitySwitch) {
                        this.capabilitySwitch = capabilitySwitch;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }
                }
            }
        }
    }
}
