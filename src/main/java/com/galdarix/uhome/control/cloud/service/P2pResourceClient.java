package com.galdarix.uhome.control.cloud.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

/**
 * p2p 资源客户端代理.
 *
 * 直接调用Native.
 */
public class P2pResourceClient implements INativeSender {

    /**
     * Native results are delivered to MessageCommunication, which the constructor registers once.
     */
    private ResourceNative nativeResource = new ResourceNative();

    /**
     * The holder class is loaded on the first getInstance call. The JVM then creates exactly one
     * instance, even under concurrent calls.
     */
    private static class InstanceHolder {
        private static P2pResourceClient INSTANCE = new P2pResourceClient();
    }

    public static P2pResourceClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Instantiates a new p2p resource client.
     */
    private P2pResourceClient() {
        nativeResource.setUserPackageReceive(MessageCommunication.newInstance());
    }
    /**
     * 连接到对应资源上.
     *
     * @param remoteUid the device id
     * @param utid the device type id
     * @param tcpPort the tcp port
     * @param userToken the user token
     * @param clientId the client id
     * @return the string
     */
    protected String connectResource(String remoteUid, String utid, int tcpPort, String userToken, String clientId) {
        uSDKLogger.d("CTL", "P2P", "connect(%s,%s,%d,%s,%s).",
                new Object[]{remoteUid, utid, tcpPort, userToken, clientId});

        // Blocks until the native connect returns.
        String jsonRet = nativeResource.connect(remoteUid, utid, tcpPort, userToken, clientId);

        uSDKLogger.d("CTL", "P2P", "connect(%s,%s,%d,%s,%s) ret json <%s>.",
                new Object[]{remoteUid, utid, tcpPort, userToken, clientId, jsonRet});

        return jsonRet;
    }

    /**
     * Disconnect resource.
     *
     * @param networkLinkHandler the network link handler
     */
    protected void disconnectResource(long networkLinkHandler) {
        this.nativeResource.disconnect(networkLinkHandler);

        uSDKLogger.d("CTL", "P2P", "disconnect(%d)", new Object[]{networkLinkHandler});
    }

    /**
     * 订阅对应设备上的资源.
     *
     * @param networkLinkHandler the network link handler
     * @param resource    the resource
     * @param autoReport the auto report
     * @return the int
     */
    protected int subscribeResource2(long networkLinkHandler, String resource, int autoReport) {

        uSDKLogger.d("CTL", "P2P", "subscribeResource(%d,%s,%d).",
                new Object[]{networkLinkHandler, resource, autoReport});

        int retCode = nativeResource.subscribeResource(networkLinkHandler, resource, autoReport);

        uSDKLogger.d("CTL", "P2P", "subscribeResource(%d,%s,%d) ret %d.",
                new Object[]{networkLinkHandler, resource, autoReport, retCode});

        return retCode;
    }

    /**
     * 取消订阅某个资源.
     *
     * @param networkLinkHandler the network link handler
     * @param resource   the resource
     */
    protected void unsubscribeResource2(long networkLinkHandler, String resource) {

        uSDKLogger.d("CTL", "P2P", "unsubscribeResource(%d,%s).",
                new Object[]{networkLinkHandler, resource});

        nativeResource.unsubscribeResource(networkLinkHandler, resource);

        uSDKLogger.d("CTL", "P2P", "unsubscribeResource(%d,%s) ret void.", new Object[]{networkLinkHandler, resource});
    }

    @Override
    public int sendReq(BasicReq req) {
        return 0;
    }
}
