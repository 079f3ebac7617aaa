package com.fensatra.bluetooth.thirdapi;

import android.content.Context;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;

/**
 * 设备接口规范
 *
 */
public interface IDeviceService {
    /**
     * 初始化蓝牙
     * @param context 上下文
     * @return 初始化成功则返回true, 否则返回false
     */
    boolean initBluetooth(Context context);
    
    /**
     * 获取SDK版本号
     */
    String getAPIVersion();
    
    /**
     * 获取蓝牙设备可用型号
     * @return 字符串格式的model列表, 格式为pId: %s\n 例如\[pId: 33D627E890A01002\n\pId: 43D627E892A20002\n
     */
    String getBluetoothModel();
    
    /**
     * 连接蓝牙对应的硬件
     * @param device 设备对象
     * @param context 上下文
     */
    void connect(AbstractDevice device, Context context);
    
    /**
     * 设置相关的硬件信息，用于扫描时过滤
     * thirdpartyIDnull、空值则全部扫描，否则则根据thirdpartyID过滤
     */
    void setThirdPartyInfo(ThirdPartyModel thirdPartyModel);
    
    /**
     * 开始扫描，超时退出
     * @param timeout 超时时间(毫秒), 设置-1表示不设置超时,一直扫描
     * @return 正常开启扫描则返回true, 否则返回false
     */
    boolean startScan(int timeout);
    
    /**
     * 停止扫描
     */
    boolean stopScan();
    
    /**
     * 注册能力方法回调接口
     * @param abilityCallback
     */
    void registerCallback(IDeviceServiceCallback abilityCallback);
    
    /**
     * 取消注册能力接方法回调接口
     */
    void unRegisterCallback();
    
    /*
     * 断开蓝牙连接
     */
    void disConnect(AbstractDevice device);
    
    /**
    	 * 关闭蓝牙, 此后应用完全无法获取任何信息
    	 */
    boolean close();
    
 
}
