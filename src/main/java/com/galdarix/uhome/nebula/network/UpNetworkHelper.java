package com.galdarix.uhome.nebula.network;

/**
 * Network switches of the Nebula module: whether the container's requests resolve hosts through the
 * app's DNS.
 */
public class UpNetworkHelper {

    private static volatile boolean dnsEnable = false;

    private UpNetworkHelper() {
    }

    public static void setDnsEnable(boolean enable) {
        dnsEnable = enable;
    }

    public static boolean isDnsEnable() {
        return dnsEnable;
    }
}
