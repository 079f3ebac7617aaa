package com.galdarix.uhome.uplus.device.presentation.bluetooth.model;

/**
 * One user profile as it is sent to the scale: age, height (cm), sex (1 male, 0 female), the
 * user id and the last weight in tenths of a kilogram.
 */
public class RoleInfo {
    public int roleId;
    public byte age;
    public byte height;
    public byte sex;
    public short weight;
}
