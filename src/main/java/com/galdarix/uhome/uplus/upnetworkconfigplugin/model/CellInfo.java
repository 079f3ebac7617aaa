/*
 * Network info for a cellular link, with int constants for the cell generation from generic
 * through 5G and -1 for an error.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

public class CellInfo extends NetworkBaseInfo {
    public final static int CELL_TYPE_GENERIC = 1;
    public final static int CELL_TYPE_2G = 2;
    public final static int CELL_TYPE_3G = 3;
    public final static int CELL_TYPE_4G = 4;
    public final static int CELL_TYPE_5G = 5;
    public final static int CELL_ERR = -1;
}
