/*
 * Runs classic Bluetooth for the plugin through one shared instance. It covers discovery, bonding,
 * RFCOMM socket connection and sending hex messages. During discovery, onDeviceFound collects
 * devices into scanDeviceList. A one-second io-thread timer then pushes the whole list to every
 * registered listener until discovery is cancelled or finishes. Sockets that connect are cached
 * per MAC in cacheSocketMap, and sendMessageToDevice, isSocketConnected and closeSocketConnect
 * read only that map, so connectDevice must succeed first. init must run before
 * addDiscoveryListener, because receiver registration uses the context it stores.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.ConnectClassicDevice;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.listener.ClassicDiscoveryListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model.classic.BluetoothClassicDevice;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothAdapterProvider;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothDeviceWrapper;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothSocketWrapper;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.receiver.ClassicConnectReceiver;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.receiver.ClassicDiscoveryReceiver;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util.BluetoothClassicUtil;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util.Hex;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothClassicManager {

    // 是否初始化
    private AtomicBoolean isInit = new AtomicBoolean(false);
    // 是否注册广播
    private AtomicBoolean isDiscoveryRegister = new AtomicBoolean(false);
    // 上下文
    private Context context;
    //广播接收器
    private ClassicDiscoveryReceiver discoveryReceiver;
    //广播接收器
    private ClassicConnectReceiver connectReceiver;
    // 扫描设备
    private List<BluetoothDeviceWrapper> scanDeviceList = new CopyOnWriteArrayList<>();
    // 发现监听器
    private List<ClassicDiscoveryListener> discoveryListeners = new CopyOnWriteArrayList<>();
    //周期设备发现
    private Disposable notifyDevice;
    //缓存连接成功的socket
    private Map<String, BluetoothSocketWrapper> cacheSocketMap = new ConcurrentHashMap<>();
    //连接Socket
    private Disposable connectDevice;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHelper {
        private static final BluetoothClassicManager INSTANCE = new BluetoothClassicManager();
    }

    private BluetoothClassicManager() {
    }

    public static BluetoothClassicManager getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Later calls return here even when they pass a different context.
        if (!isInit.compareAndSet(false, true)) {
            return;
        }
        Log.logger().debug("BluetoothClassicManager initialized");
        // The application context is kept because this singleton lives as long as the process.
        this.context = context.getApplicationContext();
        registerConnectReceiver();
    }

    /**
     * 获取绑定设备
     *
     * @return {@link List<BluetoothClassicDevice>}
     */
    public List<BluetoothClassicDevice> getBondedClassicDevices() {
        // Asks the adapter provider on every call; nothing is cached.
        return BluetoothClassicUtil
                .convertBluetoothDevice(
                        UpBluetoothPluginManager.getInstance()
                                .getAdapterProvider().getBondedDevices()
                );
    }

    /**
     * 是否发现中
     *
     * @return true - 发现中 false - 非发现中
     */
    public boolean isDiscovering() {
        return UpBluetoothPluginManager.getInstance().getAdapterProvider().isDiscovering();
    }

    /**
     * 开始发现设备
     *
     * @return true - 执行成功 false - 执行失败
     */
    public boolean startDiscovery() {
        BluetoothAdapterProvider adapterProvider = UpBluetoothPluginManager.getInstance().getAdapterProvider();
        // A running scan is cancelled first so that the call always begins a fresh scan.
        if (adapterProvider.isDiscovering()) {
            Log.logger().debug("BluetoothClassicManager startDiscovery is discovering so cancel");
            adapterProvider.cancelDiscovery();
        }
        boolean result = adapterProvider.startDiscovery();//开始执行发现
        // The push timer starts only when the adapter accepted the start request.
        if (result) {
            //开始执行设备通知
            startDeviceFoundNotify();
        }
        return result;
    }

    /**
     * 取消发现设备
     *
     * @return true - 执行成功 false - 执行失败
     */
    public boolean cancelDiscovery() {
        // The push timer stops before the adapter call, so it stops even if cancelling throws; any
        // exception becomes false.
        cancelDeviceFoundNotify();
        try {
            return UpBluetoothPluginManager.getInstance().getAdapterProvider().cancelDiscovery();
        } catch (Exception e) {
            Log.logger().warn("cancelDiscovery error", e);
            return false;
        }
    }

    /**
     * 增加监听器
     *
     * @param discoveryListener 设备发现监听器
     */
    public void addDiscoveryListener(ClassicDiscoveryListener discoveryListener) {
        // The first listener triggers receiver registration, which dereferences the context stored
        // by init; before init the context is null and this throws.
        if (isDiscoveryRegister.compareAndSet(false, true)) {
            registerDiscoveryReceiver();
        }
        // The same listener added twice is kept once; a null listener throws at hashCode.
        if (!discoveryListeners.contains(discoveryListener)) {
            Log.logger().debug("BluetoothClassicManager addDiscoveryListener {}", discoveryListener.hashCode());
            discoveryListeners.add(discoveryListener);
        }
    }

    /**
     * 移除监听器
     *
     * @param discoveryListener 设备发现监听器
     */
    public void removeDiscoveryListener(ClassicDiscoveryListener discoveryListener) {
        Log.logger().debug("BluetoothClassicManager removeDiscoveryListener {}", discoveryListener.hashCode());
        // Removing the last listener leaves the discovery receiver registered.
        discoveryListeners.remove(discoveryListener);
    }

    /**
     * 创建配对
     *
     * @param mac 设备Mac地址
     * @return true - 执行成功 false - 执行失败
     */
    public boolean createBond(String mac) {
        BluetoothAdapterProvider adapterProvider = UpBluetoothPluginManager.getInstance().getAdapterProvider();
        // Calls the adapter directly rather than this.cancelDiscovery, so the push timer keeps
        // running during bonding.
        if (adapterProvider.isDiscovering()) {
            Log.logger().debug("BluetoothClassicManager createBond is discovering so cancel");
            adapterProvider.cancelDiscovery();
        }
        BluetoothDeviceWrapper device = adapterProvider.getRemoteDevice(mac);
        if (device == null) {
            Log.logger().warn("BluetoothClassicManager createBond device is null");
            return false;
        }
        return device.createBond();
    }

    /**
     * 连接设备
     *
     * @param mac      设备Mac地址
     * @param serverId 设备ServerId
     */
    public void connectDevice(final String mac, final String serverId,
                              final ConnectClassicDevice.ConnectListener connectListener) {
        BluetoothAdapterProvider adapterProvider = UpBluetoothPluginManager.getInstance().getAdapterProvider();
        BluetoothDeviceWrapper device = adapterProvider.getRemoteDevice(mac);

        // This failure reaches the listener synchronously on the caller's thread, while the async
        // outcomes below arrive on the main thread.
        if (device == null) {
            Log.logger().warn("BluetoothClassicManager connectDevice do not have address {}", mac);
            connectListener.onFailure();
            return;
        }

        // Disposing the previous subscription keeps its result from reaching the earlier listener.
        cancelConnectDevice();
        connectDevice = Observable
                .fromCallable(() -> {
                    //首先执行cancel
                    cancelDiscovery();
                    //创建socket
                    BluetoothSocketWrapper socket = null;
                    try {
                        // A malformed serverId makes UUID.fromString throw
                        // IllegalArgumentException, which this catch does not take; it reaches the
                        // error consumer below, which reports onFailure.
                        socket = device.createRfcommSocketToServiceRecord(UUID.fromString(serverId));
                        socket.connect();
                    } catch (IOException e) {
                        // socket stays null when creating it failed, so there is nothing to close.
                        if (socket != null) {
                            // An IOException from close inside this catch escapes the callable and
                            // also ends in the error consumer.
                            socket.close();
                        }
                        Log.logger().error("BluetoothClassicManager create or connect socket error", e);
                        return false;
                    }
                    //缓存socket
                    BluetoothSocketWrapper oldSocket = cacheSocketMap.put(mac, socket);
                    if (oldSocket != null && oldSocket != socket) {
                        try {
                            oldSocket.close();
                        } catch (IOException e) {
                            Log.logger().warn("BluetoothClassicManager close old socket error", e);
                        }
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Runs on the main thread because of observeOn; false means creating
                            // or connecting the socket failed.
                            if (result) {
                                connectListener.onSuccess();
                            } else {
                                connectListener.onFailure();
                            }
                        },
                        throwable -> {
                            Log.logger().error("BluetoothClassicManager connectDevice error", throwable);
                            connectListener.onFailure();
                        }
                );
    }

    /**
     * 发送数据到设备
     *
     * @param mac 设备Mac地址
     * @param msg 设备消息
     * @return true - 发送成功 false - 发送失败
     */
    public boolean sendMessageToDevice(final String mac, String msg) {
        // The whole message is logged at debug level.
        Log.logger().debug("BluetoothClassicManager sendMessageToDevice mac is {} msg is {}", mac, msg);
        //首先获取发送的socket
        BluetoothSocketWrapper socket = cacheSocketMap.get(mac);
        if (socket == null) {
            return false;
        }

        if (!socket.isConnected()) {
            Log.logger().debug("BluetoothClassicManager sendMessageToDevice not connected return");
            return false;
        }

        try {
            OutputStream outputStream = socket.getOutputStream();
            // The write is synchronous and blocks the calling thread until the stream accepts the
            // bytes.
            outputStream.write(Hex.hexStringToBytes(msg));
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Log.logger().warn("BluetoothClassicManager sendMessageToDevice error", e);
        }
        // After a write error the socket stays cached; callers can check isSocketConnected or
        // close it.
        return false;
    }

    /**
     * 判断socket是否连接
     *
     * @param mac 设备Mac地址
     * @return true - 连接 false - 断开
     */
    public boolean isSocketConnected(String mac){
        boolean result = false;
        BluetoothSocketWrapper socket = cacheSocketMap.get(mac);
        // A cached socket counts only if the wrapper still reports it connected.
        if(socket != null && socket.isConnected()){
            result = true;
        }
        Log.logger().debug("BluetoothClassicManager isSocketConnected result is {}",result);
        return result;
    }

    /**
     * 关闭连接
     *
     * @param mac 设备Mac地址
     */
    public void closeSocketConnect(String mac) {
        BluetoothSocketWrapper socket = cacheSocketMap.get(mac);
        if (socket == null) {
            return;
        }
        try {
            // The entry is removed only after close succeeds; if close throws, the socket stays in
            // the map.
            socket.close();
            cacheSocketMap.remove(mac);
            Log.logger().debug("BluetoothClassicManager closeSocketConnect finish");
        } catch (IOException e) {
            Log.logger().warn("BluetoothClassicManager closeSocketConnect error", e);
        }
    }

    /**
     * 校验蓝牙地址
     *
     * @param address 设备蓝牙地址
     * @return true - 合法 false - 非法
     */
    public boolean checkBluetoothAddress(String address) {
        boolean result = UpBluetoothPluginManager.getInstance().getAdapterProvider().checkBluetoothAddress(address);
        Log.logger().debug("BluetoothClassicManager checkBluetoothAddress result is {}", result);
        return result;
    }

    /**
     * 注册设备发现广播
     */
    private void registerDiscoveryReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        // 设备发现
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // 绑定状态改变
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 蓝牙发现完成
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // 搜索开始
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // 注册广播
        if (discoveryReceiver == null) {
            discoveryReceiver = new ClassicDiscoveryReceiver();
        }
        // Uses the context stored by init.
        context.registerReceiver(discoveryReceiver, intentFilter);
    }

    /**
     * 注册连接设备广播
     */
    private void registerConnectReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        // 设备连接
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // 设备断开连接
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // 注册广播
        if (connectReceiver == null) {
            connectReceiver = new ClassicConnectReceiver();
        }
        // Called once from init, guarded by isInit.
        context.registerReceiver(connectReceiver, intentFilter);
    }

    /**
     * 反注册设备广播
     */
    private void unRegisterReceiver() {
        // The flag switch ensures unregisterReceiver runs only for a registration made by
        // addDiscoveryListener, and at most once for it.
        if (context != null && isDiscoveryRegister.compareAndSet(true, false)) {
            context.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the timer and any pending connect first, then unregisters so no further discovery
        // events arrive, then cancels the scan and drops cached devices, listeners and sockets.
        cancelDeviceFoundNotify();
        cancelConnectDevice();
        unRegisterReceiver();
        cancelDiscovery();
        scanDeviceList.clear();
        discoveryListeners.clear();
        releaseAllSocket();
    }

    /**
     * 释放所有的socket
     */
    private void releaseAllSocket() {
        // A close failure is logged and the loop carries on, so one bad socket does not keep the
        // rest open.
        for (Map.Entry<String, BluetoothSocketWrapper> socketEntry : cacheSocketMap.entrySet()) {
            BluetoothSocketWrapper value = socketEntry.getValue();
            if (value != null) {
                try {
                    value.close();
                } catch (Exception e) {
                    Log.logger().warn("BluetoothClassicManager release close socket error", e);
                }
            }
        }
        // The map is emptied after every close attempt, whether or not each close succeeded.
        cacheSocketMap.clear();
    }

    /**
     * 发现开始通知监听器
     */
    public void notifyDiscoveryStart() {
        // 发现开始
        if (null != discoveryListeners && !discoveryListeners.isEmpty()) {
            // The copy-on-write list is iterated as a snapshot, so a listener removed during a
            // callback is still called this round.
            for (ClassicDiscoveryListener discoveryListener : discoveryListeners) {
                discoveryListener.onDiscoveryStart();
            }
        }
    }

    /**
     * 发现结束通知监听器
     */
    public void notifyDiscoveryFinish() {
        // 发现结束
        if (null != discoveryListeners && !discoveryListeners.isEmpty()) {
            // Periodic pushes stop before the finish callbacks, and the collected devices are
            // cleared only after listeners have been told.
            cancelDeviceFoundNotify();
            for (ClassicDiscoveryListener discoveryListener : discoveryListeners) {
                discoveryListener.onDiscoveryFinish();
            }
            //清空数据
            scanDeviceList.clear();
        }
    }

    /**
     * 通知绑定状态发生变化
     *
     * @param device 设备信息
     */
    public void notifyBondStateChange(BluetoothDeviceWrapper device) {
        if (null != discoveryListeners && !discoveryListeners.isEmpty()) {
            for (ClassicDiscoveryListener discoveryListener : discoveryListeners) {
                // The device is converted again for each listener, so each one receives its own
                // converted object.
                discoveryListener.onBondStateChanged(BluetoothClassicUtil.convertBluetoothDevice(device));
            }
        }
    }

    /**
     * 回调设备发现方法
     * <p>
     * 搜索到设备列表缓存，在不同的线程进行处理
     *
     * @param device 设备信息
     */
    public void onDeviceFound(BluetoothDeviceWrapper device) {
        // The contains check and the add are separate steps, so two callers adding the same device
        // at the same moment can both insert it.
        if (!scanDeviceList.contains(device)) {
            scanDeviceList.add(device);
        }
    }

    /**
     * 发现设备通知开始
     */
    private void startDeviceFoundNotify() {
        // 1.清空设备
        scanDeviceList.clear();
        // 2.取消计时器
        cancelDeviceFoundNotify();
        // 3.启动线程
        notifyDevice = Observable
                .interval(1, 1, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(
                        value -> notifyDeviceFound(),
                        throwable -> Log.logger().error("BluetoothClassicManager startDeviceFoundNotify error", throwable)
                );
    }

    /**
     * 取消发现设备通知
     */
    private void cancelDeviceFoundNotify() {
        // Does nothing when no timer was started or it is already disposed, so repeated calls are
        // harmless.
        if (notifyDevice != null && !notifyDevice.isDisposed()) {
            notifyDevice.dispose();
        }
    }

    /**
     * 取消连接设备
     */
    private void cancelConnectDevice() {
        if (connectDevice != null && !connectDevice.isDisposed()) {
            connectDevice.dispose();
        }
    }

    /**
     * 判断设备是否为空
     *
     * @param mac 设备mac地址
     * @return true - 设备不为空 false - 设备为空
     */
    public boolean hasRemoteDevice(String mac) {
        BluetoothAdapterProvider adapterProvider = UpBluetoothPluginManager.getInstance().getAdapterProvider();
        boolean target = false;
        try {
            // Only IllegalArgumentException is caught and turned into false; other exceptions
            // reach the caller.
            target = adapterProvider.hasRemoteDevice(mac);
        } catch (IllegalArgumentException exception) {
            Log.logger().warn("BluetoothClassicManager hasRemoteDevice error", exception);
        }
        return target;
    }

    /**
     * 监听器通知扫描的设备
     */
    public void notifyDeviceFound() {
        if (null != discoveryListeners && !discoveryListeners.isEmpty()) {
            for (ClassicDiscoveryListener discoveryListener : discoveryListeners) {
                // Each tick sends the whole list gathered so far, not just new devices, so
                // listeners see earlier devices again every second.
                discoveryListener.onDeviceFound(BluetoothClassicUtil
                        .convertBluetoothDevice(scanDeviceList));
            }
        }
    }

}
