/*
 * Single entry point for device network configuration and binding. Each call is forwarded to one
 * of six service singletons, or to a newly made task or strategy object. Most methods are one-line
 * delegations that pass their arguments unchanged. fetchRouterInfo is the one with logic of its
 * own: it picks a router fetcher by whether the runtime holds a token. In the token case it
 * retries once, with the router id, when the first query fails before the router is ready. The
 * service references are taken once, in the private constructor, and never reassigned.
 */
package com.galdarix.uhome.config.core;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.uhome.config.entity.BleSecurityAuthDto;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.entity.ConfigResult;
import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.config.entity.mesh.MeshConfigVo;
import com.galdarix.uhome.config.service.BleConfigManager;
import com.galdarix.uhome.config.service.BleConfigSession;
import com.galdarix.uhome.config.service.BleSecurityAuthenticator;
import com.galdarix.uhome.config.service.DeviceBindInfoFacade;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.config.service.DirectLinkBinder;
import com.galdarix.uhome.config.service.MeshDeviceConfigTask;
import com.galdarix.uhome.config.service.NoPasswordConfig;
import com.galdarix.uhome.config.service.RouterInfoFetcher;
import com.galdarix.uhome.config.service.RouterInfoFetcher2;
import com.galdarix.uhome.config.service.SmartLinkManager;
import com.galdarix.uhome.config.service.SoftApManager;
import com.galdarix.uhome.config.service.session.ResultCallback;
import com.galdarix.uhome.config.service.session.RouterQuery;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IProcessCallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.List;

/**
 * 设备配置管理器
 */
public class ConfigManager {
    /**
     * The field names do not match the types they hold, so read calls by type. For example,
     * configService is the SmartLinkManager and cloudService the SoftApManager.
     */
    private final SmartLinkManager configService;
    private final SoftApManager cloudService;
    private final NoPasswordConfig routerService;
    private final BleConfigManager deviceService;
    private final DeviceBindInfoFacade bindService;
    private final DirectLinkBinder searchService;

    /**
     * The JVM initializes the holder class only when getInstance first reads INSTANCE, and class
     * initialization runs once, so exactly one ConfigManager is created, lazily.
     */
    private final static class InstanceHolder {
        private final static ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each service is fetched through its own getInstance here, so all six are resolved when
     * ConfigManager is first created.
     */
    private ConfigManager() {
        configService = SmartLinkManager.getInstance();
        cloudService = SoftApManager.getInstance();
        routerService = NoPasswordConfig.getInstance();
        deviceService = BleConfigManager.getInstance();
        bindService = DeviceBindInfoFacade.getInstance();
        searchService = DirectLinkBinder.getInstance();
    }

    /**
     * 发起EasyLink配置.
     *
     * @param ssid         路由器ssid
     * @param password     路由器密码
     * @param deviceTag    初始化设备id
     * @param config       下发配置信息
     * @param targetDevIds 目标设备id
     * @param withBind     是否加入绑定
     * @param timeout      超时时间
     * @param retryTime    配置重试次数
     * @return 错误信息
     */
    public uSDKError startSmartLink(String ssid, String password, String deviceTag, String config,
                                    List<String> targetDevIds, boolean withBind, int timeout, int retryTime) {
        // Passed straight to SmartLinkManager, and its uSDKError is returned unchanged.
        return configService.startSmartLink(ssid, password, deviceTag, config,
                targetDevIds, withBind, timeout, retryTime);
    }

    /**
     * 停止easylinkv2设备配网
     *
     * @return 错误信息
     */
    public uSDKError stopConfig() {
        return configService.stopSmartLink();
    }

    /**
     * 注册配置回调.
     */
    public void registerCallback(ISimpleCallback callback) {
        // Both registering and unregistering go to SoftApManager, through startService and
        // stopService with the callback passed as given.
        cloudService.startService(callback);
    }

    /**
     * 清除配置回调.
     */
    public void unregisterCallback(ISimpleCallback callback) {
        cloudService.stopService(callback);
    }


    public void clearCallback(ISimpleCallback callback) {
        // Only delegates to SoftApManager.getSmartLinkConfigErrorInfo with the given callback;
        // nothing else happens here.
        cloudService.getSmartLinkConfigErrorInfo(callback);
    }


