/*
 * Finds devices on the local network over UDP and walks the user through logging each one in with
 * the phone's account. A single instance, obtained through get, is set up by init, which makes a
 * main-looper handler, a thread pool and a receiver for connectivity changes and login-page
 * events. A pooled task listens on UDP port 11008 and parses decrypted packets on its own thread,
 * then posts handler messages, so the lists, the login index and the busy flag are mostly changed
 * on the main thread. Devices are offered one at a time through LoginDeviceActivity, whose answers
 * come back as broadcasts; the token is then sent to the device and a timer waits up to a minute
 * for its reply. releaseData closes the sockets, drops the state and clears the singleton.
 */
package com.galdarix.uhome.uplus.linkage.device_find.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galdarix.uhome.uplus.linkage.R;
import com.galdarix.uhome.uplus.linkage.device_find.domain.DeviceInfo;
import com.galdarix.uhome.uplus.linkage.device_find.domain.DeviceStatus;
import com.galdarix.uhome.uplus.linkage.device_find.domain.PhoneTokenMsg;
import com.galdarix.uhome.uplus.linkage.device_find.ui.LoginDeviceActivity;
import com.galdarix.uhome.uplus.linkage.utils.LogUtils;
import com.galdarix.uhome.uplus.linkage.utils.UserInfoHelperKt;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UdpSocketUtils {
    private static final String TAG = UdpSocketUtils.class.getSimpleName();
    private final Context context;
    /**
     * Singleton instance, set by get and cleared at the end of releaseData, so a later get builds
     * a new one with the context passed at that time.
     */
    private static UdpSocketUtils udpSocketUtils;

    /**
     * Milliseconds to wait for a device's login reply after its token is sent; when it passes, the
     * timer posts a timeout message (60 s).
     */
    private static final long LOGIN_TIME_OUT = 60000L;

    /**
     * setPhoneLoginState uses this as the delay of the message that sets isDelayTimeComplete;
     * until that message runs, every received packet is dropped.
     */
    private static final long LOGIN_SUCCESS_DELAY_TIME = 5000L;  //登录成功延时接收广播

    /**
     * 数据接收中转站
     */
    private static class MyHandler extends Handler {
        /**
         * Holds the owner weakly so a queued message does not keep it alive; a message handled
         * after the owner is collected does nothing.
         */
        WeakReference<UdpSocketUtils> weakReference;

        public MyHandler(UdpSocketUtils udpSocketUtils, Looper looper) {
            super(looper);
            this.weakReference = new WeakReference<>(udpSocketUtils);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception thrown while handling is caught and printed, so a bad message cannot
            // crash the main thread.
            try {
                UdpSocketUtils udpSocketUtils = this.weakReference.get();
                if (udpSocketUtils != null) {
                    switch (msg.what) {
                        // A device not yet logged in: it is appended to receiveDeviceIdList with
                        // status 1, and showActivity decides whether to open the login page for
                        // the entry at loginIndex.
                        case CODE_HANDLER_RECEIVE_NEW_DEVICE: {
                            LogUtils.i(TAG, "handle a devices start");
                            Bundle bundle = msg.getData();
                            DeviceInfo deviceInfo = bundle.getParcelable(DEVICE_INFO);
                            String ipAddress = bundle.getString(IP_ADDRESS);
                            if (deviceInfo != null) {
                                DeviceStatus deviceStatus = new DeviceStatus(ipAddress, 1, deviceInfo.getDeviceId(),
                                        deviceInfo.getDeviceName(), deviceInfo.getDeviceIconUrl(), deviceInfo.getDeviceClass());
                                udpSocketUtils.receiveDeviceIdList.add(deviceStatus);
                                udpSocketUtils.showActivity();
                                LogUtils.i(TAG, "handle a devices end; opposite ip="+ipAddress + ";opposite deviceId="+deviceInfo.getDeviceId());
                            } else {
                                LogUtils.i(TAG, "code_handler_receive_new_device deviceInfo=null");
                            }
                            break;
                        }

                        case CODE_HANDLER_LOGIN_SUCCESS:
                        // Success and failure share one path. A null payload still advances
                        // loginIndex and clears isExecutingLogin, so the flow is not left waiting.
                        case CODE_HANDLER_LOGIN_FAIL: {
                            DeviceInfo obj = (DeviceInfo) msg.obj;
                            if (obj == null) {
                                udpSocketUtils.loginIndex = (udpSocketUtils.loginIndex + 1);
                                udpSocketUtils.isExecutingLogin = false;
                                LogUtils.i(TAG, "login result info is null");
                                return;
                            }
                            LogUtils.i(TAG, "login result code_handler_login_success code_handler_login_fail");
                            // Results are only acted on for device IDs in deviceIds, the devices
                            // accepted for login in this session; for those the latest timeout
                            // task is cancelled before the toast.
                            if (udpSocketUtils.deviceIds != null && udpSocketUtils.deviceIds.contains(obj.getDeviceId())) {
                                udpSocketUtils.task.cancel();
                                if (msg.what == CODE_HANDLER_LOGIN_SUCCESS) {
                                    LogUtils.i(TAG, obj.getDeviceName() + " login state=success;" + obj.getDeviceId());
                                    Utils.showToast(udpSocketUtils.context.getApplicationContext(), obj.getDeviceName() + udpSocketUtils.context.getString(R.string.login_success));
                                } else {
                                    // 登录失败
                                    LogUtils.i(TAG, obj.getDeviceName() + " login state=failed;" + obj.getDeviceId());
                                    Utils.showToast(udpSocketUtils.context.getApplicationContext(), obj.getDeviceName() + udpSocketUtils.context.getString(R.string.login_failed));
                                }
                                // Moving loginIndex forward makes the next entry of
                                // receiveDeviceIdList the one showActivity offers, and clearing
                                // isExecutingLogin lets parseReceiveData accept new announcements
                                // again.
                                udpSocketUtils.loginIndex = (udpSocketUtils.loginIndex + 1);
                                udpSocketUtils.isExecutingLogin = false;
                            } else {
                                LogUtils.i(TAG, udpSocketUtils.deviceIds == null ? "null----udp." : "not contains;" + obj.getDeviceId());
                            }
                            LogUtils.i(TAG, obj.getDeviceName() + " login step finish;" + obj.getDeviceId());
                            break;
                        }

                        // Posted by the timer LOGIN_TIME_OUT after a token was sent, unless a
                        // result cancelled it first. The device is removed from both deviceIds and
                        // receiveDeviceIdList, so a later announcement from it can start a new
                        // attempt.
                        case CODE_HANDLER_LOGIN_TIME_OUT: {
                            LogUtils.i(TAG, "timeout start");
                            DeviceStatus obj = (DeviceStatus) msg.obj;
                            if (obj == null) {
                                udpSocketUtils.isExecutingLogin = false;
                                LogUtils.i(TAG, "login time out deviceStatus is null");
                                return;
                            }
                            if (udpSocketUtils.deviceIds.contains(obj.getDeviceId())) {
                                udpSocketUtils.deviceIds.remove(obj.getDeviceId());
                                LogUtils.i(TAG, "login time out delete1" + obj.getDeviceId());
                            }
                            if (udpSocketUtils.receiveDeviceIdList != null) {
                                // A synchronized list only locks single calls, so iteration has to
                                // hold its lock by hand; this block does that while removing the
                                // matching entries.
                                synchronized (udpSocketUtils.receiveDeviceIdList) {
                                    Iterator<DeviceStatus> iterator = udpSocketUtils.receiveDeviceIdList.iterator();
                                    while (iterator.hasNext()) {
                                        DeviceStatus device = iterator.next();
                                        if (device != null && device.getDeviceId() != null && device.getDeviceId().equals(obj.getDeviceId())) {
                                            iterator.remove();
                                            LogUtils.i(TAG, "login time out delete2" + obj.getDeviceId());
                                        }
                                    }
                                }
                            }
                            Utils.showToast(udpSocketUtils.context.getApplicationContext(), obj.getDeviceName() + udpSocketUtils.context.getString(R.string.login_time_out));
                            udpSocketUtils.isExecutingLogin = false;
                            LogUtils.i(TAG, "timeout end");
                            break;
                        }

                        //登录成功延时5s之后，接受udp广播
                        case CODE_HANDLER_PHONE_LOGIN_DELAY_MSG: {
                            // The delay only counts as complete if the phone is still logged in
                            // when this message runs; setPhoneLoginState also removes pending
                            // copies of it on every state change.
                            if (udpSocketUtils.isPhoneLoginSuccess) {
                                udpSocketUtils.isDelayTimeComplete = true;
                                LogUtils.i(TAG, "isPhoneLoginSuccesses=true;receive handler msg isDelayTimeCompleted=true");
                            } else {
                                udpSocketUtils.isDelayTimeComplete = false;
                                LogUtils.i(TAG, "isPhoneLoginSuccesses=false;receive handler msg isDelayTimeCompleted=false");
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Intent extra keys and the action the login page uses to report the user's choice to the
     * receiver in initBroadcast; KEY_EVENT carries one of the KEY_DEVICE_* values.
     */
    public static final String KEY_EVENT = "key_login_event";
    public static final String KEY_CHECK = "key_login_check";
    public static final String KEY_DEVICE_STATUS = "key_device_status";
    public static final String KEY_DEVICE_NO_TIP = "key_device_no_tip";
    public static final String KEY_DEVICE_LATER = "key_device_later";
    public static final String KEY_DEVICE_LOGIN = "key_device_login";
    public static final String ACTION_LOGIN_EVENT = "action_login_event";  //登录页面的操作广播 action

    public static final int LOGIN_CODE_CAN_LOGIN = 1;  // 去登录
    public static final int LOGIN_CODE_CANCELED_LOGIN = 2; // 暂不登录

    /**
     * The what codes of MyHandler messages; they must stay distinct because handleMessage switches
     * on them.
     */
    private static final int CODE_HANDLER_RECEIVE_NEW_DEVICE = 1;
    private static final int CODE_HANDLER_LOGIN_SUCCESS = 2;
    private static final int CODE_HANDLER_LOGIN_FAIL = 3;
    private static final int CODE_HANDLER_LOGIN_TIME_OUT = 4;
    private static final int CODE_HANDLER_PHONE_LOGIN_DELAY_MSG = 5;

    /**
     * Extra name under which showActivity passes the DeviceStatus to LoginDeviceActivity.
     */
    public static final String INTENT_DATA = "deviceStatus";

    /**
     * Bundle keys used to hand a newly found device and its sender address from parseReceiveData
     * to the handler.
     */
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String IP_ADDRESS = "ipAddress";

    public static final int FLAG_POINT_NUM = 1;
    public static final int FLAG_POINT_SUCCESS = 1;
    /**
     * Status set on a device's entries when the user chooses to log it in later.
     */
    public static final int FLAG_POINT_FAIL = 2;
    public static final int FLAG_POINT_LOSS_PACKET = 3;


    /**
     * Devices offered for login, in arrival order, indexed by loginIndex. It is a synchronized
     * list because isContainsReceiveDevice reads it on the receive thread while the main thread
     * changes it.
     */
    private List<DeviceStatus> receiveDeviceIdList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Position in receiveDeviceIdList of the device being offered or to be offered next; advanced
     * after each result, postponement or null entry, and reset to 0 on every login state change.
     */
    private int loginIndex;
    /**
     * True while one device's login flow is in progress; parseReceiveData drops new announcements
     * meanwhile, so devices are handled one at a time.
     */
    private volatile boolean isExecutingLogin = false;
    /**
     * Single timer thread that runs the login timeout tasks; task keeps the latest one so a login
     * result can cancel it.
     */
    private Timer timer = new Timer();
    private MyHandler handler;
    /**
     * IDs of devices accepted for login. Copy-on-write, because the receive thread checks and adds
     * IDs while the main thread removes them.
     */
    private List<String> deviceIds = new CopyOnWriteArrayList<>();
    private TimerTask task;
    /**
     * Whether a local network is available, as last seen by setPhoneLoginState or the connectivity
     * receiver; one of the three flags checked for every packet.
     */
    private volatile boolean isWifiOpen = false;
    private volatile boolean isPhoneLoginSuccess = false;  //手机是否登录成功
    private volatile boolean isDelayTimeComplete = false; //登录成功之后，需要延时5s接受udp，此变量表示延时是否到

    /**
     * IDs the user asked not to be prompted about; loaded from storage in init and saved back each
     * time the no-tip event changes it.
     */
    private Set<String> deviceIdNoTip = new HashSet<>();
    /**
     * Set at the end of a successful init; later calls return early.
     */
    private boolean isInit = false;
    private ThreadPoolExecutor threadPoolExecutor;

    /**
     * Sending socket, created on first use and reused for every send.
     */
    private DatagramSocket socketSendBroadcast;
    /**
     * This phone's own address; packets whose source matches it are skipped, and while it is null
     * all packets are skipped.
     */
    private volatile String myLocalIpAddress;
    /**
     * Set while a receive loop is running, so a second copy of the task returns at once instead of
     * binding the port again.
     */
    private final AtomicBoolean isReceiving = new AtomicBoolean(false);
    /**
     * The socket the receive loop is blocked on, kept so releaseData can close it from another
     * thread.
     */
    private volatile DatagramSocket receiveSocket;

    /**
     * Keeps the context from the first get call; it is used for receivers, toasts, storage and
     * starting the login activity.
     */
    private UdpSocketUtils(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation under the class lock; the context argument only matters on the call
     * that creates the instance.
     */
    public static UdpSocketUtils get(Context context) {
        if (udpSocketUtils == null) {
            synchronized (UdpSocketUtils.class) {
                if (udpSocketUtils == null) {
                    udpSocketUtils = new UdpSocketUtils(context);
                    LogUtils.i(TAG, "UdpSocketUtils created");
                }
            }
        }
        return udpSocketUtils;
    }

    /**
     * Creates the pool once, sized from the processor count. With 4 processors: 5 core threads, at
     * most 8, and a queue of 5; when the queue is full and no thread can be added,
     * CallerRunsPolicy runs the task on the submitting thread.
     */
    public synchronized void createExecutorService() {
        if (threadPoolExecutor == null) {
            int cpu = Runtime.getRuntime().availableProcessors();
            int core = cpu + 1;
            int max = cpu * 2;
            threadPoolExecutor = new ThreadPoolExecutor(core, max, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(5), new ThreadPoolExecutor.CallerRunsPolicy());
        }
    }

    /**
     * 初始化
     */
    public void init() {
        try {
            LogUtils.i(TAG, "device find phone started...");
            if (isInit) {
                LogUtils.i(TAG, "already init...");
                return;
            }
            // The handler is bound to the main looper whatever thread calls init, so every message
            // is handled there.
            handler = new MyHandler(UdpSocketUtils.this, Looper.getMainLooper());
            // The own IP is read only when a local network is up; otherwise it stays null and
            // packets are ignored until a connectivity broadcast sets it.
            if (InternetUtils.isLocalNetworkAvailable(context)) {
                myLocalIpAddress = InternetUtils.getLocalIpAddress(context);
            }
            Set<String> noTipDevices = Utils.getNoTipDevices(context);
            if (noTipDevices != null) {
                deviceIdNoTip.addAll(noTipDevices);
            }
            // The pool and the receiver must exist before setPhoneLoginState below, which may
            // submit the receive task.
            createExecutorService();
            initBroadcast();
            String accessToken = UserInfoHelperKt.getAccessToken();
            LogUtils.d(TAG, "UdpSocketUtils getAccessToken isEmpty=" + TextUtils.isEmpty(accessToken));
            // A non-empty access token counts as logged in, which starts the 5 s delay and, with a
            // local network, the receive loop.
            setPhoneLoginState(!TextUtils.isEmpty(accessToken));
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "device find init happen a exception");
        }
    }

    /**
     * 登录状态改变时被调用
     */
    public void setPhoneLoginState(boolean isPhoneLoginSuccess) {
        this.isPhoneLoginSuccess = isPhoneLoginSuccess;
        LogUtils.i(TAG, "setPhoneLoginState isPhoneLoginSuccess=" + isPhoneLoginSuccess);
        // Before init has made the handler only the flag is stored; the delay message and the
        // receive start wait until init calls this method.
        if (handler == null) {
            LogUtils.i(TAG, "setPhoneLoginState handler is null");
            return;
        }
        // Each change restarts the delay: the flag is cleared and any pending delay message is
        // dropped, so packets are ignored until 5 s after the latest login.
        isDelayTimeComplete = false;
        LogUtils.i(TAG, "setPhoneLoginState-isDelayTimeCompleted=false");
        handler.removeMessages(CODE_HANDLER_PHONE_LOGIN_DELAY_MSG);
        if (isPhoneLoginSuccess) {
            Message delayMsg = Message.obtain();
            delayMsg.what = CODE_HANDLER_PHONE_LOGIN_DELAY_MSG;
            handler.sendMessageDelayed(delayMsg, LOGIN_SUCCESS_DELAY_TIME);
            LogUtils.i(TAG, "already send a delayMsg");
            if (InternetUtils.isLocalNetworkAvailable(context)) {
                isWifiOpen = true;
                receiveUdpData();
                LogUtils.i(TAG, "setPhoneLoginState isWifiOpen=true");
            }
        } else {
            // On logout the receive task is taken out of the pool queue if it is still waiting
            // there; a loop already running keeps its socket but drops packets because the login
            // flag is false.
            threadPoolExecutor.remove(udpReceiveTask);
        }
        // Offered devices, accepted IDs, the index and the busy flag from the previous login state
        // are all reset.
        if (receiveDeviceIdList != null) {
            receiveDeviceIdList.clear();
        }
        if (deviceIds != null) {
            deviceIds.clear();
        }
        loginIndex = 0;
        isExecutingLogin = false;
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        // Created once; releaseData unregisters it and sets it back to null.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On a connectivity change the own IP is refreshed and, when logged in, the
                    // receive task is submitted again; isReceiving stops a second loop from
                    // starting if one is still running.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        if (InternetUtils.isLocalNetworkAvailable(context)) {
                            myLocalIpAddress = InternetUtils.getLocalIpAddress(context);
                            isWifiOpen = true;
                            if (isPhoneLoginSuccess) {
                                receiveUdpData();
                            }
                            LogUtils.i(TAG, "have internet");
                        } else {
                            isWifiOpen = false;
                            threadPoolExecutor.remove(udpReceiveTask);
                            LogUtils.i(TAG, "no internet");
                        }
                    } else if (ACTION_LOGIN_EVENT.equals(intent.getAction())) {
                        String event = intent.getStringExtra(KEY_EVENT);
                        DeviceStatus deviceStatus = intent.getParcelableExtra(KEY_DEVICE_STATUS);
                        if (deviceStatus == null) {
                            loginIndex = (loginIndex + 1);
                            isExecutingLogin = false;
                            LogUtils.i(TAG, "intent.getParcelableExtra(KEY_DEVICE_STATUS) device is null");
                            return;
                        }
                        // For the no-tip event, check true adds the device ID to the no-tip set
                        // and false removes it; the whole set is saved each time.
                        boolean check = intent.getBooleanExtra(KEY_CHECK, false);
                        switch (event) {
                            case KEY_DEVICE_NO_TIP:
                                if (check) {
                                    deviceIdNoTip.add(deviceStatus.getDeviceId());
                                } else if (deviceIdNoTip.contains(deviceStatus.getDeviceId())) {
                                    deviceIdNoTip.remove(deviceStatus.getDeviceId());
                                }
                                Utils.saveNoTipDevice(context, deviceIdNoTip);
                                LogUtils.i(TAG, "receive  broadcast--event=key_device_no_tip");
                                break;

                            // The user postponed: matching entries are marked FLAG_POINT_FAIL and
                            // the index moves on. The ID stays in deviceIds, so further
                            // announcements from that device are ignored until the login state
                            // changes.
                            case KEY_DEVICE_LATER:
                                for (DeviceStatus ds : receiveDeviceIdList) {
                                    if (ds != null && ds.getDeviceId().equals(deviceStatus.getDeviceId())) {
                                        ds.setStatus(FLAG_POINT_FAIL);
                                    }
                                }
                                loginIndex = (loginIndex + 1);
                                isExecutingLogin = false;
                                LogUtils.i(TAG, "receive  broadcast--event=key_device_later");
                                break;

                            case KEY_DEVICE_LOGIN:
                                // The target IP comes from the entry recorded when the device's
                                // announcement arrived, not from the intent.
                                DeviceStatus receivedDevice = findReceivedDevice(deviceStatus.getDeviceId());
                                if (receivedDevice == null) {
                                    LogUtils.i(TAG, "receive  broadcast--event=key_device_login, device not found in received list");
                                    break;
                                }
                                PhoneTokenMsg phoneTokenMsg = new PhoneTokenMsg(UserInfoHelperKt.getUserAccount(), UserInfoHelperKt.getAccessToken(), receivedDevice.getDeviceId());
                                // 18: 发送手机token的协议号
                                sendPhoneToken(phoneTokenMsg, (byte) 18, receivedDevice.getTargetIpAddress());
                                LogUtils.d(TAG, "send phoneTokenMsg deviceId=" + deviceStatus.getDeviceId());
                                // Each login schedules a timeout that posts
                                // CODE_HANDLER_LOGIN_TIME_OUT with this device after
                                // LOGIN_TIME_OUT; task is overwritten, so only the newest one can
                                // be cancelled by a result.
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = Message.obtain();
                                        message.obj = deviceStatus;
                                        message.what = CODE_HANDLER_LOGIN_TIME_OUT;
                                        handler.sendMessage(message);
                                    }
                                };
                                timer.schedule(task, LOGIN_TIME_OUT);
                                LogUtils.i(TAG, "receive  broadcast--event=key_device_login");
                                break;

                            default:
                                break;
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(ACTION_LOGIN_EVENT);
            // Android 13 (API 33) and later require a receiver to state whether it is exported;
            // registering it as not exported keeps other apps' broadcasts from reaching it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(broadcastReceiver, filter);
            }
        }
    }



    /**
     * 1.判断手机是否登录成功
     * 2.判断wifi是否连接
     * 3.手机登录状态改变5s后，可以接受广播
     */
    private void receiveUdpData() {
        // Removing first drops a copy still waiting in the queue, so at most one is queued; if a
        // loop is already running, the new copy exits on the isReceiving check.
        threadPoolExecutor.remove(udpReceiveTask);
        threadPoolExecutor.execute(udpReceiveTask);
    }

    /**
     * Copies the first dataLength bytes out of the reused 1024-byte receive buffer; a 37-byte
     * datagram gives a 37-byte array. dataLength must not exceed srcByte.length.
     */
    private byte[] getNoBlankData(byte[] srcByte, int dataLength){
        byte[] destDecryptByte = new byte[dataLength];
        System.arraycopy(srcByte, 0, destDecryptByte, 0, destDecryptByte.length);
        return destDecryptByte;
    }

    private final Runnable udpReceiveTask = new Runnable() {
        @Override
        public void run() {
            // compareAndSet lets only one receive loop run at a time; other copies return without
            // touching the socket.
            if (!isReceiving.compareAndSet(false, true)) {
                return;
            }
            DatagramSocket datagramSocket = null;
            try {
                // The socket is made unbound so SO_REUSEADDR can be set before binding to port
                // 11008 on all local addresses.
                datagramSocket = new DatagramSocket(null);
                receiveSocket = datagramSocket;
                datagramSocket.setReuseAddress(true);
                // Requests a 4 MiB receive buffer; the system may grant less.
                datagramSocket.setReceiveBufferSize(4 * 1024 * 1024);
                datagramSocket.bind(new InetSocketAddress(11008));
                // 创建字节数组，指定接收的数据包的大小
                byte[] data = new byte[1024];
                // 创建数据报，用于接收客户端发送的数据
                DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
                // Loops until receive throws, for example when releaseData closes the socket;
                // finally then closes it and clears isReceiving so a later call can start a new
                // loop.
                while (true) {
                    LogUtils.i(TAG, "receiveUdpData isPhoneLoginSuccesses="
                            + isPhoneLoginSuccess + " isWifiOpen=" + isWifiOpen
                            + " isDelayTimeCompleted=" + isDelayTimeComplete);
                    // Blocks until a datagram arrives; the packet length becomes the number of
                    // bytes received, and a datagram longer than 1024 bytes is cut off.
                    datagramSocket.receive(datagramPacket);
                    LogUtils.d(TAG, "my ip=" + myLocalIpAddress + ";opposite ip=" + datagramPacket.getAddress().getHostAddress());
                    // Packets are still read but discarded unless all three flags are set: logged
                    // in, network up and the 5 s delay done.
                    if (isPhoneLoginSuccess && isWifiOpen && isDelayTimeComplete){
                        if (myLocalIpAddress != null && !datagramPacket.getAddress().getHostAddress().equals(myLocalIpAddress)) {
                            LogUtils.d(TAG, "receive data--" + " ip=" + datagramPacket.getAddress().getHostAddress());
                            byte[] bytes = datagramPacket.getData();
                            if (bytes != null) {
                                if (bytes.length > 0){
                                    //截取实际接收长度的数据
                                    byte[] noBlankData = getNoBlankData(bytes, datagramPacket.getLength());
                                    LogUtils.d(TAG, "no blank data length=" + noBlankData.length + "  byte=" + new String(noBlankData));
                                    //解析接收到的数据
                                    parseReceiveData(noBlankData, datagramPacket.getAddress().getHostAddress());
                                }
                            } else {
                                LogUtils.i(TAG, "receive a null data");
                            }
                        } else {
                            LogUtils.i(TAG, "my ipAddress=" + myLocalIpAddress + ";opposite ip=" + datagramPacket.getAddress().getHostAddress());
                        }
                    } else {
                        LogUtils.i(TAG, "datagramSocket.receive(datagramPacket) isPhoneLoginSuccesses="
                                + isPhoneLoginSuccess + " isWifiOpen=" + isWifiOpen
                                + " isDelayTimeCompleted=" + isDelayTimeComplete);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "receive socket happen a exception=" + e.getMessage());
            } finally {
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                isReceiving.set(false);
            }
        }
    };

    /**
     * 按设备id查找已收到的设备
     */
    private DeviceStatus findReceivedDevice(String deviceId) {
        // Linear search returning the first entry with that ID; returns null for a null ID, a
        // released list or no match.
        if (receiveDeviceIdList == null || deviceId == null) {
            return null;
        }
        for (DeviceStatus ds : receiveDeviceIdList) {
            if (ds != null && deviceId.equals(ds.getDeviceId())) {
                return ds;
            }
        }
        return null;
    }

    /**
     * 校验重复设备id
     *
     * @return 包含该设备 true
     */
    private boolean isContainsReceiveDevice(String dsId) {
        // Holds the list lock so the index loop sees a stable size while the main thread may add
        // or remove entries.
        synchronized (receiveDeviceIdList) {
            for (int i = 0; i < receiveDeviceIdList.size(); i++) {
                DeviceStatus receiveDeviceInfo = receiveDeviceIdList.get(i);
                if (receiveDeviceInfo != null && receiveDeviceInfo.getDeviceId().equals(dsId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 解析接收的广播数据
     */
    private void parseReceiveData(byte[] data, String hostAddress) {
        // The second decrypted byte selects the message type, so at least two bytes are needed
        // before switching on it.
        byte[] decryptByte = Utils.decrypt(data);
        LogUtils.i(TAG, "decrypt finish");
        if (decryptByte != null && decryptByte.length > 1) {
            switch (decryptByte[1]) {
                //收到登录成功(19) or 登录失败(20)
                case 19:
                case 20:
                    String clientId = UserInfoHelperKt.getClientId();
                    // 21: 回复登录结果的确认
                    byte[] bytes = Utils.protocolCmd((byte) 21, clientId);
                    // The confirmation goes back to the sender before the body is parsed, so the
                    // device gets it even when parsing fails.
                    sendBroadCast(bytes, hostAddress, 11008);
                    DeviceInfo loginDeviceInfo = Utils.bytes2Object(decryptByte, DeviceInfo.class);
                    if (loginDeviceInfo == null) {
                        LogUtils.i(TAG, "receive tv login result udp,but parse deviceInfo is null");
                        return;
                    }
                    Message message = Message.obtain();
                    message.obj = loginDeviceInfo;
                    if (decryptByte[1] == 19) {
                        message.what = CODE_HANDLER_LOGIN_SUCCESS;
                        LogUtils.i(TAG, "send handler msg,device login successes. deviceInfo");
                    } else {
                        message.what = CODE_HANDLER_LOGIN_FAIL;
                        LogUtils.i(TAG, "send handler msg,device login failed. deviceInfo=" );
                    }
                    // Handed to the main thread, where handleMessage acts on it only if the device
                    // ID is in deviceIds.
                    handler.sendMessage(message);
                    break;

                //收到未登录设备
                case 17:
                    // While a login is in progress announcements are dropped, not queued; the
                    // device has to announce again to be offered.
                    if (isExecutingLogin) {
                        LogUtils.i(TAG, "receive a unLogin device,but present doing login");
                        return;
                    }
                    DeviceInfo noLoginDevice = Utils.bytes2Object(decryptByte, DeviceInfo.class);
                    if (noLoginDevice == null) {
                        LogUtils.i(TAG, "deviceInfo is null");
                        return;
                    }
                    if (noLoginDevice.getDeviceId() == null) {
                        LogUtils.i(TAG, "deviceId is null");
                        return;
                    }
                    // The no-tip IDs are read from storage on each announcement rather than from
                    // deviceIdNoTip.
                    Set<String> noTipDevices = Utils.getNoTipDevices(context);
                    if (noTipDevices != null && noTipDevices.contains(noLoginDevice.getDeviceId())) {
                        LogUtils.d(TAG, "receive a no login device,but you already set no tip. deviceInfo=" + noLoginDevice);
                        return;
                    }
                    // An ID already in deviceIds is skipped, so each device is offered once until
                    // a timeout or a login state change removes it.
                    if (deviceIds.contains(noLoginDevice.getDeviceId())) {
                        LogUtils.d(TAG, "receive a no login device,but already save in your memory. deviceInfo=" + noLoginDevice);
                        return;

                    }
                    // The flag and the ID are set here on the receive thread, before the handler
                    // runs, so the next packet from any device is already rejected.
                    isExecutingLogin = true;
                    deviceIds.add(noLoginDevice.getDeviceId());
                    LogUtils.d(TAG, "receive a no login device ready to login it. deviceInfo=" + noLoginDevice);
                    //收到的设备列表是否不包含
                    if (!isContainsReceiveDevice(noLoginDevice.getDeviceId())) {
                        LogUtils.i(TAG, "isContainsReceiveDevice = false");
                        Message msg = Message.obtain();
                        msg.what = CODE_HANDLER_RECEIVE_NEW_DEVICE;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(DEVICE_INFO, noLoginDevice);
                        bundle.putString(IP_ADDRESS, hostAddress);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        LogUtils.i(TAG, "send handler msg ready to login it");
                    }
                    break;

                default:
                    break;
            }
        } else {
            LogUtils.i(TAG, decryptByte == null ? "decryptByte=null" : "decryptByte.length <= 1");
        }
    }

    /**
     * 显示让用户确认登录框
     */
    private void showActivity() {
        // Offers the entry at loginIndex. With two entries and loginIndex 1 the second device's
        // page opens; with loginIndex 2 nothing is shown and isExecutingLogin is cleared.
        if (loginIndex < receiveDeviceIdList.size()) {
            LogUtils.i(TAG, "showActivity--isExecutingLogin=" + isExecutingLogin);
            //可以显示登录框
            if (isPhoneLoginSuccess) {
                DeviceStatus ds = receiveDeviceIdList.get(loginIndex);
                if (ds == null) {
                    loginIndex = (loginIndex + 1);
                    isExecutingLogin = false;
                    LogUtils.i(TAG, "showActivity ds is null");
                    return;
                }
                Intent intent = new Intent(context, LoginDeviceActivity.class);
                intent.putExtra(INTENT_DATA, ds);
                // NEW_TASK lets the activity start when the stored context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                LogUtils.i(TAG, "already show activity");
            } else {
                // When logged out, the ID and the entry at loginIndex are removed instead of being
                // offered, so the device can be found again later.
                if (loginIndex < deviceIds.size()) {
                    String deviceId = deviceIds.get(loginIndex);
                    if (deviceId != null) {
                        deviceIds.remove(deviceId);
                        LogUtils.i(TAG, "showActivity remove1");
                    }
                }
                if (loginIndex < receiveDeviceIdList.size()) {
                    DeviceStatus ds = receiveDeviceIdList.get(loginIndex);
                    if (ds != null && receiveDeviceIdList.contains(ds)) {
                        receiveDeviceIdList.remove(ds);
                    }
                    LogUtils.i(TAG, "showActivity remove2");
                }
                LogUtils.i(TAG, "can not show activity,because isPhoneLoginSuccesses=" + isPhoneLoginSuccess);
            }
        } else {
            isExecutingLogin = false;
            LogUtils.i(TAG, "loginIndex--isExecutingLogin=" + isExecutingLogin);
        }
    }

    /**
     * 发送手机token
     */
    private void sendPhoneToken(PhoneTokenMsg msg, byte protocolNum, String dsIp) {
        // JSON serialisation with fastjson, framing and sending run on a pool thread, keeping
        // network work off the main thread, where the receiver calls this.
        threadPoolExecutor.execute(() -> {
            if (msg != null) {
                String dataJson = JSON.toJSONString(msg);
                LogUtils.d(TAG, "sendPhoneToken length=" + dataJson.length());
                byte[] bytes = Utils.protocolCmd(protocolNum, dataJson);
                sendBroadCast(bytes, dsIp, 11008);
            } else {
                LogUtils.i(TAG, "sendPhoneToken=null");
            }
        });
    }

    /**
     * socket-发送udp广播
     */
    public void sendBroadCast(byte[] bytes, String remoteIp, int portNum) {
        // Nothing is sent without a local network.
        if (!InternetUtils.isLocalNetworkAvailable(context)){
            LogUtils.i(TAG, "sendBroadCast--网络不可用");
            return;
        }
        try {
            // The no-argument constructor binds the socket to a free local port; it is kept for
            // later sends.
            if (socketSendBroadcast == null) {
                socketSendBroadcast = new DatagramSocket();
            }
            // 创建数据报，包含发送的数据信息
            DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(remoteIp), portNum);
            // 向服务器端发送数据报
            socketSendBroadcast.setBroadcast(true);
            // Broadcast is enabled before sending, so remoteIp may also be a broadcast address.
            socketSendBroadcast.send(datagramPacket);
            LogUtils.d(TAG, "send a udp broadcast--desIp=" + remoteIp + " port=" + portNum);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "send a udp broadcast--exception e=" + e.getMessage());
        }
    }

    // 释放资源
    public void releaseData() {
        if (socketSendBroadcast != null && !socketSendBroadcast.isClosed()) {
            socketSendBroadcast.close();
        }
        // Closing the receive socket makes the blocked receive throw, which ends the receive loop.
        if (receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
        }
        // The lists and the set are set to null, so this instance is not usable afterwards; get
        // returns a new one because the singleton is cleared below.
        if (receiveDeviceIdList != null) {
            receiveDeviceIdList.clear();
            receiveDeviceIdList = null;
        }
        if (deviceIds != null) {
            deviceIds.clear();
            deviceIds = null;
        }
        if (deviceIdNoTip != null) {
            deviceIdNoTip.clear();
            deviceIdNoTip = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (broadcastReceiver != null) {
            // Unregisters the receiver that initBroadcast registered on this same context.
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (handler != null) {
            // A null token removes all pending messages, including the login delay message and
            // timeouts already posted.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        threadPoolExecutor.remove(udpReceiveTask);
        // shutdown lets running tasks finish but accepts no new ones.
        threadPoolExecutor.shutdown();
        socketSendBroadcast = null;
        udpSocketUtils = null;
        LogUtils.i(TAG, "release data finish");
    }

    /**
     * Holds the receiver; initBroadcast creates and registers it only while it is null, and
     * releaseData unregisters it and clears it.
     */
    public BroadcastReceiver broadcastReceiver;
}
