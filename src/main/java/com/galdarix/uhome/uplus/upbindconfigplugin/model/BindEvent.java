/*
 * Defines string names for bind progress steps, readable camel-case values rather than the numeric
 * codes used in QCBindEvent. Events are told apart by string equality, so a value must stay unique
 * and unchanged once receivers match on it.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.model;

public class BindEvent {
    //蓝牙，soft 和二维码
    public static final String BIND_EVENT_START_ENTER_NETWORKING_MODE = "BindEventStartEnterNetworkingMode";   //开始进入配网模式
    public static final String BIND_EVENT_CONNECT_DEVICE = "BindEventConnectDevice";   //连接区域设备
    public static final String BIND_EVENT_SEND_CONFIG_INFO = "BindEventSendConfigInfo";   //发送配网信息
    public static final String BIND_EVENT_START_NETWORKING = "BindEventStartNetworking";    //网关配网
    /**
     * The values of this and the next constant read "ConnectAp" without "Device", unlike their
     * constant names, so receivers matching raw strings must use the values as written.
     */
    public static final String BIND_EVENT_CONNECT_DEVICE_AP_FAILURE = "BindEventConnectApFailure";    //连接设备ap失败
    public static final String BIND_EVENT_CONNECT_DEVICE_AP_SUCCESS = "BindEventConnectApSuccess";    //连接设备ap成功
    public static final String BIND_EVENT_CONNECT_ROUTER_SUCCESS = "BindEventConnectRouterSuccess";   //域设备连接路由器成功
    public static final String BIND_EVENT_CONNECT_ROUTER_FAILURE = "BindEventConnectRouterFailure";   //区域设备连接路由器失败
    public static final String BIND_EVENT_CONFIG_DEVICE_FAILURE = "BindEventConfigDeviceFailure";    //配网失败，唤醒设备失败
    public static final String BIND_EVENT_BIND_DEVICE = "BindEventBindDevice";      //绑定设备
    public static final String BIND_EVENT_VERIFICATION = "BindEventVerification";    //云端验证中
    public static final String BIND_EVENT_BIND_DEVICE_SUCCESS = "BindEventBindDeviceSuccess";    //绑定设备成功
    public static final String BIND_EVENT_BIND_DEVICE_FAILURE = "BindEventBindDeviceFailure";    //绑定设备失败
    public static final String BIND_EVENT_START_BIND_SLAVE_DEVICE = "BindEventStartBindSlaveDevice";    //开始绑定子设备
}
