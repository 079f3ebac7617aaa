package com.zalnolio.cchelper.utils.ota;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Holds one reply to an update query: a result code, download url, md5, message text and sd_path
 * integer. fromJson builds it from a JSON string, and writeToParcel flattens it in the fixed order
 * result, url, md5, message, sdPath, so anything reading it back must use that same order.
 */
public class ServiceInfo implements Parcelable {
    private int result;
    private int sdPath;

    private String url;
    private String md5;
    private String message;

    public int getSdPath() {
        return sdPath;
    }

    public void setSdPath(int sdPath) {
        this.sdPath = sdPath;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ServiceInfo() {

    }

    /**
     * Returns null for null or empty text and for text that is not a JSON object. Keys that are
     * missing come back as 0 for the ints and as an empty string for the strings, because of
     * optInt and optString. For example, {"result":1} gives result 1, sdPath 0 and empty url, md5
     * and message.
     */
    public static ServiceInfo fromJson(String jsonString) {
        ServiceInfo info = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                ServiceInfo parsed = new ServiceInfo();
                parsed.setResult(jsonObject.optInt("result"));
                parsed.setMd5(jsonObject.optString("md5"));
                parsed.setUrl(jsonObject.optString("url"));
                parsed.setMessage(jsonObject.optString("msg"));
                parsed.setSdPath(jsonObject.optInt("sd_path"));
                // The object is assigned only after every field is set, so a parse failure still
                // returns null and never a half-filled object.
                info = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(message);
        dest.writeInt(sdPath);
    }

    public static Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {

        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ServiceInfo[size];
        }

    };

}