    /**
     * 发起SoftAP配置.
     *
     * @param info            配置信息
     * @param withOvTcpReport 是否上报
     * @param force           是否强制配置
     * @param traceNode       跟踪节点
     * @param callback        配置回调
     */
    public void configDeviceBySoftAp(DeviceConfigInfo info,
                                     boolean withOvTcpReport, boolean force, TraceNode traceNode, ICallback<ConfigResult> callback) {
        cloudService.configDeviceBySoftAp(info, withOvTcpReport, force, traceNode, callback);
    }

    /**
     * 获取最新指定已绑定设备的配置信息
     *
     * @param forceNewToken 是否强制使用新token
     * @param callback      回调
     */
    public void getSoftApDeviceConfigInfo(boolean forceNewToken, TraceNode traceNode, ICallback<CommonResult<DeviceConfigInfo>> callback) {
        cloudService.getSoftApDeviceConfigInfo(forceNewToken, traceNode, callback);
    }

    /**
     * 发起无密配置.
     *
     * @param routerId 路由器id
     * @param fixedSsid 固件ssid
     * @param timeout 超时时长
     * @param callback 回调
     */
    public void configDeviceByNoPassword(String routerId, String fixedSsid, int timeout, ICallback<CommonResult<String>> callback) {
        routerService.configDeviceByNoPassword(routerId, fixedSsid, timeout, callback);
    }

    public void registerRouterCallback(ISimpleCallback callback) {
        // Forwards the callback to NoPasswordConfig.stopConfig.
        routerService.stopConfig(callback);
    }

    public String getDeviceBindInfo(String deviceTag, String callId){
        // Synchronously returns whatever DeviceBindInfoFacade gives back for this device tag and
        // call id.
        return bindService.getDeviceBindInfo(deviceTag, callId);
    }

    /**
     * 蓝牙设备配网.(此方法属于分布式蓝牙配网，请慎用）
     *
     * @param routerId 设备所在路由id
     * @param type 设备类型
     * @param deviceTag 设备id
     * @param deviceTmpId 蓝牙设备临时id
     * @param ssid 路由ssid
     * @param password 路由密码
     * @param token 局域网用户令牌
     * @param securityType 安全类型
     * @param traceTag traceId
     * @param bleTag callId
     * @param netWorkStatusSubscribe 网络状态订阅
     * @param timeout 超时时间
     * @param connectTimeout 连接时间
     * @param mode 模式
     * @param listener 回调
     */
    public void configDevice(final String routerId, final String type, final String deviceTag, final String deviceTmpId,
                             final String ssid, final String password, final String token, final int securityType,
                             final String traceTag, final String bleTag,
                             final int netWorkStatusSubscribe, final TraceNode traceNode, final long timeout,
                             final long connectTimeout, final int mode, final IProcessCallback<DeviceBleEvent, DeviceNetConfig> listener) {
        // All sixteen arguments pass to BleConfigManager in the same order.
        deviceService.configDevice(routerId, type, deviceTag, deviceTmpId, ssid, password, token, securityType,
                traceTag, bleTag, netWorkStatusSubscribe, traceNode, timeout, connectTimeout, mode, listener);
    }

    /**
     * 停止设备配网
     */
    public void cancelDeviceConfig() {
        deviceService.cancelRequest();
    }

    /**
     * 设置ssid/passwd
     */
    public void setSimpleParam(BleConfigParam bleCfgSimpleParam, int securityType, TraceNode traceNode, IProcessCallback<DeviceBleEvent, DeviceNetConfig> listener) {
        deviceService.setSimpleParam(bleCfgSimpleParam, securityType, traceNode, listener);
    }

    /**
     * 蓝牙中心的mesh配网.
     *
     * @param meshConfigVo   配置设备
     * @param traceNode      跟踪节点
     * @param nativeSender   native发送
     * @param timeout        超时时长
     * @param idCallback callback
     */
    public void start(MeshConfigVo meshConfigVo, TraceNode traceNode, INativeSender nativeSender,
                      int timeout, ConfigIdCallback<Integer, String> idCallback) {
        // A new MeshDeviceConfigTask is made on every call and not kept, so this manager holds no
        // reference to it afterwards.
        new MeshDeviceConfigTask().start(meshConfigVo, traceNode, nativeSender, timeout, idCallback);
    }

