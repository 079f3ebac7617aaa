/*
 * On, off or unknown state of a switch, as carried by SwitchStateResult.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

public enum SwitchState {
    UNKNOWN,
    ON,
    OFF
}
