/*
 * Names and keys shared with Gateway: one attribute is read for the current mode, one is written
 * to run a mode, and four keys identify modes.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gateway;

public interface GatewayCommand {

    String ATTR_CURRENT_MODE = "NowexeCuteScene";

    String KEY_EXECUTE_MODE = "exeCuteScene";

    String KEY_GO_HOME = "978cf06878de694a9c321cb56a35ba02";

    String KEY_LEAVE_HOME = "978cf06878de694a9c321cb56a35ba05";

    String KEY_WAKE_UP = "978cf06878de694a9c321cb56a35ba04";

    String KEY_SLEEP = "978cf06878de694a9c321cb56a35ba03";


}