    /**
     * 接口作用，启动设备连网绑定
     *
     * @param bleDevId        蓝牙设备的mac
     * @param deviceType      设备类型
     * @param deviceTmpId     设备临时id
     * @param routerSsid      路由器名称
     * @param encryptionType  路由器加密类型
     * @param password        路由器密码
     * @param timeout         超时时间
     * @param processCallback 回调管理
     */
    public void startBind(String bleDevId,
                          String deviceType,
                          int mainGatewayPort,
                          String deviceTmpId,
                          int timeout,
                          String routerSsid,
                          int encryptionType,
                          String password,
                          long ncCfgType,
                          IProcessCallback<Integer, Void> processCallback) {

        // Forwarded to DirectLinkBinder. mainGatewayPort and ncCfgType, which the doc comment does
        // not list, pass through as given.
        searchService.startBind(bleDevId, deviceType, mainGatewayPort, deviceTmpId, timeout,
                routerSsid, encryptionType, password, ncCfgType, processCallback);

    }

    /**
     * 创建蓝牙设备安全认证策略
     */
    public ResultCallback<BleConfigParam, BleSecurityAuthDto, ICallback<BleSecurityAuthDto>>
            createCloudStrategy()
    {
        // Returns a new authenticator on every call, so callers never share one instance.
        return new BleSecurityAuthenticator();
    }

    /**
     * 创建分布式蓝牙获取网络参数策略
     */
    public ResultCallback<BleConfigParam, DeviceNetConfig, ConfigProcessCallback<ConfigStep, DeviceNetConfig>> createDeviceStrategy() {
        return new BleConfigSession();
    }
    /**
     * 请求家庭的网络状态
     *
     * @param timeout  向云端请求路由器的最大超时时间
     * @param callback 回调
     */
    public void fetchRouterInfo(int timeout, ICallback<ConfigRouterInfo> callback) {
        // With a blank token, the request goes to RouterInfoFetcher2 with canUseTask true and an
        // empty tag. Otherwise the retrying path below is used.
        if (StringUtil.isBlank(SDKRuntime.getInstance().getToken())) {
            requestRouterInfo(timeout, true, "", callback);
        } else {
            fetchRouterInfoWithRetry(timeout, callback);
        }
    }

    /**
     * @param param      超时时间
     * @param canUseTask 是否重试请求了token
     * @param callback   回调
     */
    private void requestRouterInfo(int param, boolean canUseTask, String tag, ICallback<ConfigRouterInfo> callback) {
        new RouterInfoFetcher2(canUseTask, tag).queryRouter(param, callback);
    }

    /**
     * 查询路由信息；失败且路由未就绪时，在剩余时间内带上路由id重新请求。
     */
    private void fetchRouterInfoWithRetry(final int timeout, final ICallback<ConfigRouterInfo> callback) {
        // Absolute deadline in milliseconds. Multiplying by 1000L makes the product a long, so a
        // large timeout in seconds cannot overflow int.
        final long doneWhen = System.currentTimeMillis() + timeout * 1000L;
        final RouterQuery routerQuery = RouterInfoFetcher.create();
        routerQuery.queryRouter(timeout, new ICallback<ConfigRouterInfo>() {
            @Override
            public void onSuccess(ConfigRouterInfo rt) {
                CallbackCaller.success(callback, rt);
            }

            @Override
            public void onFailure(uSDKError te) {
                // Retries only when the failed query reports the router not ready and the deadline
                // has not passed. Any other failure ends with the first error.
                if (!routerQuery.isRouterReady()) {
                    final long now = System.currentTimeMillis();
                    final long remain = doneWhen - now;
                    if (remain > 0) {
                        // The remaining time is rounded to whole seconds. For example, timeout 30
                        // with a failure after 12.4 s leaves 17600 ms, and 17.6 rounds to 18. A
                        // remainder under 500 ms rounds to 0, which is passed on as it is.
                        int realCostSeconds = Math.round(remain / 1000f);
                        // The retry uses RouterInfoFetcher2 with canUseTask false and the first
                        // query's router id as tag. It has no retry wrapper of its own, so at most
                        // one retry happens.
                        requestRouterInfo(realCostSeconds, false, routerQuery.getRouterId(), callback);
                        return;
                    }
                }
                // Reports the first query's error, not one from a retry.
                CallbackCaller.onFailure(callback, te);
            }
        });
    }


    public void preloadStrategy() {
        // The strategy call's result is dropped and any Exception is swallowed, so preloading does
        // not throw to the caller; Errors still propagate.
        try {
            StrategyHelper.getRemoteDeviceStrategy();
        } catch (Exception ignored) {
        }
    }
}
