/*
 * Bridges uSDK device notifications to the app's own handlers and keeps a shared map of
 * non-Bluetooth home devices keyed by MAC. The singleton owns a "subscribe" HandlerThread, and its
 * DeviceNotificationHandler receives every uSDK callback. homeDeviceChanged posts a refresh of the
 * map and a remote login onto that thread. Once login succeeds, or its retries run out, the
 * device-list subscription starts. A list-change message attaches uSDKDevice objects and
 * subscribes to each home MAC. Later online, attribute and alarm messages update the Device
 * objects and are fanned out to registered handlers as MSG_DEIVCE_STATUS_CHANGED or
 * MSG_DEVICE_LIST_CHANGED.
 */
package com.galdarix.uhome.uplus.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galdarix.uhome.uplus.device.bt.BtDevice;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKNotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceChangeListener {
    
    private static final String TAG = "DeviceChangeListener";
    private static DeviceChangeListener sInstance = null;
    private Context mContext;
    private final static int USDK_REMOTE_LOGIN_RETRY_COUNT = 3;
    /**
     * In seconds; it is multiplied by 1000 because postDelayed takes milliseconds.
     */
    private final static int USDK_REMOTE_LOGIN_DELAY = 10;
    private final static int USEK_START_RETRY_COUNT = 2;
    /**
     * The map is static and refilled in place by filterUsdkDevice, so every reference from
     * getHomeDevices sees the same live object. It holds only entries that are not BtDevice.
     */
    private static Map<String, Device> mHomeDevMap = new HashMap<String, Device>();//key:mac
    private boolean mIsSubscribeDeviceListChanged = false;
    private boolean mIsSubscribeSDKMessage = false;
    /**
     * Receivers of MSG_DEVICE_LIST_CHANGED. Unlike the status list, add and remove on it are not
     * guarded by a lock.
     */
    private ArrayList<Handler> mDeviceListChangedHandlers;
    /**
     * Receivers of MSG_DEIVCE_STATUS_CHANGED. This list is guarded by its own monitor because the
     * notification thread reads it through copyStatusHandlers.
     */
    private ArrayList<Handler> mDeviceStatusHandlers;
    private ArrayList<Handler> mSDKDeviceHandlers;
    /**
     * Runs on mHandlerThread, so uSDK notifications, map refreshes and login attempts all run one
     * after another on that thread.
     */
    private DeviceNotificationHandler mNotificationHandler; 
    private HandlerThread mHandlerThread;
    /**
     * Counts consecutive failed remote logins. It is reset to zero on success or when the retries
     * are given up.
     */
    private int mRemoteLoginCount = 0;
    
    private DeviceChangeListener(Context context){
        mContext = context;
        mDeviceListChangedHandlers = new ArrayList<Handler>();
        mDeviceStatusHandlers = new ArrayList<Handler>();
        mSDKDeviceHandlers = new ArrayList<Handler>();
        mHandlerThread = new HandlerThread("subscribe");
        // The thread must be started before getLooper, which otherwise returns null, and the
        // handler would then have no looper.
        mHandlerThread.start();
        mNotificationHandler = new DeviceNotificationHandler(mHandlerThread.getLooper());
    }
    
    /**
     * singleton 
     */
    public static DeviceChangeListener getInstance(Context context) {
        // Double-checked creation: only the context passed on the first call is kept, and contexts
        // passed later are ignored.
        if (sInstance == null) {
            synchronized (DeviceChangeListener.class) {
                if (sInstance == null) {
                    sInstance = new DeviceChangeListener(context);
                }
            }
        }
        return sInstance;
    }
        
    /**
     * startSDK is tried up to USEK_START_RETRY_COUNT times on a new thread. The listener is called
     * only on failure, on that worker thread, and there is no success callback, so the listener
     * must be non-null only when start can fail.
     */
    public void startuSDK(final OnStartuSDKListner startuSDKListner){
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                // The non-OK starting value means onFail still fires if the loop body never runs.
                uSDKErrorConst ret = uSDKErrorConst.ERR_USDK_UNSTARTED;
                for(int tryCount=USEK_START_RETRY_COUNT;tryCount>0;tryCount --){
                    // start uSDK
                    ret = uSDKManager.getSingleInstance().startSDK(mContext.getApplicationContext());
                    Log.i(TAG, "startuSDK ret=" + ret);
                    if(ret == uSDKErrorConst.RET_USDK_OK){
                        break;
                    }
                }
                if(ret != uSDKErrorConst.RET_USDK_OK){
                    startuSDKListner.onFail();
                }
            }
        });
        
        thread.start();
    }
    
    public void stopuSDK(){
        // Handlers are cleared and uSDK subscriptions dropped before stopSDK. unSubscribeAllDevice
        // reads the home map to know which MACs to unsubscribe.
        unSubscribeAllDeviceListChanged();
        unSubscribeAllDevice();
        uSDKErrorConst err = uSDKManager.getSingleInstance().stopSDK();
        Log.i(TAG, "stopuSDK ret=" + err);
    }
    
    /**
     * Registers the notification handler for all device types. It is called after a remote login
     * attempt, not when a handler is added.
     */
    private void subscribeDeviceListChanged() {
        //订阅设备列表变化消息
        uSDKNotificationCenter.defaultCenter().subscribeDeviceListChanged(mNotificationHandler, uSDKDeviceTypeConst.ALL_TYPE);
    }
    
    /**
     * A null or duplicate handler is not added, but the uSDK subscription is reissued on every
     * call.
     */
    public void subscribeDeviceListChanged(Handler handler) {
        if (handler != null && !mDeviceListChangedHandlers.contains(handler)) {
            mDeviceListChangedHandlers.add(handler);
        }
        subscribeDeviceListChanged();
    }
    
    /**
     * Only removes the app handler; the uSDK list subscription stays active.
     */
    public void unSubscribeDeviceListChanged(Handler handler) {
        if (handler != null && mDeviceListChangedHandlers.contains(handler)) {
            mDeviceListChangedHandlers.remove(handler);
        }
    }
    
    private void unSubscribeAllDeviceListChanged(){
        mDeviceListChangedHandlers.clear();
        //取消订阅设备列表变化消息
        uSDKNotificationCenter.defaultCenter().unSubscribeDeviceListChanged();
    }
    
    /**
     * Only records the handler. uSDK per-device subscriptions are made from list-change messages,
     * not here.
     */
    public void subscribeDevice(Handler handler) {
        synchronized (mDeviceStatusHandlers) {
            if (handler != null && !mDeviceStatusHandlers.contains(handler)) {
                mDeviceStatusHandlers.add(handler);
            }
        }
    }
    
    public void unSubscribeDevice(Handler handler) {
        synchronized (mDeviceStatusHandlers) {
            if (handler != null && mDeviceStatusHandlers.contains(handler)) {
                mDeviceStatusHandlers.remove(handler);
            }
        }
    }
    
    private ArrayList<Handler> copyStatusHandlers() {
        synchronized (mDeviceStatusHandlers) {
            // A snapshot lets the notification thread iterate while other threads subscribe or
            // unsubscribe, without a ConcurrentModificationException.
            return new ArrayList<Handler>(mDeviceStatusHandlers);
        }
    }
    
    private void subscribeDeviceTouSDK(ArrayList<String> macList) {
        uSDKNotificationCenter.defaultCenter().subscribeDevice(mNotificationHandler, macList);
    }
    
    private void unSubscribeDeviceTouSDK(List<String> macList) {
        uSDKNotificationCenter.defaultCenter().unSubscribeDeviceMessage(macList);
    }
    
    public void unSubscribeAllDevice(){
        synchronized (mDeviceStatusHandlers) {
            mDeviceStatusHandlers.clear();
        }
        ArrayList<String> macList = new ArrayList<String>(getHomeDevices().keySet());
        unSubscribeDeviceTouSDK(macList);
    }
    
    /**
     * Refresh and login are posted, so they run after any message already queued on the
     * notification thread. Unsubscribing removed MACs and forwarding to the Bluetooth listener
     * happen at once on the caller's thread. add is used only by the Bluetooth listener.
     */
    public void homeDeviceChanged(Set<String> add, Set<String> del){
        Log.i(TAG, "homeDeviceChanged");
        mNotificationHandler.post(new Runnable() {
            
            @Override
            public void run() {
                refreshHomeDevices();
                remoteLoginDevice();
            }
        });
        if(del != null && !del.isEmpty()){
            unSubscribeDeviceTouSDK(new ArrayList<String>(del));
        }
        BtDeviceChangeListener.getInstance(mContext).homeDeviceChanged(add, del);
    }
    
    /**
     * Builds one uSDKDeviceInfo per home device and logs them all in with the stored access token,
     * adapter IP and port. On failure, attempts with counts 0, 1 and 2 each schedule a retry 10 s
     * later. The fourth failure (count 3) gives up, so there are at most four attempts. Success
     * and giving up both subscribe to list changes.
     */
    private void remoteLoginDevice(){
        Log.i(TAG, "remoteLoginDevice begin");
        Map<String, Device> homeDevMap = getHomeDevices();
        ArrayList<uSDKDeviceInfo> uDevList = new ArrayList<uSDKDeviceInfo>();
        uSDKDeviceStatusConst usdkdsc = uSDKDeviceStatusConst.STATUS_OFFLINE;
        if(!homeDevMap.isEmpty()){
            for(Map.Entry<String, Device> devEntry : homeDevMap.entrySet()){
                String mac = devEntry.getKey();
                Device dev = devEntry.getValue();
                // Devices without a type or version are left out of the login. The version is
                // checked but not sent.
                if(dev != null && dev.getType() != null && dev.getVersion() != null){
                    uSDKDeviceInfo uDev = new uSDKDeviceInfo(mac, dev.getType().getTypeIdentifier(), dev.isCloundOnline());
                    uDevList.add(uDev);
                    Log.i(TAG, "remoteLoginDevice , mac=" + mac);
                }
            }
            if(!uDevList.isEmpty()){
                // The token defaults to the empty string when no token has been stored.
                String session = PreferencesUtils.getString(mContext, "accessToken", ""); 
                String ip = PreferencesUtils.getString(mContext, "asign_adapter_ip");
                int port = PreferencesUtils.getInt(mContext, "asign_adapter_port");
                uSDKErrorConst err = uSDKDeviceManager.getSingleInstance().remoteUserLogin(session, ip, port, uDevList);
                Log.i(TAG, "remoteLoginDevice remoteUserLogin=" + err);
                if(err == uSDKErrorConst.RET_USDK_OK){
                    subscribeDeviceListChanged();
                    mRemoteLoginCount = 0;
                }else{
                    Log.i(TAG, "remoteLoginDevice fail mRemoteLoginCount=" + mRemoteLoginCount);
                    if(mRemoteLoginCount < USDK_REMOTE_LOGIN_RETRY_COUNT){
                        // The retry is posted to the "subscribe" thread, where every attempt
                        // runs.
                        mNotificationHandler.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                remoteLoginDevice();
                            }
                        }, USDK_REMOTE_LOGIN_DELAY * 1000);
                        // The increment runs before the retry does, because the retry is delayed
                        // on this same thread.
                        mRemoteLoginCount ++;
                    }else{
                        // The list subscription starts even after the last failure, so list-change
                        // messages can still arrive.
                        subscribeDeviceListChanged();
                        mRemoteLoginCount = 0;
                    }
                }
            }else{
                Log.i(TAG, "remoteLoginDevice uDevList is empty.");
            }
        }else{
            Log.i(TAG, "remoteLoginDevice homeDevMap is empty.");
        }
    }
    
    private void sendSessionExceptionBroadcast() {
        Intent it = new Intent("com.galdarix.uhome.uplus.sdk_session_exception");
        mContext.sendBroadcast(it);
    }
    
    private void sendSDKExceptionBroadcast() {
        Intent it = new Intent("com.galdarix.uhome.uplus.sdk_device_exception");
        mContext.sendBroadcast(it);
    }
    
    private boolean isUsdkDevice(Device dev){
        // Any non-null Device that is not a BtDevice counts as a uSDK device.
        return dev!= null && !(dev instanceof BtDevice);
    }
    
    private Map<String, Device> filterUsdkDevice(Map<String, Device> homeDeviceMap){
        // Clearing first drops devices removed from the home, so the map mirrors HomeManager's
        // current set.
        mHomeDevMap.clear();
        for(Map.Entry<String,Device> entry : homeDeviceMap.entrySet()){
            boolean isUsdkDevice = isUsdkDevice(entry.getValue());
            if(isUsdkDevice){
                mHomeDevMap.put(entry.getKey(), entry.getValue());
            }
        }
        return mHomeDevMap;
    }
    
    private void refreshHomeDevices(){
        // A new HomeManager is made on each refresh. The returned map is the static field, which
        // the loop below reads directly.
        filterUsdkDevice(new HomeManager(mContext).getDevicesMap());
        for(Map.Entry<String, Device> entry : mHomeDevMap.entrySet()){
            if(entry.getValue() != null){
                // Attaches the listener so that a command failing with device-offline raises the
                // device-exception broadcast.
                entry.getValue().setOperationListener(mOperationListener);
            }
        }
    }
    
    /**
     * 设备操作失败反馈
     */
    private Device.OperationListener mOperationListener = new Device.OperationListener() {
        
        @Override
        public void onResult(Device dev, DeviceCmdErrorInfo err) {
            // Only the device-offline error is broadcast; other errors and successful results are
            // ignored.
            if(err!=null && err.getuErrorConst() == uSDKErrorConst.ERR_USDK_DEVICE_IS_OFFLINE){
                sendSDKExceptionBroadcast();
            }
        }
    };
    
    public Map<String, Device> getHomeDevices(){
        // Returns the live map, not a copy. It is rewritten on the notification thread during
        // refresh.
        return mHomeDevMap;
    }    
    
    /**
     * 消息处理类
     */
    class DeviceNotificationHandler extends Handler {
        
        public DeviceNotificationHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage msg.what=" + msg.what);
            // Every branch below acts only on MACs found in this map, so messages for unknown
            // devices are dropped or only logged.
            Map<String, Device> homeDevMap = getHomeDevices();
            switch (msg.what) {
                // For each reported device in the home map, the uSDKDevice is attached, attributes
                // are copied only when it is READY, and the status is recomputed. The device is
                // then queued for per-device subscription. Devices outside the home map are only
                // logged.
                case 101:{ // device list changed
                    @SuppressWarnings("unchecked")
                    ArrayList<uSDKDevice> uDevList = (ArrayList<uSDKDevice>)msg.obj;
                    ArrayList<String> subMacList = new ArrayList<String>();//订阅
                    for(uSDKDevice uDev : uDevList){
                        String mac = uDev.getDeviceMac();
                        if(homeDevMap.containsKey(mac)){
                            homeDevMap.get(mac).setuSDKDevice(uDev);
                            if(uDev.getStatus() == uSDKDeviceStatusConst.STATUS_READY){
                                homeDevMap.get(mac).setAttributeValues(uDev.getAttributeMap());
                            }
                            homeDevMap.get(mac).changeStatus();
                            subMacList.add(mac);
                        }
                        Log.i(TAG, "handleMessage LIST mac=" + mac + ", statu=" + uDev.getStatus() + ", uDev =" + uDev);
                    }
                    
                    if(!subMacList.isEmpty()){
                        // Subscribes only the home MACs from this message, which is what later
                        // brings attribute, online and alarm messages for them.
                        subscribeDeviceTouSDK(subMacList);
                    }
                    
                    for (Handler handler : mDeviceListChangedHandlers) {
                        if (handler != null) {
                            // Forwards the uSDK's original list object unchanged, including
                            // devices outside the home map.
                            handler.obtainMessage(MSG_DEVICE_LIST_CHANGED, msg.obj).sendToTarget();
                        }
                    }
                }
                break;          
                // Each home MAC maps to a one-element list ["status"], so receivers get the same
                // MAC-to-names shape as attribute changes. The online value itself is not
                // forwarded.
                case 102:{ // device online state changed
                    @SuppressWarnings("unchecked")
                    HashMap<String, uSDKDeviceStatusConst> uDevOnlineMap = (HashMap<String, uSDKDeviceStatusConst>)msg.obj;
                    HashMap<String, ArrayList<String>> onlineMap = new HashMap<String, ArrayList<String>>();
                    for(Map.Entry<String, uSDKDeviceStatusConst> status : uDevOnlineMap.entrySet()){
                        String mac = status.getKey();
                        if(homeDevMap.containsKey(mac)){
                            Device device = homeDevMap.get(mac);
                            ArrayList<String> statusName = new ArrayList<String>();
                            statusName.add("status");
                            onlineMap.put(mac, statusName);
                            device.changeStatus();
                            Log.i(TAG, "handleMessage ONLINE mac=" + mac + ", status=" + status.getValue() + ", uDevice " + device.getuSDKDevice());
                        }
                    }
                    if(!onlineMap.isEmpty()){
                        for (Handler handler : copyStatusHandlers()) {
                            if (handler != null) {
                                handler.obtainMessage(MSG_DEIVCE_STATUS_CHANGED, onlineMap).sendToTarget();
                            }
                        }
                    }
                }
                break;
                case 103:{ // device attributes changed
                    @SuppressWarnings("unchecked")
                    HashMap<String, HashMap<String, uSDKDeviceAttribute>> uDevStatusMap = (HashMap<String, HashMap<String, uSDKDeviceAttribute>>)msg.obj;
                    HashMap<String, List<String>> statusMap = new HashMap<String, List<String>>();
                    for(Map.Entry<String, HashMap<String, uSDKDeviceAttribute>> entry : uDevStatusMap.entrySet()){
                        String mac = entry.getKey();
                        if(homeDevMap.containsKey(mac)){
                            Device device = homeDevMap.get(mac);
                            // setAttributeValues returns the names that changed, and only
                            // non-empty results are reported. For example, if two attributes
                            // arrive and one differs, statusMap gets that MAC with a one-name
                            // list.
                            List<String> changeAttr = device.setAttributeValues(entry.getValue());
                            if(changeAttr != null && !changeAttr.isEmpty()){
                                statusMap.put(mac, changeAttr);
                            }
                            // attributes arrived while the device status is none of 4, 8, 16
                            if(device.getStatus() != 4
                                    && device.getStatus() != 8
                                    && device.getStatus() != 16){
                                Log.e(TAG, "Device status error, mac=" + mac
                                        + ", typeid=" + (device.getType() != null ? device.getType().getTypeIdentifier() : null)
                                        + " device.getStatus()="+device.getStatus()+", uSDKDevice="+uSDKDeviceManager.getSingleInstance().getDevice(mac));
                                // Recomputes the device status from its current data so that it
                                // matches the attributes that just arrived.
                                device.changeStatus();
                            }
                            Log.i(TAG, "handleMessage STATUS mac=" + mac + " out:" + entry.getValue());
                        }
                    }
                    if(!statusMap.isEmpty()){
                        for (Handler handler : copyStatusHandlers()) {
                            if (handler != null) {
                                handler.obtainMessage(MSG_DEIVCE_STATUS_CHANGED, statusMap).sendToTarget();
                            }
                        }
                    }
                    
                }
                break;   
                // The alarm list itself is not forwarded; receivers get ["status"] per MAC.
                // Devices with no attached uSDKDevice, which means no list-change message has
                // reached them yet, are skipped.
                case 105:{ // device alarm
                    @SuppressWarnings("unchecked")
                    HashMap<String, ArrayList<uSDKDeviceAlarm>> uDevAlarmMap = (HashMap<String, ArrayList<uSDKDeviceAlarm>>)msg.obj;
                    HashMap<String, ArrayList<String>> alarmMap = new HashMap<String, ArrayList<String>>();
                    for(Map.Entry<String, ArrayList<uSDKDeviceAlarm>> devAlarms: uDevAlarmMap.entrySet()){
                        String mac = devAlarms.getKey();
                        if(homeDevMap.containsKey(mac)){
                            Device device = homeDevMap.get(mac);
                            uSDKDevice uDev = device.getuSDKDevice();
                            if(uDev != null){
                                ArrayList<String> statusName = new ArrayList<String>();
                                statusName.add("status");
                                alarmMap.put(mac, statusName);
                                homeDevMap.get(mac).changeStatus();
                                Log.i(TAG, "handleMessage ALARM mac=" + mac + ", statu=" + uDev.getStatus() + ", uDev.getAlarmList()=" + uDev.getAlarmList());
                            }
                        }
                    }
                    if(!alarmMap.isEmpty()){
                        for (Handler handler : copyStatusHandlers()) {
                            if (handler != null) {
                                handler.obtainMessage(MSG_DEIVCE_STATUS_CHANGED, alarmMap).sendToTarget();
                            }
                        }
                    }
                    
                }
                break;
                // Codes 108 and 112 both raise the device-exception broadcast; 110 raises the
                // session-exception broadcast.
                case 108:
                case 112:{
                    sendSDKExceptionBroadcast();
                }
                break;
                case 110:{
                    sendSessionExceptionBroadcast();
                }
                break;
                case 113:{
                    // ignored
                }
                break;
                default:
                    // Unlisted codes go to the base Handler, whose handleMessage does nothing.
                    super.handleMessage(msg);
                    break;
            }
        }
    }
    
    /**
     * Only the failure callback exists, and it is invoked on startuSDK's worker thread.
     */
    public interface OnStartuSDKListner{
        /**
         * 启动SDK失败
         */
        void onFail();
    }
    
    
    /**
     * The what code sent to subscribeDevice handlers. obj maps each MAC to a list of changed
     * attribute names, or ["status"].
     */
    public static final int MSG_DEIVCE_STATUS_CHANGED = 4098;
    /**
     * The what code sent to subscribeDeviceListChanged handlers. obj is the uSDK's own device
     * list.
     */
    public static final int MSG_DEVICE_LIST_CHANGED = 4100;
    

}
