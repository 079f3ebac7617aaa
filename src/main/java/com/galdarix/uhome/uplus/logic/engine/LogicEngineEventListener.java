/*
 * Callback that receives an engine and an event code. The constants run from 0x1000 to 0x1006, one
 * for each event kind.
 */
package com.galdarix.uhome.uplus.logic.engine;

public interface LogicEngineEventListener {

    int EVENT_STATE_CHANGE = 0x1000;

    int EVENT_CONNECTION_CHANGE = 0x1001;

    int EVENT_ATTRIBUTES_CHANGE = 0x1002;

    int EVENT_DEVICE_CAUTION = 0x1003;

    int EVENT_REAL_ONLINE_CHANGE_V2 = 0x1004;

    int EVENT_REAL_BLE_STATE = 0x1005;

    int EVENT_OFFLINE_CAUSE_CHANGED = 0x1006;

    void onReport(LogicEngine engine, int eventType);
}
