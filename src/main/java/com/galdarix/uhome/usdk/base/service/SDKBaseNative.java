/*
 * JNI bridge for the SDK: native methods for 16-byte MD5, encryption and decryption with a serial
 * number, init and unInit, a profile handle, JSON request sending and the certificate path. Static
 * Java helpers route into the customer log, DNS resolution and thread naming. Incoming messages
 * arrive through the callbacks inherited from BaseNative. The class is final, and its constructor
 * is protected.
 */
package com.galdarix.uhome.usdk.base.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.okhttp.httpdns.HttpDns;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *     desc   : SDK native 层
 * </pre>
 */

public final class SDKBaseNative extends BaseNative {

    /**
     * A lookup is refused only when more than 50 are already counted, so a 51st still proceeds.
     */
    private static final int DNS_MAX_CONCURRENT = 50;

    protected SDKBaseNative() {
    }

    //md5加密函数
    public final native byte[] ussMD5_16(byte[] in);

    //加密函数
    public final native byte[] ussEncryptWithSn(byte[] srcData, int sn, byte[] key);

    //解密函数
    public final native byte[] ussDecryptWithSn(byte[] srcData, int sn, byte[] key);

    //初始化
    public final native int init();

    //反初始化
    public final native int unInit();

    public final native long getProfileHandle();

    //发送通用请求
    public final native int sendRequest(String json);

    //设置证书路径
    public final native int setCertPath(String path);

    public native static void bleSearchLogOutSpin();

    //生成秘文
    public native static String genPasswdMd5(String password);

    public native static String getDeviceAttribute(String devId, String mask);


    public static void log(int level, String tag, String message) {
        uSDKLogger.writeCustomerLog(level, tag, message);
    }

    //同步调用
    public static String resolveIpByName(String host) {
        // This counter is shared by all threads. It is incremented before the lookup and
        // decremented after it; doResolveIpByName catches its own exceptions, so the decrement is
        // reached. When the limit is exceeded, the method returns null.
        AtomicInteger ref = SDKBaseNative.dnsReferenceCount;
        if (ref.get() > DNS_MAX_CONCURRENT) {
            uSDKLogger.w("resolveIpByName overflow so do nothing！");
            return null;
        }
        ref.incrementAndGet();
        String result = doResolveIpByName(host);
        ref.decrementAndGet();
        return result;
    }

    public static String doResolveIpByName(String host) {
        try {
            // Returns the first address from HttpDns. An empty list makes get(0) throw, and that
            // case, like any other failure, falls back to NetUtil's resolver.
            List<InetAddress> result = SDKBaseNative.DNS.lookup(host);
            if (result == null) {
                return null;
            }
            return result.get(0).getHostAddress();
        } catch (Exception e) {
            uSDKLogger.e("resolveIpByName Exception: " + e.toString());
            return NetUtil.resolveIpByName(host);
        }
    }

    /**
     * Renames the calling thread, not a new one.
     */
    public static void set_task_name(String threadName) {
        Thread.currentThread().setName(threadName);
    }

    private static final AtomicInteger dnsReferenceCount = new AtomicInteger(0);

    /**
     * One HttpDns instance serves every lookup.
     */
    private static HttpDns DNS = new HttpDns();

}
