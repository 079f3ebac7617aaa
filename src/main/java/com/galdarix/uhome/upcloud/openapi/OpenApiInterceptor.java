/*
 * OkHttp interceptor that prepares every outgoing request in two passes before passing it on. The
 * first pass fills in common identity, time and locale headers from ApiServer configuration. The
 * second adds an MD5 "sign" header over the body, appId, appKey and timestamp. The passes must run
 * in this order, because signing reads the timestamp header set by the first. The only mutable
 * state is the requestSn counter behind sequenceId, which is guarded by a synchronized method so
 * that one instance can serve concurrent calls.
 */
package com.galdarix.uhome.upcloud.openapi;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OpenApiInterceptor implements Interceptor {
    /**
     * 请求的序号，每次请求加1，得到最大值时从0再次开始
     */
    private int requestSn = 0;

    /**
     * 保存ApiServer对象，用于获取配置
     */
    private final ApiServer apiServer;

    /**
     * 构建一个OpenApiInterceptor对象
     *
     * @param apiServer ApiServer对象
     */
    public OpenApiInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Each pass builds a new Request. The result of one pass is fed into the next, and the
        // final one is sent.
        Request request = chain.request();
        // 添加所需的公共Header，比如AccessToken等
        request = addCommonHeader(request);

        // 对请求进行签名
        request = signRequest(request);

        return chain.proceed(request);
    }

    /**
     * 为请求添加公共Header，有如下公共Header：
     * <ul>
     *     <li>accessToken：用户登录后的身份验证的Token</li>
     *     <li>appId：开发者的应用的AppId</li>
     *     <li>appVersion：应用的版本号</li>
     *     <li>appKey：开发者的应用的AppKey</li>
     *     <li>clientId：应用安装后的唯一标识</li>
     *     <li>sequenceId：一个代表本次请求的唯一键，便于对请求的跟踪排错，由13位时间戳（精确到毫秒）和请求序号（6位{@link #requestSn requestSn}）组成</li>
     *     <li>timestamp：发起请求的时间戳，13位Long型时间戳（精确到毫秒）</li>
     *     <li>language：App显示用的语言</li>
     *     <li>timezone：时区ID</li>
     * </ul>
     * 原请求中已有的Header不会被覆盖。
     * @param request 原请求信息
     * @return 添加公共Header后的请求信息
     */
    private Request addCommonHeader(Request request) {
        Request.Builder builder = request.newBuilder();

        // 原请求的Header信息
        Set<String> names = request.headers().names();

        // 构造本地时间戳，避免重复调用System.currentTimeMillis得到不一致的值
        long timestamp = System.currentTimeMillis();
        // Values are Callables, so a header the caller already set is skipped without computing
        // it. A preset sequenceId therefore does not advance the counter, and a preset timestamp
        // becomes the one that is signed.
        Observable.fromArray(pair("accessToken", () -> apiServer.getConfig("accessToken")),
                pair("appId", () -> apiServer.getConfig("appId")),
                pair("appVersion", () -> apiServer.getConfig("appVersion")),
                pair("appKey", () -> apiServer.getConfig("appKey")),
                pair("clientId", () -> apiServer.getConfig("uuid")),
                pair("sequenceId", () -> generateNextSequenceId(timestamp)),
                pair("timestamp", () -> Long.toString(timestamp)),
                pair("language", () -> apiServer.getConfig("language")),
                pair("timezone", () -> apiServer.getConfig("timeZone")))
                .filter(pair -> !names.contains(pair.first))
                .forEach(pair -> builder.addHeader(pair.first, pair.second.call()));

        return builder.build();
    }

    /**
     * 创建一个Pair对象，内容是{@link Callable}&lt;{@link String}&gt;
     *
     * @param a 第一项
     * @param b 第二项
     * @return {@link Pair}&lt;{@link String}, {@link Callable}&lt;{@link String}&gt;&gt;对象
     */
    private Pair<String, Callable<String>> pair(String a, Callable<String> b) {
        return Pair.create(a, b);
    }

    /**
     * 生成sequenceId的字符串，由13位时间戳（精确到毫秒）和请求序号（6位{@link #requestSn requestSn}）组成
     *
     * @param timestamp 请求的时间戳
     * @return sequenceId的字符串，由13位时间戳（精确到毫秒）和请求序号（6位{@link #requestSn requestSn}）组成
     */
    public synchronized String generateNextSequenceId(long timestamp) {
        // Incrementing before formatting means the first id ends in "000001". Holding the lock
        // across both steps keeps two concurrent requests from getting the same number.
        increaseRequestSn();
        return String.format(Locale.US, "%s%06d", timestamp, requestSn);
    }

    /**
     * 增加请求序号（{@link #requestSn requestSn}）的值，当达到最大值时从0重新计数
     */
    private void increaseRequestSn() {
        ++requestSn;
        // Wrapping after 999999 keeps the number within the six digits of "%06d". For example,
        // 999999 is followed by 0, formatted as "000000".
        if(requestSn > 999999) {
            requestSn = 0;
        }
    }

    /**
     * 对请求进行签名，签名字符串为 requestBody + appId + appKey + timestamp，
     * 请求体为空时requestBody为空字符串（""），否则去除其中的空白字符。
     * 返回加上sign Header的新请求
     *
     * @param request 原请求
     * @return 加上sign Header的新请求
     * @throws IOException 读取请求体失败时抛出
     */
    private Request signRequest(Request request) throws IOException {
        // A request with no body is signed as if its body were the empty string.
        String requestBodyString = Utils.getRequestBodyAsString(request);

        if(requestBodyString == null) {
            requestBodyString = "";
        }
        else {
            // All whitespace is removed, including whitespace inside string values, but only for
            // the signature. The body that is sent stays unchanged.
            requestBodyString = requestBodyString.replaceAll("\\s+", "");
        }

        String src = requestBodyString +
                apiServer.getConfig("appId") + apiServer.getConfig("appKey") +
                request.header("timestamp");
        String sign = Utils.md5(src);
        // This appends a header without checking the original headers, unlike addCommonHeader.
        return request.newBuilder().addHeader("sign", sign).build();
    }
}
