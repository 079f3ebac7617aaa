// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served): a running network
// configuration of one device, started and stopped by the bind page.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {

    void start();

    void stop();
}
