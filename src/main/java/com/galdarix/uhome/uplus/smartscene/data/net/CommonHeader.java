/*
 * Version header values for the scene API; verson points at updateVersion.
 */
package com.galdarix.uhome.uplus.smartscene.data.net;

public interface CommonHeader {

    String commonVersion = "0.5";
    String updateVersion = "0.6";
    String verson = updateVersion;
}
