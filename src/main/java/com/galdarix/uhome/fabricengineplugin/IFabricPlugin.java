/*
 * Contract for managing fabrics by name. It covers creating a fabric from device, node and trigger
 * ids; reading its devices; destroying it; querying and subscribing to its state; watching device
 * attributes; and running commands whose results go to callbacks. Lookups and creation declare
 * checked exceptions. Destroy and state subscription report success as a boolean instead.
 */
package com.galdarix.uhome.fabricengineplugin;

import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricBatchCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;

import java.util.List;
import java.util.Map;

public interface IFabricPlugin {

    /**
     * A fabric is built from device, node and trigger id lists, plus a display name and
     * description.
     */
    void createFabricByFabricName(String fabricName, List<String> deviceIds, List<String> nodeIds, List<String> triggers, String name, String description) throws Exception;

    Map<String, FabricDevice> getDevicesByFabricName(String fabricName) throws Exception;

    FabricDevice getDeviceInFabricById(String fabricName, String deviceId) throws Exception;

    boolean destroyByFabricName(String fabricName);

    FabricState queryFabricStateByFabricName(String fabricName) throws Exception;

    boolean subscribeFabricStateByFabricName(String fabricName, CFabricStateListener listener);

    /**
     * Unsubscribing takes only the fabric name, so it cannot pick out one listener among several.
     */
    boolean unsubscribeFabricStateByFabricName(String fabricName);

    void subscribeDevicesAttrChangeByFabricName(String fabricName, IDevicesAttrListener listener);

    void unsubscribeDevicesAttrChangeByFabricName(String fabricName);

    void executeCommandByFabricName(String fabricName, String requestId, String deviceId, String command, FabricCommandCallback callback);

    void executeCommandsByFabricName(String fabricName, String requestId, String deviceId, FabricBatchCommandCallback callback);
}
