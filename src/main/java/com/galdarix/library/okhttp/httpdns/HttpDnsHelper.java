/*
 * Holds the process-wide state behind HttpDns: an on/off flag, an expiring host-to-IP cache, the
 * last resolution label, and an optional server address for remote lookups. getIpByHost makes a
 * blocking HTTP query through NetworkManager, parses the JSON answer and stores the IPs with their
 * TTL. A failure counter queues a background refresh of the server address through HttpDns's
 * custom resolver. All callers share the one instance returned by getInstance.
 */
package com.galdarix.library.okhttp.httpdns;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AutoExpirationMap;
import okhttp3.Dns;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.NetworkManager;
import com.zalteno.library.okhttp.httpdns.LocalIpInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsHelper {

    public static String wsHost = "httpdns.wangsucloud.com";

    public static String wsDomain = "edge.wshttpdns.com";
    /**
     * Failed responses tolerated before the server address is refreshed; the check uses
     * greater-than, so the refresh comes on the eleventh failure.
     */
    private static final int WANG_SU_IP_FILE_TIME_MAX = 10;

    private String mWangSuIp;
    private String mDNSType = "local";
    /**
     * Counts failed responses only while mWangSuIp is set; any success or a triggered refresh puts
     * it back to 0.
     */
    private AtomicInteger mWangSuIpFailTime = new AtomicInteger(0);
    private NetworkManager mNetworkManager = NetworkManager.getNewClient(5, TimeUnit.SECONDS, false, true);
    private AtomicBoolean enable = new AtomicBoolean(Boolean.TRUE);
    /**
     * Keyed by host name; the timeout callbacks only log.
     */
    private AutoExpirationMap<String, LocalIpInfo> dnsMap = new AutoExpirationMap<String, LocalIpInfo>() {
        @Override
        public void onTimeout(String key, LocalIpInfo cache) {
            uSDKLogger.d("HttpDns onTimeout <%s>", key);
        }

        @Override
        public void warnTimeout(String key, LocalIpInfo cache) {
            uSDKLogger.d("HttpDns warnTimeout <%s>", key);
        }
    };

    private HttpDnsHelper() {

    }

    public static HttpDnsHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM creates the instance when getInstance first touches this holder class.
     */
    static final class InstanceHolder {
        private static HttpDnsHelper instance = new HttpDnsHelper();
    }

    /**
     * An unchanged value returns early; a real change clears the cache so entries from the
     * previous mode are not reused.
     */
    public void setEnable(boolean enable) {
        if(this.enable.get() == enable){
            return;
        }
        dnsMap.clear();
        this.enable.set(enable);
    }

    public void updateWangSuIp(String wsIp){
        mWangSuIp = wsIp;
    }

    /**
     * Does nothing without HttpDns's custom resolver. It keeps the first address returned for
     * wsDomain, and any exception only prints a stack trace.
     */
    private void selfUpdateWangSuIp(){
        //如果没有外部dns解析需要直接返回
        Dns customDNS = HttpDns.customDNS;
        if(customDNS == null){
            return;
        }
        try {
            List<InetAddress> inetAddressList = customDNS.lookup(wsDomain);
            if(inetAddressList.size() == 0){
                return;
            }
            InetAddress inetAddress = inetAddressList.get(0);
            updateWangSuIp(inetAddress.getHostAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //同步阻塞取ip入缓存
    public boolean getIpByHost(String url) {
        // Returns true only when at least one IP was parsed, and then caches them under the host;
        // the body must have the shape {"data":{"<host>":{"ips":[...],"ttl":n}}}, and a stored
        // server address selects the NetworkManager overload that targets it.
        List<String> ipList = new ArrayList<>();
        int ttl = 0;
        try {
            Response response = null;
            if(!TextUtils.isEmpty(mWangSuIp)){
                response = mNetworkManager.getIpByHost(url,mWangSuIp);
            }else{
                response = mNetworkManager.getIpByHost(url);
            }
            if (response != null && response.isSuccessful()) {
                uSDKLogger.d("HttpDns response <%s>", response.toString());
                String responseStr = response.body().string();
                uSDKLogger.d("HttpDns response body <%s>", responseStr);
                JSONObject jsonObject = new JSONObject(responseStr);
                JSONArray ipArray = jsonObject.getJSONObject("data").getJSONObject(url).optJSONArray("ips");
                ttl = jsonObject.getJSONObject("data").getJSONObject(url).optInt("ttl");
                // A missing or non-positive TTL becomes 300 seconds, so an answer with ttl 0 is
                // still cached for five minutes.
                if (ttl <= 0) {
                    ttl = 300;
                }
                for (int j = 0; j < ipArray.length(); j++) {
                    ipList.add(ipArray.optString(j));
                }
                //统计成功，把异常次数直接设定为0
                if(!TextUtils.isEmpty(mWangSuIp)){
                    mWangSuIpFailTime.set(0);
                }
            } else {
                //失败计数器
                if(!TextUtils.isEmpty(mWangSuIp) && mWangSuIpFailTime.incrementAndGet() > WANG_SU_IP_FILE_TIME_MAX){
                    // The counter is incremented only when an address is stored, because &&
                    // short-circuits; after it restarts at 0, the refresh runs on uSDKAsyncTask
                    // instead of this blocking thread.
                    mWangSuIpFailTime.set(0);
                    uSDKAsyncTask.execute(HttpDnsHelper.this::selfUpdateWangSuIp);
                }
                // ipList stays empty here, so the finally block caches nothing and returns false.
                ttl = 0;
            }
            if(response != null){
                response.close();
            }
        } catch (IOException e) {
            uSDKLogger.e("HttpDns exception<%s>" ,e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // returning here also swallows any other exception thrown above
            if(ipList.size() > 0){
                upDateCache(url, ipList, ttl);
                return true;
            }
            return false;
        }
    }

    //更新DNS缓存
    public LocalIpInfo upDateCache(String url, List<String> ipList, int ttl) {
        uSDKLogger.d("https dns updateCache host<%s> ipList<%s> ttl<%s>", url, ipList, ttl);
        LocalIpInfo localIpInfo = new LocalIpInfo();
        localIpInfo.setIpList(ipList);
        localIpInfo.setTtl(ttl);
        // The TTL is in seconds and the map takes milliseconds, so ttl 60 expires after 60000 ms.
        dnsMap.put(url, localIpInfo, localIpInfo.getTtl() * 1000);
        return localIpInfo;
    }

    //更新DNS缓存
    public void upDateCache(String host, List<InetAddress> value) {
        // Stores each address from another resolver as text, with a fixed 300-second lifetime.
        LocalIpInfo localIpInfo = new LocalIpInfo();
        List<String> ipList = new ArrayList<>();
        for(InetAddress inetAddress: value){
            ipList.add(inetAddress.getHostAddress());
        }
        localIpInfo.setIpList(ipList);
        localIpInfo.setTtl(300);
        dnsMap.put(host, localIpInfo, localIpInfo.getTtl() * 1000);
    }

    public boolean isIpOk(LocalIpInfo cacheIp) {
        return cacheIp != null && null != cacheIp.getIpList() && cacheIp.getIpList().size() > 0;
    }

    public AutoExpirationMap<String, LocalIpInfo> getDnsMap() {
        return dnsMap;
    }

    public AtomicBoolean getEnable() {
        return enable;
    }

    /**
     * HttpDns.lookup writes this to name the path that answered; only the last value is kept, and
     * it starts as "local".
     */
    public void setDNSType(String type) {
        mDNSType = type;
    }

    public String getDNSType() {
        return mDNSType;
    }

}
