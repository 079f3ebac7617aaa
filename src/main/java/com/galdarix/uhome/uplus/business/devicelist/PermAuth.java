/*
 * Three boolean flags for the view, control and set permissions.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class PermAuth {
    public boolean view;
    public boolean control;
    public boolean set;
}
