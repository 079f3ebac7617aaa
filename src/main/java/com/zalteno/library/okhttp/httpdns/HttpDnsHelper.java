/*
 * Talks to HTTP DNS servers over HTTPS through one shared OkHttpClient held by a lazily created
 * singleton. Both query methods send a GET with ws_domain set to the name being resolved and
 * ws_ret_type=json. They then read data.<name>.ips and data.<name>.ttl from the JSON reply.
 * resolveFromServer addresses a given server IP and writes its result into LocalIpCatchManager's
 * cache, while fetchLocalIpInfo addresses wangsuHost by name and only returns what it parsed.
 */
package com.zalteno.library.okhttp.httpdns;

import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsHelper {

    public static String wangsuHost = "httpdns.wangsucloud.com";
    /**
     * Server IPs separated by '@'; HttpDns splits on that character and tries them in order.
     */
    public static String fallbackIps = "112.240.59.144@203.130.43.40@61.136.165.50";
    public static String edgeHost = "edge.wshttpdns.com";

    /**
     * Requests in resolveFromServer target a bare IP, whose certificate would not match the URL
     * host, so a session is also accepted when it verifies for wangsuHost.
     */
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return defaultVerifier.verify(hostname, session)
                    || defaultVerifier.verify(wangsuHost, session);
        }
    };

    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .hostnameVerifier(hostnameVerifier)
            .build();

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once across threads.
     */
    private static class HttpDnsHelperHolder {
        private static HttpDnsHelper instance = new HttpDnsHelper();
    }

    private HttpDnsHelper() {}

    public static HttpDnsHelper getInstance() {
        return HttpDnsHelperHolder.instance;
    }

    /**
     * Returns true only when at least one IP was parsed, and in that case the parsed info has
     * already been passed to cacheInfo under hostname.
     */
    public boolean resolveFromServer(String hostname, String ip) {
        boolean rtnBool = false;

        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host(ip)
                .addQueryParameter("ws_domain", hostname)
                .addQueryParameter("ws_ret_type", "json")
                .build();
        Log.d("HttpDns", "httpUrl : " + httpUrl);
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        LocalIpInfo info = new LocalIpInfo();
        List<String> ipList = new ArrayList<>();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d("HttpDns", "response : " + response.toString());
                String rtnString = response.body().string();
                Log.d("HttpDns", "response body: " + rtnString);

                JSONObject jsonObject = new JSONObject(rtnString);

                JSONArray ipArr = jsonObject.getJSONObject("data").getJSONObject(hostname).optJSONArray("ips");
                // optInt yields 0 when ttl is absent, and a ttl of 0 makes the cached entry count
                // as expired once any millisecond passes.
                int ttl = jsonObject.getJSONObject("data").getJSONObject(hostname).optInt("ttl");

                // JSON parse
                for (int i = 0; i < ipArr.length(); i++) {
                    ipList.add(ipArr.optString(i));
                }

                info.setIpList(ipList);
                info.setTtl(ttl);
                // Stamped with the local clock in milliseconds; isExpired measures age from here
                // against ttl seconds.
                info.setTime(System.currentTimeMillis());

                LocalIpCatchManager.getInstance().cacheInfo(hostname, info);

            } else {
                // Only an unsuccessful response is closed here; on success, string() reads the
                // body to the end and closes it.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException je) {
            je.printStackTrace();

        } finally {
            // Network and parse failures leave ipList empty, so they return false just like a
            // reply with no IPs.
            rtnBool = ipList.size() > 0 ? true : false;
            return rtnBool;
        }
    }

    /**
     * Never returns null: on any failure the fresh LocalIpInfo comes back with a null IP list and
     * zero ttl and time, which HttpDns then treats as expired. Nothing is cached here; the caller
     * stores the result through setLastInfo.
     */
    public LocalIpInfo fetchLocalIpInfo(String domain) {
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host(wangsuHost)
                .addQueryParameter("ws_domain", domain)
                .addQueryParameter("ws_ret_type", "json")
                .build();
        Log.d("HttpDns", "httpUrl : " + httpUrl);
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        LocalIpInfo info = new LocalIpInfo();
        List<String> ipList = new ArrayList<>();
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.d("HttpDns", "response : " + response.toString());
                String rtnString = response.body().string();
                Log.d("HttpDns", "response body: " + rtnString);

                JSONObject jsonObject = new JSONObject(rtnString);

                JSONArray ipArr = jsonObject.getJSONObject("data").getJSONObject(domain).optJSONArray("ips");
                int ttl = jsonObject.getJSONObject("data").getJSONObject(domain).optInt("ttl");

                // JSON parse
                for (int i = 0; i < ipArr.length(); i++) {
                    ipList.add(ipArr.optString(i));
                }

                info.setIpList(ipList);
                info.setTtl(ttl);
                info.setTime(System.currentTimeMillis());

            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException je) {
            je.printStackTrace();

        }
        return info;
    }
}
