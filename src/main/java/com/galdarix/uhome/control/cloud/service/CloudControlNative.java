/*
 * JNI bridge for cloud control. Native methods create, start, stop and delete the user session,
 * log devices in and out, send control bodies and HTTP responses, and sign with an SDK key. Two
 * static methods stand apart from the natives. resolveIpByName looks up a host through a shared
 * HttpDns under a cap on concurrent lookups, reporting each outcome and its duration to the trace
 * factory. onHttpReq passes HTTP requests on to DeviceBindingApi.
 */
package com.galdarix.uhome.control.cloud.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.okhttp.httpdns.HttpDns;
import com.galdarix.library.okhttp.httpdns.HttpDnsHelper;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.usdk.base.service.BaseNative;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudControlNative extends BaseNative {

    /**
     * Cap on concurrent lookups; the check in resolveIpByName lets up to 51 through at once.
     */
    private static final int DNS_MAX_CONCURRENT = 50;
    /**
     * Shared across all threads; counts the lookups now in progress.
     */
    private static final AtomicInteger dnsReferenceCount = new AtomicInteger(0);
    /**
     * One resolver shared by every caller.
     */
    private static final HttpDns DNS = new HttpDns();

    /**
     * Returned by getHandle, and through it by CloudControlManager.getHandle.
     */
    private long handle;

    /** DNS解析并发数超过上限时不做解析，直接返回null */
    public static String resolveIpByName(String domain) {
        // Increments first, then checks, so each caller counts itself. With the limit at 50, a
        // 52nd concurrent caller sees 52 > 51, undoes its increment and gets null.
        if (dnsReferenceCount.incrementAndGet() > DNS_MAX_CONCURRENT + 1) {
            dnsReferenceCount.decrementAndGet();
            uSDKLogger.w("resolveIpByName overflow so do nothing！");
            return null;
        }
        String ip = doResolveIpByName(domain);
        // doResolveIpByName catches Exception itself, so ordinary lookup failures still reach this
        // decrement.
        dnsReferenceCount.decrementAndGet();
        return ip;
    }

    public static String doResolveIpByName(String domain) {
        // Start time, used for the duration sent with every trace below.
        long requestTime = System.currentTimeMillis();
        try {
            List<InetAddress> addressList = DNS.lookup(domain);
            // A null list is traced with code -19001 and an empty IP, and null comes back with no
            // fallback.
            if (addressList == null) {
                DITraceFactory.getSingleInstance().diDomainParse("-19001", HttpDnsHelper.getInstance().getDNSType(),
                        domain, "", System.currentTimeMillis() - requestTime, HttpDnsHelper.getInstance().getEnable().get());
                return null;
            } else {
                // Success is traced with code 00000, and only the first address is used. An empty
                // list makes get(0) throw, which lands in the catch.
                DITraceFactory.getSingleInstance().diDomainParse("00000",
                        HttpDnsHelper.getInstance().getDNSType(), domain, addressList.get(0).getHostAddress(),
                        System.currentTimeMillis() - requestTime, HttpDnsHelper.getInstance().getEnable().get());
                return addressList.get(0).getHostAddress();
            }
        } catch (Exception e) {
            uSDKLogger.e("CTL", "CLOUD", "resolveIpByName Exception: " + e.toString(), new Object[0]);
            DITraceFactory.getSingleInstance().diDomainParse("-19001", HttpDnsHelper.getInstance().getDNSType(),
                    domain, "",
                    System.currentTimeMillis() - requestTime, HttpDnsHelper.getInstance().getEnable().get());
            // After any exception is traced as -19001, the lookup falls back to
            // NetUtil.resolveIpByName.
            return NetUtil.resolveIpByName(domain);
        }
    }

    public static int onHttpReq(int type, String nodeName, String appId, String userId, long service, int method, int timeoutMS, long port, long sn, long serviceid, String reqBody) {
        //调用 DeviceBindingApi 里面的发送请求
        DeviceBindingApi.doHttpRequest(type, nodeName, appId, userId, service, method, timeoutMS, port, sn, serviceid, reqBody);
        // Returns 0 whatever happens to the request.
        return 0;
    }

    @Override
    public String getLogMainModule() {
        // Together with getLogSubModule, these names tag this class's log lines as CTL/CLOUD,
        // matching the tags in the catch above.
        return "CTL";
    }

    @Override
    public String getLogSubModule() {
        return "CLOUD";
    }

    /**
     * The order is type, then magic; CloudControlManager passes its magic as type and 0 as magic.
     */
    public native int userCreate(long profileHandle, int type, int magic, String user, String appId, String deviceList, int deviceCount);

    public native int userCreateV2(long profileHandle, int type, int magic, String user, String appId, String deviceList, int deviceCount, String key1, String key2, String param);

    public native void sendHttpResp(int type, int errCode, String resp, long sn);

    @Deprecated
    public native int userSetToken(String token);

    public native int userSetTokenV2(String token, int reserved1, int reserved2);

    public native int userStart();

    public native int userStop();

    public native void userDelete();

    @Deprecated
    public native int devLogin(String deviceId, String key); //login

    public native int devLoginV2(String magic, String user, String appId, int deviceCount); //login

    public native int devLoginV3(String magic, String user, String appId);

    public native int devLogout(String key);

    /**
     * Takes the JSON body built by CloudControlManager.sendReq.
     */
    public native int devControl(String bodyVal);//controller

    public native int caeCloudState();

    public native String SignBySdkKey(String appId,String  digestAlgo, String deviceUID,
                                        String  pkVal, String sdkKey, String snVal, String tsVal);
    public long getHandle() {
        return handle;
    }

}
