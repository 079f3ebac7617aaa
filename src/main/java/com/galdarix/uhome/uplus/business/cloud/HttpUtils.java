/*
 * Builds the header sets for cloud requests, creates sequence ids and MD5 signatures, saves tokens
 * from response headers in preferences, and offers JSON and error helpers. Callers get it through
 * a lazy singleton that holds the application context. Header values come from the ServerConfig
 * owned by the upengine HttpRequestManager. Every header set takes a new id from a static counter.
 * The three signing methods hash different text: the body stripped of whitespace plus app id, app
 * key and the time part of the sequenceId; the same with a separate timestamp; or the unchanged
 * body plus the full sequenceId.
 */
package com.galdarix.uhome.uplus.business.cloud;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galdarix.uhome.upengine.network.config.ServerConfig;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.Encode;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 网络请求通用类
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class HttpUtils {

    private Context mContext;
    private String sequenceId;

    private HttpUtils(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    private static HttpUtils mHttpUtils;
    /**
     * Increased by each getNextSequenceId call and never reset. It is padded to six digits, and
     * past 999999 the %06d format simply prints more digits.
     */
    private static int sequence = 0;

    public static HttpUtils getInstance(Context context) {
        // The context of the first call creates the instance; contexts passed in later calls are
        // ignored.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils(context);
        }

        return mHttpUtils;
    }

    public Header[] getHeaderArray() {

        ServerConfig don = getServerConfig();

        Header Content_Type = new BasicHeader("Content-Type", don.getContentType());
        Header appId = new BasicHeader("appId", don.getAppId());
        Header appVersion = new BasicHeader("appVersion", don.getAppVersion());

        Header appKey = new BasicHeader("appKey", don.getAppKey());
        Header clientId = new BasicHeader("clientId", don.getUuid());
        Header accessToken = new BasicHeader("accessToken", don.getAccessToken());
        // Each header set uses up one sequence number, even if the request is never sent.
        Header sequence = new BasicHeader("sequenceId", getNextSequenceId());

        Header[] headers = new Header[] { Content_Type, appId, appVersion, appKey, clientId, accessToken, sequence };

        return headers;
    }

    public Header[] getHeaderArray(String jsonText) {
        ServerConfig don = getServerConfig();

        Header Content_Type = new BasicHeader("Content-Type", don.getContentType());

        Header appId = new BasicHeader("appId", don.getAppId());
        Header appVersion = new BasicHeader("appVersion", don.getAppVersion());

        Header appKey = new BasicHeader("appKey", don.getAppKey());
        Header clientId = new BasicHeader("clientId", don.getUuid());
        Header accessToken = new BasicHeader("accessToken", don.getAccessToken());
        String sequenceId = getNextSequenceId();
        Header sequence = new BasicHeader("sequenceId", sequenceId);

        // Removes every space, tab, CR and LF, including those inside JSON string values. For the
        // body {"a": "b c"} the signed text starts with {"a":"bc"}, while the body actually sent
        // is whatever the caller supplies.
        String newJsonText = jsonText.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
        StringBuilder sb = new StringBuilder(newJsonText);
        sb.append(don.getAppId()).append(don.getAppKey());
        // Only the first 14 characters (yyyyMMddHHmmss) of the header's sequenceId are used.
        sb.append(sequenceId.substring(0, 14));
        String md5 = Encode.encodeByMD5(sb.toString());
        Header sign = new BasicHeader("sign", md5);

        Header[] headers = new Header[] { Content_Type, appId, appVersion, appKey, clientId, accessToken, sequence,
                sign };

        return headers;
    }
    
    /**
     * @desc AS请求时，签名字段使用。
     * @param jsonText
     * @return
     */
    public Header[] getSignedASHeaderArray(String jsonText) {
        ServerConfig don = getServerConfig();

        Header Content_Type = new BasicHeader("Content-Type", don.getContentType());

        Header appId = new BasicHeader("appId", don.getAppId());
        Header appVersion = new BasicHeader("appVersion", don.getAppVersion());

        Header appKey = new BasicHeader("appKey", don.getAppKey());
        Header clientId = new BasicHeader("clientId", don.getUuid());
        Header accessToken = new BasicHeader("accessToken", don.getAccessToken());
        // The timestamp has second precision in the same yyyyMMddHHmmss form as a sequenceId's
        // prefix. It comes from its own Date, so the two can differ when a second boundary falls
        // between them.
        String mytimetamp = getTimeStamp();
        Header timestamp = new BasicHeader("timestamp", mytimetamp);
        Header sequence = new BasicHeader("sequenceId", getNextSequenceId());

        String newJsonText = jsonText.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");

        StringBuilder sb = new StringBuilder(newJsonText);
        sb.append(don.getAppId()).append(don.getAppKey());
        sb.append(mytimetamp);
        // Yields 32 lowercase hex characters, or an empty string if hashing throws.
        String sign = getSignValue(sb.toString());
        Header signheader = new BasicHeader("sign", sign);
        Header[] headers = new Header[] { Content_Type, appId, appVersion, appKey, clientId, accessToken, sequence,
                timestamp, signheader };
        return headers;
    }
    
    
    public Header[] getSignedUMSHeaderArray(String jsonText) {
        /**
         *  @desc  签名方式：
         *          参数1  : json
         *          参数2  : sequenceId
         */
        ServerConfig don = getServerConfig();

        Header Content_Type = new BasicHeader("Content-Type", don.getContentType());

        // This header set sends a fixed proVersion header instead of appVersion.
        Header appVersion = new BasicHeader("proVersion", "v1.0");
        
        Header accessToken = new BasicHeader("accessToken", don.getAccessToken());
        
        Header appId = new BasicHeader("appId", don.getAppId());
        Header appKey = new BasicHeader("appKey", don.getAppKey());
        
        Header clientId = new BasicHeader("clientId", don.getUuid());
        getTimeStamp();
        // Here the timestamp header carries epoch milliseconds from Date.getTime, a 13-digit
        // number, not the yyyyMMddHHmmss form used by getSignedASHeaderArray.
        Header timestamp = new BasicHeader("timestamp", "" + new Date().getTime());
        String sequenceId = getNextSequenceId();
        Header sequence = new BasicHeader("sequenceId", sequenceId);
        //umsc语言，0：中文，1：英文
        Header language = new BasicHeader("language", "0");
        
        // Unlike the other signing methods, the body is hashed as given, with no whitespace
        // removed, followed by the full 20-character sequenceId.
        StringBuilder sb = new StringBuilder(jsonText);
        sb.append(sequenceId);
        String sign = stringToMD5(sb.toString());
        Header signheader = new BasicHeader("sign", sign);
        Header[] headers = new Header[] { Content_Type,appId, appVersion,appKey,clientId, accessToken, sequence,
                timestamp,language, signheader };
        return headers;
    }

    /**
     * Returns null if MD5 or UTF-8 is not available. Each byte is written as two lowercase hex
     * digits with a leading zero where needed, so byte 0x0a becomes "0a" and -1 becomes "ff".
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        String result = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        result = hex.toString();
        return result;
    }

    /**
     * Builds the id from 14 digits of local time and the six-digit counter, for example
     * yyyyMMddHHmmss followed by 000007 for the seventh call. The result is also stored in the
     * sequenceId field.
     */
    public String getNextSequenceId() {
        sequence++;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sequenceId = sdf.format(new Date()) + String.format("%06d", sequence);
        return sequenceId;
    }

    public String getTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = "" + sdf.format(new Date());
        return timestamp;
    }

    public void setAccessToken(Header[] headers) {
        // Only accessToken is saved; if the header appears more than once, the last value wins.
        for (Header head : headers) {
            if ("accessToken".equals(head.getName())) {
                PreferencesUtils.putString(mContext, "accessToken", head.getValue());
            }
        }
    }

    /**
     * Saves five named login headers and ignores all others; when a name repeats, the last value
     * wins.
     */
    public void setLoginHeader(Header[] headers) {
        for (Header head : headers) {
            if ("accessToken".equals(head.getName())) {
                PreferencesUtils.putString(mContext, "accessToken", head.getValue());
            } else if ("sdToken".equals(head.getName())) {
                PreferencesUtils.putString(mContext, "sdToken", head.getValue());
            } else if ("coSessionId".equals(head.getName())) {
                PreferencesUtils.putString(mContext, "coSessionId", head.getValue());
            } else if ("sdAppName".equals(head.getName())) {
                PreferencesUtils.putString(mContext, "sdAppName", head.getValue());
            } else if ("offUserId".equals(head.getName())) {
                PreferencesUtils.putString(mContext, "offUserId", head.getValue());
            }
        }
    }

    /**
     * Looks up each nibble in a hex table: the high nibble is (b & 0xf0) >> 4 and the low nibble
     * is b & 0xF, so 0x3c gives "3c". On success the output matches stringToMD5's.
     */
    private String getSignValue(String myString) {
        StringBuilder sb = new StringBuilder();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] btInput = md.digest(myString.toString().getBytes("utf-8"));
            char[] str = "0123456789abcdef".toCharArray();

            for (int i = 0; i < btInput.length; i++) {
                sb.append(String.valueOf(str[(btInput[i] & 0xf0) >> 4]));
                sb.append(String.valueOf(str[btInput[i] & 0xF]));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Updates both the saved preference and the in-memory ServerConfig, which is where the header
     * builders read accessToken from.
     */
    public void setAccessToken(String accessToken) {
        PreferencesUtils.putString(mContext, "accessToken", accessToken);
        ServerConfig don = getServerConfig();
        don.setAccessToken(accessToken);
    }

    public ServerConfig getServerConfig() {
        return com.galdarix.uhome.upengine.network.HttpRequestManager.getInstance(mContext).getServerConfig();
    }

    /**
     * Only the saved preference is blanked; the token held in ServerConfig is left as it is.
     */
    public void clearAccessToken() {
        PreferencesUtils.putString(mContext, "accessToken", "");
    }

    public String getAccessToken() {
        return PreferencesUtils.getString(mContext, "accessToken", "");
    }
    
    /**
     * 将文本解析成jsonobject
     * @param text
     * @return
     * @throws Exception
     */
    public JSONObject parseToJson(final String text) throws Exception{
        if (text == null) {
            return null;
        }
        else {
            Object result = null;
            // Text that does not begin with { or [, such as text with leading whitespace, leaves
            // result null and throws. A JSON array parses but also throws, because only objects
            // are accepted.
            if (text.startsWith("{") || text.startsWith("[")) {
                result = new JSONTokener(text).nextValue();
            }
            if(!(result instanceof JSONObject)){
                throw new Exception(text+" can not parse to jsonObject");
            }else{
                return (JSONObject) result;
            }
        }
    }
    
    //是否配置出错
    public boolean isConfigurationError(){
        ConfigurationUtils cUtils = new ConfigurationUtils(mContext);
        // Only null values count as a configuration error; empty strings pass.
        if(cUtils.appKey == null || cUtils.appVersion == null || cUtils.appId == null){
            return true;
        }else{
            return false;
        }
    }
    
    //处理Json解析错误
    public static <T extends HDBaseResult> void  dealwithJSONError(Exception e, HCCallback<T> callback){
        //解析失败
        e.printStackTrace();
        if(callback != null){
            // JSON errors use the fixed code "99999" and request errors use "99998"; in both cases
            // the callback receives null data.
            HDError hdError = new HDError(ErrorType.JSON_ERROR,"99999",e.getMessage());
            callback.onResult(null, hdError);
        }
    }
    
    //处理网络请求参数错误
    public static <T extends HDBaseResult> void dealwithRequestError(Exception e, HCCallback<T> callback){
        e.printStackTrace();
        if(callback != null){
            HDError hdError = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,"99998",e.getMessage());
            callback.onResult(null, hdError);
        }
    }
    
}
