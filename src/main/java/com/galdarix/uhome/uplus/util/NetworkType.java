/*
 * Integer codes that tell a Wi-Fi connection (1) apart from any other kind (2).
 */
package com.galdarix.uhome.uplus.util;

public class NetworkType {
    public static final int WIFI = 1;
    public static final int OTHER = 2;
}
