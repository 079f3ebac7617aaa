/*
 * Error value carrying a numeric code, texts, a reason code and a string map of extra details.
 * Equality and hashing use only code, so two errors with code 5 but different descriptions are
 * equal and hash alike. sameAs widens this to ErrorConst by comparing its error id, and
 * RET_USDK_OK gives a shared success instance built from ErrorConst.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk;

import com.galdarix.uhome.uplus.pluginapi.usdk.enums.ErrorConst;

import java.util.HashMap;
import java.util.Objects;

public class uSDKError {
    /**
     * volatile makes a write from one thread visible to reads in other threads; the non-volatile
     * fields have no such guarantee.
     */
    private volatile int code;
    private String description;
    private String failureReason;
    /**
     * Starts empty but can be replaced with null through setExtendedInfo, which is why put and
     * getExtended check it.
     */
    private HashMap<String, String> extendedInfo = new HashMap<>();
    private volatile int reasonCode;

    public uSDKError() {

    }

    public uSDKError(int code) {
        this.code = code;
    }

    public uSDKError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static uSDKError newError(int code, String desc) {
        return new uSDKError(code, desc);
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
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

    /**
     * Returns the live map, so changes made by the caller show in this error.
     */
    public HashMap<String, String> getExtendedInfo() {
        return extendedInfo;
    }

    public void setExtendedInfo(HashMap<String, String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    /**
     * When the map is null the pair is silently dropped.
     */
    public void put(String key, String value) {
        if (extendedInfo != null) {
            extendedInfo.put(key, value);
        }
    }

    public String getExtended(String key) {
        if (extendedInfo != null) {
            return extendedInfo.get(key);
        }
        return null;
    }

    public boolean sameAs(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ErrorConst) {
            ErrorConst err = (ErrorConst) obj;
            return err.getErrorId() == this.getCode();
        } else if (obj instanceof uSDKError) {
            uSDKError error = (uSDKError) obj;
            return error.getCode() == this.getCode();
        }

        // Any other type falls to equals, which for objects that are not uSDKError uses identity
        // and so returns false.
        return equals(obj);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof uSDKError) {
            uSDKError error = (uSDKError) obj;
            return error.getCode() == this.getCode();
        }
        return super.equals(obj);
    }


    @Override
    public int hashCode() {
        // Hashes code alone to stay consistent with equals.
        return Objects.hash(code);
    }

    public static final uSDKError RET_USDK_OK = ErrorConst.RET_USDK_OK.toError();

    @Override
    public String toString() {
        // reasonCode is left out of the text.
        return "uSDKError{" +
                "code=" + code +
                ", description=" + description +
                ", failureReason=" + failureReason +
                ", extendedInfo=" + extendedInfo +
                '}';
    }
}
