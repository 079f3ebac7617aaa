/*
 * Sends one UserBehavior record to a log server as a single HTTP GET and reports whether the
 * server answered 200. uploadUserBehavior starts a new thread for each record, and that thread
 * runs innerUploadUserBehavior. innerUploadUserBehavior builds a key=value message with
 * buildRawMessage, URL-encodes it twice, appends it to serverAddress and makes the request.
 * serverAddress is the only mutable state, and it is read when the request URL is built.
 */
package com.galdarix.uhome.uphybrid.plugin.userbehavior;

import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 用户行为数据上传器
 */
public class Uploader {

    /**
     * Goes between key=value pairs only, so the message never starts or ends with it.
     */
    private static final String PARAM_SEPARATOR = "***";

    /**
     * Charset for both encoding passes.
     */
    private static final String URL_CHARSET = "utf-8";

    /**
     * The encoded message is appended right after "message=", so this address has to end with the
     * query parameter name.
     */
    private static final String SERVER_ADDRESS = "http://behavior.example:6050/logserver/h5data?message=";

    /**
     * Starts at the default address and can be replaced through setServerAddress.
     */
    private String serverAddress = SERVER_ADDRESS;

    /**
     * 在新线程中上传用户行为数据
     * @param userBehavior 用户行为数据
     */
    public void uploadUserBehavior(final UserBehavior userBehavior) {
        // A new thread per call with no pooling, so the caller returns at once and the boolean
        // result of the inner upload is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                innerUploadUserBehavior(userBehavior);
            }
        }).start();
    }

    /**
     * 上传用户行为数据到服务器
     * @param userBehavior 用户行为数据
     * @return 操作结果，true：已经正常被响应；false：其它
     */
    public boolean innerUploadUserBehavior(UserBehavior userBehavior) {

        // Stays false unless the server answers HTTP 200. Null input, an encoding error, any
        // exception or any other status all leave it false.
        boolean result = false;

        LOG.logger().info("Uploader.innerUploadUserBehavior() called with : userBehavior = [{}]", userBehavior);

        //参数验证
        if (userBehavior == null) {
            // A null record makes no network call.
            return result;
        }

        //构造行为数据参数列表
        String rawMessage = buildRawMessage(userBehavior);
        LOG.logger().info("Uploader.innerUploadUserBehavior() : rawMessage = {}", rawMessage);

        //计算URL，参数被编码两次
        String url = "";
        try {
            // Two passes, for example: "=" becomes "%3D" and then "%253D", and a space becomes "+"
            // and then "%2B".
            url = URLEncoder.encode(rawMessage, URL_CHARSET);
            url = URLEncoder.encode(url, URL_CHARSET);
            url = serverAddress + url;
            LOG.logger().info("Uploader.innerUploadUserBehavior() : url = {}", url);
        } catch (UnsupportedEncodingException e) {
            // If the charset were not supported, url would stay "", and new URL("") below would
            // throw inside the next try, so the method returns false.
            e.printStackTrace();
        }

        //执行HTTP请求
        HttpURLConnection urlConnection = null;
        try {
            URL realURL = new URL(url); //创建连接
            urlConnection = (HttpURLConnection) realURL.openConnection();

            // The whole message travels in the query string, and no request body is written.
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // Reading the status code sends the request and waits for the response status line.
            int code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                result = true;
            }
            LOG.logger().info("Uploader.innerUploadUserBehavior() : http response code = {}", code);
        } catch (Exception e) {
            // Malformed URLs and I/O failures end here, and result keeps its last value.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Releases the connection on every path once openConnection has returned one.
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Builds the message in a fixed order: type, guid, uniqueid, browser, vname, os, sessionid,
     * domain, phonenumber, title, url, referrer, time, then the extra pairs for the type. A null
     * field is appended as the text "null". Example: an ENTER_PAGE record ends with
     * "***time=1700", and an EXIT_PAGE record then adds "***targeturl=...***staytime=61".
     */
    private String buildRawMessage(UserBehavior userBehavior) {

        StringBuilder buffer = new StringBuilder();

        // Sends the type as its code, for example "1" for ENTER_PAGE, not the enum name.
        buffer.append(UserBehavior.PARAM_TYPE).append("=").append(userBehavior.getType().code).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_GUID).append("=").append(userBehavior.getGuid()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_UNIQUEID).append("=").append(userBehavior.getUniqueid()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_BROWSER).append("=").append(userBehavior.getBrowser()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_VNAME).append("=").append(userBehavior.getVname()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_OS).append("=").append(userBehavior.getOs()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_SESSIONID).append("=").append(userBehavior.getSessionid()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_DOMAIN).append("=").append(userBehavior.getDomain()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_PHONE).append("=").append(userBehavior.getPhonenumber()).append(PARAM_SEPARATOR);

        String title = userBehavior.getTitle();
        String url = userBehavior.getUrl();
        if (title == null || url.equals(title) || url.endsWith(title)) {
            title = "";
        }

        buffer.append(UserBehavior.PARAM_TITLE).append("=").append(title).append(PARAM_SEPARATOR); //如果url等于title或以title结尾，则title留空
        buffer.append(UserBehavior.PARAM_URL).append("=").append(userBehavior.getUrl()).append(PARAM_SEPARATOR);
        buffer.append(UserBehavior.PARAM_REFERRER).append("=").append(userBehavior.getReferrer()).append(PARAM_SEPARATOR);
        // time is the last common pair and has no trailing separator, so each branch below adds
        // the separator before its own pairs.
        buffer.append(UserBehavior.PARAM_TIME).append("=").append(userBehavior.getTime());

        // ENTER_PAGE adds no pairs after time.
        if (UserBehavior.JumpType.EXIT_PAGE == userBehavior.getType()) {
            buffer.append(PARAM_SEPARATOR);
            buffer.append(UserBehavior.PARAM_TARGETURL).append("=").append(userBehavior.getTargeturl()).append(PARAM_SEPARATOR);
            buffer.append(UserBehavior.PARAM_STAYTIME).append("=").append(userBehavior.getStaytime());
        } else if (UserBehavior.JumpType.CLICK_HYPERLINK == userBehavior.getType()) {
            buffer.append(PARAM_SEPARATOR);
            buffer.append(UserBehavior.PARAM_X).append("=").append(userBehavior.getX()).append(PARAM_SEPARATOR);
            buffer.append(UserBehavior.PARAM_Y).append("=").append(userBehavior.getY());
        }

        return buffer.toString();
    }

    /**
     * Replaces the prefix that the encoded message is appended to, so the new value should end
     * where the message begins.
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerAddress() {
        return this.serverAddress;
    }
}
