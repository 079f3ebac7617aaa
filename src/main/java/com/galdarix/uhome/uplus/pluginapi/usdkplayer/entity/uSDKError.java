/*
 * Carries an error code plus an optional reason code, description, failure reason and a string map
 * of extra details, and is the failure value handed to the player callbacks. Equality and hashing
 * use only the code, so two errors with the same code but different descriptions compare equal and
 * count as one entry in a hash set. sameAs widens this so an ErrorConst also matches when its
 * error id equals the code.
 */
package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

import java.util.HashMap;
import java.util.Objects;

public class uSDKError {

    /**
     * A single instance built once when the class loads, so anything stored through its public
     * setters is seen by every holder of this constant.
     */
    public final static uSDKError RET_USDK_OK = ErrorConst.RET_USDK_OK.toError();

    /**
     * reason Code
     */
    private volatile int reasonCode;
    /**
     * error code
     */
    private volatile int code;
    /**
     * description
     */
    private String description;
    /**
     * failure reason
     */
    private String failureReason;
    /**
     * extended information
     */
    private HashMap<String, String> extendedInfo = new HashMap<>();

    public static uSDKError newError(int code, String message) {
        return new uSDKError(code, message);
    }

    public uSDKError() {
    }

    public uSDKError(int code) {
        this.code = code;
    }

    public uSDKError(int code, String description) {
        this.code = code;
        this.description = description;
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

    public HashMap<String, String> getExtendedInfo() {
        return extendedInfo;
    }

    public void setExtendedInfo(HashMap<String, String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    /**
     * Does nothing if setExtendedInfo(null) has replaced the map.
     */
    public void put(String key, String value) {
        if (extendedInfo != null) extendedInfo.put(key, value);
    }

    /**
     * Returns null both for a missing key and when the map is null.
     */
    public String getExtended(String key) {
        return extendedInfo != null ? extendedInfo.get(key) : null;
    }

    /**
     * Matches an ErrorConst by its error id and another uSDKError by code; any other type falls
     * back to equals, which for such objects is plain identity.
     */
    public boolean sameAs(Object other) {
        if (other == null) return false;
        if (other instanceof ErrorConst) return ((ErrorConst) other).getErrorId() == getCode();
        if (other instanceof uSDKError) return ((uSDKError) other).getCode() == getCode();
        return equals(other);
    }

    @Override
    public boolean equals(Object otherObject) {
        if (otherObject == null) return false;
        if (otherObject instanceof uSDKError) // same code
            return ((uSDKError)otherObject).getCode() == getCode();
        return super.equals(otherObject);
    }

    /**
     * Hashes only code so that errors equal by code also share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(code);
    }

    @Override
    public String toString() {
        return "uSDKError{" +
                "code=" + code +
                ", description=" + description +
                ", failureReason=" + failureReason +
                ", extendedInfo=" + extendedInfo +
                '}';
    }
}
