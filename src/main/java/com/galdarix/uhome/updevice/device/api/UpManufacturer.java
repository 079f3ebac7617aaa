package com.galdarix.uhome.updevice.device.api;

/**
 * Manufacturer info of device.
 */
public interface UpManufacturer {

    /**
     * Name of manufacturer.
     * @return name
     */
    String name();

    /**
     * Full name of manufacturer.
     * @return full name of manufacturer.
     */
    String fullName();

    /**
     * Short name of manufacturer.
     * @return short name of manufacturer
     */
    String shortName();

    /**
     * Description of manufacturer.
     * @return description of manufacturer
     */
    String description();

    /**
     * Label of manufacturer.
     * @return label of manufacturer.
     */
    String label();

}
