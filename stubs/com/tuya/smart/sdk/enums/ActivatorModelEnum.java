// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served): the configuration modes the
// app asks for.
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ
}
