/*
 * Keeps named fabrics built on one shared device adapter and routes plugin calls to them by name.
 * setDeviceAdapter must run before createFabricByFabricName, which builds a Fabric from the list
 * filters and scopes and stores it in fabricMap. Later queries, commands, subscriptions and
 * destroy look the fabric up by that name and throw or return false when it is absent.
 * fabricStateListenerMap holds at most one listener wrapper per name and is shared by subscribe,
 * unsubscribe and destroy. Because the class is a singleton, every caller works on the same two
 * maps.
 */
package com.galdarix.uhome.fabricengineplugin.impl;

import com.galdarix.uhome.fabricengineplugin.CFabricStateListener;
import com.galdarix.uhome.fabricengineplugin.IDevicesAttrListener;
import com.galdarix.uhome.fabricengineplugin.IFabricPlugin;
import com.galdarix.uhome.fabricengineplugin.UpPluginFabricManager;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricBatchCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.fabric.Fabric;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricFactory;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricParam;
import com.galdarix.uhome.uplus.fabricengine.fabric.FabricState;
import com.galdarix.uhome.uplus.fabricengine.fabric.IFabricStateListener;
import com.galdarix.uhome.uplus.fabricengineadapterapp.FabricEngineAdapterAPP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FabricPlugin implements IFabricPlugin {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static FabricPlugin INSTANCE;
    /**
     * Set through setDeviceAdapter; createFabricByFabricName rejects calls until it is non-null.
     * Replacing it later does not change the adapter that existing fabrics were built with.
     */
    private FabricEngineAdapterAPP deviceAdapter;
    /**
     * Fabric name to fabric. Entries are added only by createFabricByFabricName and removed only
     * by destroyByFabricName.
     */
    private final Map<String, Fabric> fabricMap = new HashMap<>();
    /**
     * Fabric name to the wrapper registered with that fabric, kept so unsubscribe can pass the
     * same object back.
     */
    private final Map<String, IFabricStateListener> fabricStateListenerMap = new HashMap<>();

    /**
     * 双重检验的单例模式
     */
    public static FabricPlugin getInstance() {
        // Locks on UpPluginFabricManager.class; the second check inside the lock stops two threads
        // that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (UpPluginFabricManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FabricPlugin();
                }
            }
        }
        return INSTANCE;
    }

    private FabricPlugin(){}

    public void setDeviceAdapter(FabricEngineAdapterAPP deviceAdapter){
        this.deviceAdapter = deviceAdapter;
    }


    @Override
    public void createFabricByFabricName(String fabricName, List<String> whiteList, List<String> blackList,
                            List<String> devInWhiteList, String onlineScope, String customScope)
            throws Exception {

        // The adapter is a precondition for every fabric, so the check comes before any argument
        // is inspected.
        if(this.deviceAdapter == null){
            throw new IllegalArgumentException("deviceAdapter is nul");
        }

        if(fabricName == null){
            throw new IllegalArgumentException("fabricName is null");
        }

        // A repeated name returns quietly and keeps the first fabric, ignoring the new lists and
        // scopes; to rebuild with other settings, destroy the name first.
        if(fabricMap.containsKey(fabricName)){
            return;
        }

        // Null lists pass through as null arrays rather than empty ones, so the two cases reach
        // FabricParam as different values.
        String[] systemCategoryWhiteList = whiteList == null ? null : whiteList.toArray(new String[0]);
        String[] systemCategoryBlackList = blackList == null ? null : blackList.toArray(new String[0]);
        String[] products = devInWhiteList == null ? null : devInWhiteList.toArray(new String[0]);

        // The constructor takes the whitelist, blacklist, onlineScope, customScope, then the
        // product list; this differs from the order of this method's own parameters.
        FabricParam fabricParam = new FabricParam(
                systemCategoryWhiteList,
                systemCategoryBlackList,
                onlineScope,
                customScope,
                products
        );

        Fabric fabric = FabricFactory.createFabric(this.deviceAdapter, fabricParam);
        // Stored only after the factory returns, so if the factory throws, no entry is left and
        // the same name can be tried again.
        fabricMap.put(fabricName, fabric);
    }

    @Override
    public Map<String, FabricDevice> getDevicesByFabricName(String fabricName) throws Exception {
        if(fabricName == null){
            Log.logger().error("FabricPlugin getDevicesByFabricName error: fabricName is nul");
            throw new Exception("fabricName is null");
        }

        Fabric fabric = fabricMap.get(fabricName);

        if(fabric == null){
            Log.logger().error("FabricPlugin getDevicesByFabricName error: fabric is not exist");
            throw new Exception("fabric is not exist");
        }

        // Returns null when the fabric reports null devices but an empty map for an empty list.
        // Devices sharing an id collapse to the last one read; for example devices x, y, z where z
        // has x's id give {idX: z, idY: y}.
        List<FabricDevice> devices = fabric.getDevices();
        Map<String, FabricDevice> deviceMap = null;

        if(devices != null){
            deviceMap = new HashMap<>();
            for (FabricDevice device:devices) {
                String deviceId = device.getBasicInfo().getDeviceId();
                deviceMap.put(deviceId, device);
            }
        }

        return deviceMap;
    }

    @Override
    public FabricDevice getDeviceInFabricById(String fabricName, String deviceId) throws Exception {
        if(fabricName == null){
            Log.logger().error("FabricPlugin getDeviceInFabricById error: fabricName is nul");
            throw new Exception("fabricName is null");
        }

        // Only this method rejects an empty id; the fabric name may still be empty.
        if(deviceId == null || deviceId.isEmpty()){
            Log.logger().error("FabricPlugin getDeviceInFabricById error: deviceId is nul or empty");
            throw new Exception("deviceId is nul or empty");
        }

        Fabric fabric = fabricMap.get(fabricName);

        if(fabric == null){
            Log.logger().error("FabricPlugin getDevicesByFabricName error: fabric is not exist");
            throw new Exception("fabric is not exist");
        }

        // Returns whatever the fabric gives back for the id, with no further check.
        return fabric.getDeviceById(deviceId);
    }

    @Override
    public FabricState queryFabricStateByFabricName(String fabricName) throws Exception {
        if(fabricName == null){
            Log.logger().error("FabricPlugin queryFabricStateByFabricName error: fabricName == nul");
            throw new Exception("fabricName is null");
        }

        Fabric fabric = fabricMap.get(fabricName);
        if(fabric == null){
            Log.logger().error("FabricPlugin queryFabricStateByFabricName error: fabric == nul");
            throw new Exception("fabric is not exist");
        }

        // Delegates straight to the fabric. Like the other query methods, a missing name or fabric
        // throws a plain Exception after logging.
        return fabric.queryFabricState();
    }

    @Override
    public void executeCommandByFabricName(String fabricName, String operation, String scope, String mode,
                                    FabricCommandCallback callback) throws IllegalArgumentException{
        if(fabricName == null){
            throw new IllegalArgumentException("fabricName is null");
        }

        Fabric fabric = fabricMap.get(fabricName);
        if(fabric == null){
            throw new IllegalArgumentException("fabric is null");
        }

        // Operation, scope and mode are forwarded unchecked to the fabric's single-command
        // overload; errors here surface as IllegalArgumentException rather than being logged.
        fabric.executeCommand(operation, scope, mode, callback);
    }

    @Override
    public void executeCommandsByFabricName(String fabricName, String jsonOperations, String scope,
                    FabricBatchCommandCallback callback) throws IllegalArgumentException{
        if(fabricName == null){
            throw new IllegalArgumentException("fabricName is null");
        }

        Fabric fabric = fabricMap.get(fabricName);
        if(fabric == null){
            throw new IllegalArgumentException("fabric is null");
        }

        // The batch overload takes the operations as one JSON string and has no mode argument.
        fabric.executeCommand(jsonOperations, scope, callback);
    }

    @Override
    public boolean destroyByFabricName(String fabricName) {
        if(fabricName == null){
            Log.logger().error("FabricPlugin destroyByFabricName error: fabricName == nul");
            return false;
        }

        Fabric fabric = fabricMap.get(fabricName);
        // Both map entries are removed before destroy runs, so even if destroy throws, the name is
        // already free for a new createFabricByFabricName.
        if(fabric != null){
            fabricMap.remove(fabricName);
            fabricStateListenerMap.remove(fabricName);
            fabric.destroy();
            return true;
        }else{
            Log.logger().error("FabricPlugin destroyByFabricName error: fabric == nul");
        }
        return false;
    }

    @Override
    public boolean subscribeFabricStateByFabricName(String fabricName, CFabricStateListener stateListener){
        if(fabricName == null){
            Log.logger().error("FabricPlugin subscribeFabricStateByFabricName error: fabricName == nul");
            return false;
        }

        Fabric fabric = fabricMap.get(fabricName);
        if(fabric == null){
            Log.logger().error("FabricPlugin subscribeFabricStateByFabricName error: fabric == nul");
            return false;
        }

        // Only the first subscribe per name registers. A later call with another listener still
        // returns true, but that listener is never wired up until unsubscribe clears the entry.
        if(!fabricStateListenerMap.containsKey(fabricName)){
            // The wrapper adds the fabric name, so one CFabricStateListener can serve several
            // fabrics and still tell which one changed.
            IFabricStateListener fabricStateListener = fabricState -> {
                stateListener.onFabricStateChange(fabricName, fabricState);
            };
            fabric.subscribe(fabricStateListener);
            fabricStateListenerMap.put(fabricName, fabricStateListener);
        }

        return true;
    }

    @Override
    public boolean unsubscribeFabricStateByFabricName(String fabricName){
        if(fabricName == null){
            Log.logger().error("FabricPlugin unsubscribeFabricStateByFabricName error: fabricName == nul");
            return false;
        }

        Fabric fabric = fabricMap.get(fabricName);
        if(fabric == null){
            Log.logger().error("FabricPlugin unsubscribeFabricStateByFabricName error: fabric == nul");
            return false;
        }

        // Passes the wrapper stored by subscribe; if none was stored, get yields null and that is
        // what the fabric receives. The method returns true whenever the fabric exists, whether or
        // not it was subscribed.
        fabric.unsubscribe(fabricStateListenerMap.get(fabricName));
        fabricStateListenerMap.remove(fabricName);

        return true;
    }

    @Override
    public void subscribeDevicesAttrChangeByFabricName(String fabricName,
                                                       IDevicesAttrListener devicesAttrListener){
        return ;
    }

    @Override
    public void unsubscribeDevicesAttrChangeByFabricName(String fabricName){
        return ;
    }

}
