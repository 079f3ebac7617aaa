/*
 * Translates SDK progress enums into the event name strings used by the bind plugin, with one
 * switch per enum. A null input returns null, and so does a constant with no case, which is also
 * logged at debug level.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.util;

import com.galdarix.uhome.control.local.api.UpdateProgress;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.usdk.bind.BindProgress;

public class BindProgressUtil {
    /**
     * Maps each bind step to its event name. BIND_PROGRESS_CONNECT_FAILURE becomes the
     * config-failure event rather than a connect-failure one, and START_NETWORKING_MODE becomes
     * the enter-networking-mode event.
     */
    public static String bindProgressTransform(BindProgress progress) {
        if (progress == null) {
            return null;
        }
        String event = null;
        switch (progress) {
            case CONNECT_DEVICE:
                event = "BindEventConnectDevice";
                break;
            case SEND_CONFIG_INFO:
                event = "BindEventSendConfigInfo";
                break;
            case VERIFICATION:
                event = "BindEventVerification";
                break;
            case BIND_DEVICE:
                event = "BindEventBindDevice";
                break;
            case START_NETWORKING_MODE:
                event = "BindEventStartEnterNetworkingMode";
                break;
            case START_NETWORKING:
                event = "BindEventStartNetworking";
                break;
            case START_BIND_SLAVE_DEVICE:
                event = "BindEventStartBindSlaveDevice";
                break;
            case BIND_DEVICE_SUCCESS:
                event = "BindEventBindDeviceSuccess";
                break;
            case BIND_PROGRESS_CONNECT_FAILURE:
                event = "BindEventConfigDeviceFailure";
                break;
            case BIND_DEVICE_FAILURE:
                event = "BindEventBindDeviceFailure";
                break;
            // Any other BindProgress constant falls through here, so callers must be ready for a
            // null event.
            default:
                Log.logger().debug("UPBindConfigPlugin bindProgressTransform unknown BindProgress = {}", progress);
                break;
        }
        return event;
    }
    /**
     * Same pattern for router update progress: only the connecting and updating stages have names,
     * and anything else returns null.
     */
    public static String UpdateProgressTransform(UpdateProgress progress) {
        if (progress == null) {
            return null;
        }
        String event = null;
        switch (progress) {
            case UPDATE_PROGRESS_CONNECTING:
                event = "UpdateRouterEventConnecting";
                break;
            case UPDATE_PROGRESS_UPDATING:
                event = "UpdateRouterEventUpdating";
                break;
            default:
                Log.logger().debug("UPBindConfigPlugin UpdateProgressTransform unknown UpdateProgress = {}", progress);
                break;
        }
        return event;
    }

}
