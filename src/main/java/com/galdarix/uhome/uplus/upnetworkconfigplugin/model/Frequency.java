package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

/**
 * Band of the network that WiFiInfo.frequency describes.
 */
public enum Frequency {
    NONE,//无(非wifi)
    G24, //归属于2.4G
    G50  //归属于5.0G
};
