package com.galdarix.uhome.updevice.model;

/**
 * A device's warranty, stored whole in DeviceInfo's extras; nothing reads its content.
 */
public class DeviceWarranty {
}
