package com.realsil.sdk.mesh.callback;

/**
 * Every callback has an empty body, so a subclass overrides only the events it needs and any other
 * event is silently ignored. No return value is read, so a callback cannot report a failure back
 * to the caller.
 */
public abstract class CoreMeshCallback {
    /**
     * 返回配网结果
     *
     * @param elementCount 设备element 数量,1即无element index
     * @param attr         区分是lightness设备还是temperature设备
     *                     Light Lightness	0x01
     *                     Light Temperature	0x02
     */
    public void meshProvsionComplete(byte success, byte elementCount, byte[] devVersion, short elementAdr, byte attr, String macAddress) {

    }


    /**
     * 返回灯亮度
     */
    public void meshLightUpdateState(byte[] data) {

    }

    /**
     * 开关灯回调
     */
    public void meshLightOnOffState(byte on_off) {

    }

    /**
     * 绑定某个模块到AppKey
     */
    public void meshBindModelToAppComplete(byte successCode, int elementAddr, int modeId, int appKeyIndex) {

    }

    /**
     * 绑定某个AppKey到Element等待蓝牙返回通知
     **/
    public void meshAddAppKeyComplete(byte successCode, int elementAddress, int approveIndex) {

    }

    /**
     * 0x00 Status for Config Relay Set and Config Relay Get messages
     * 0x01 Status for Config Proxy Set and Config Proxy Get messages
     * 0x02 Status for Config Friend Set and Config Friend Get messages
     * 0x03 Status for Config Key Refresh Phase Set and Config Key Refresh Phase Get messages
     * 0x04 Status for Config Heartbeat Publication Set and Config Heartbeat Publication Get messages
     * 0x05 - 0xFF Reserved for Future Use
     */
    public void meshCfgProxyStatComplete(int state, byte type, int relayStatus) {

    }

    /**
     * 0x00 Status for Config Relay Set and Config Relay Get messages
     */
    public void meshCfgRelayStatComplete(int netKeyAdr, byte result, byte relay_state, byte relay_count, byte relay_time) {

    }

    /**
     * 0x00 Success
     * 0x01 Invalid NetKey Index,将AppKeyIndex绑定到NetKeyIndex返回失败
     */
    public void meshCfgNodeIdentityStatComplete(byte status, int proxy_state, int netKeyAdr) {

    }

    /**
     * 将Model绑定到Group成功
     *
     * @param bindSuccess true ==>成功
     *                    false ==> 失败
     */
    public void meshBindModelToGroupSuccess(boolean bindSuccess) {

    }

    /**
     * 对Mesh当前选择的路径
     */
    public void meshChoosePath() {

    }

    /**
     * 重置Node时返回
     */
    public void meshResetNodeResult(boolean success) {

    }

    /**
     * 自定义Vendor Model回调用户
     */
    public void onVendorModelData(int status, int devKey, int snoSrc, int snoSeg, int src, int dst, int appKeyIndex,
                                  int netKeyIndex, int opcode_high, int opcode_mid, int opcode_low, byte[] params) {
    }

    /**
     * Default does nothing. A subclass must override this to track the sequence number.
     */
    public void seqNumberNotification(int value) {

    }

    /**
     * Takes a long, so callers can pass unsigned 32-bit values without them turning negative.
     */
    public void ivUpdateFlagNotification(long value) {

    }

    /**
     * @param status 0--success;1-- fail;
     */
    public void onVendorModelDatatrans(int status) {

    }

    /**
     * Default does nothing. The value arrives as a signed short, so values above 0x7FFF show up as
     * negative.
     */
    public void receiveProxyConfigurationMessage(int op, int srcAnd_size, short value) {
    }
}
