/*
 * Holds one trace event: fixed identity fields set by the constructor plus a string-to-string map
 * of extra fields. Producers fill the map through add, which skips unusable pairs, and readers get
 * a copy of the map.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.HashMap;

public class DITraceNode {
    /**
     * Null after construction until setTraceId assigns it.
     */
    private String mTraceId;
    private String mBusinessId;
    private String mBusinessName;
    private String mCode;
    private String mDeviceId;
    private String mVersion;
    /**
     * Every value is a string; callers convert numbers and JSON before adding them.
     */
    private HashMap<String, String> mExtendInfo;

    public DITraceNode(String businessId, String businessName, String deviceId, String code, String version){
        mBusinessId = businessId;
        mBusinessName = businessName;
        mDeviceId = deviceId;
        mCode = code;
        mVersion = version;
        mExtendInfo = new HashMap<>();
    }

    public void setCode(String code) {
        this.mCode = code;
    }

		public void setBusinessName(String businessName) {
				mBusinessName = businessName;
		}

    public String getBusinessId() {
        return mBusinessId;
    }

    public String getCode() {
        return mCode;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getBusinessName() {
        return mBusinessName;
    }

    public String getVersion() {
        return mVersion;
    }

    public HashMap<String, String> getExtendInfo() {
        // Returns a copy, so changes by the caller never reach the node's own map.
        return new HashMap<>(mExtendInfo);
    }

    public String getTraceId() {
        return mTraceId;
    }

    /**
     * Package-private, so only code in this package can assign the trace id.
     */
    void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public void add(String key, String value){
        // A null key or a null or empty value is logged and skipped; it does not throw. A
        // duplicate key overwrites the earlier value.
        if(key == null || TextUtils.isEmpty(value)){
            uSDKLogger.e("DITraceNode add error: key = %s, value = %s", key , value);
            return;
        }
        mExtendInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "DITraceNode{" +
                "mTraceId=" + mTraceId +
                ", mBusinessId=" + mBusinessId +
                ", mCode=" + mCode +
                ", mDeviceId=" + mDeviceId +
                ", mBusinessName=" + mBusinessName +
                ", mVersion=" + mVersion +
                ", mExtendInfo=" + mExtendInfo +
                '}';
    }
}
