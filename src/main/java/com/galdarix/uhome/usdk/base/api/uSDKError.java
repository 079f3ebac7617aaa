/*
 * Holds an SDK error as a numeric code with an optional reason code, description, failure reason
 * and a string-to-string map of extra details. equals and hashCode look only at code, so two
 * errors with different descriptions compare equal. sameAs also accepts an ErrorConst and compares
 * it by its error id. getExtendedString turns the extra details into JSON only for three parameter
 * and network-related codes.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.json.JSON;

import java.util.HashMap;
import java.util.Objects;

public class uSDKError {

    /**
     * One instance shared by all callers. Calling a setter on it changes it for every holder.
     */
    public static final uSDKError RET_USDK_OK = ErrorConst.RET_USDK_OK.toError();

    private volatile int code;

    private volatile int reasonCode;

    private String description;

    private String failureReason;

    /**
     * Starts empty. If setExtendedInfo passes null, both put methods do nothing from then on and
     * getExtended returns null.
     */
    private HashMap<String, String> extendedInfo = new HashMap<>();

    public uSDKError() {
    }

    public uSDKError(int code) {
        this.code = code;
    }

    public uSDKError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static uSDKError newError(int code, String description) {
        return new uSDKError(code, description);
    }


    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int code) {
        this.reasonCode = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public HashMap<String, String> getExtendedInfo() {
        return extendedInfo;
    }

    public void setExtendedInfo(HashMap<String, String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    /**
     * Stores the text under the fixed key "reason", replacing any earlier reason.
     */
    public void put(String extendedInfo) {
        if (this.extendedInfo != null) {
            this.extendedInfo.put("reason", extendedInfo);
        }
    }

    public void put(String key, String value) {
        if (extendedInfo != null) {
            extendedInfo.put(key, value);
        }
    }

    public String getExtended(String key) {
        return extendedInfo != null ? extendedInfo.get(key) : null;
    }

    /**
     * Returns "" when the map is null or empty, or when code is not one of the three listed
     * ErrorConst ids. For example, an ERR_USDK_INVALID_PARAM error with {"reason":"x"} gives that
     * map as JSON text.
     */
    public String getExtendedString(){
		/*
		这边获取的值，如果没有为空
		 */
        if(extendedInfo == null || extendedInfo.size() == 0){
            return "";
        }else {
            if((code == ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId() || code == ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.getErrorId() || code == ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT.getErrorId())) {
                return JSON.toJSONString(extendedInfo);
            }else{
                return "";
            }
        }
    }

    /**
     * An ErrorConst matches by id and a uSDKError matches by code. Any other type falls through to
     * equals, which for a non-uSDKError means identity through Object.equals.
     */
    public boolean sameAs(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof ErrorConst) {
            return ((ErrorConst) o).getErrorId() == getCode();
        }
        if (o instanceof uSDKError) {
            return ((uSDKError) o).getCode() == getCode();
        }
        return this.equals(o);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Only code is compared, so reasonCode, description and extended info have no effect on
        // equality.
        if (o instanceof uSDKError) {
            return ((uSDKError) o).getCode() == getCode();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hashes code alone, which keeps it consistent with equals.
        return Objects.hash(code);
    }

    @Override
    public String toString() {
        // reasonCode is not included in this text.
        return "uSDKError{" +
                "code=" + code +
                ", description=" + description +
                ", failureReason=" + failureReason +
                ", extendedInfo=" + extendedInfo +
                '}';
    }
}
