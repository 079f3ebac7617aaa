/*
 * A plain holder of one user's values with a getter and setter for each field. Every setter stores
 * the value as given, with no checks or copying. Unset fields keep Java defaults: false for the
 * flags, null for the strings, and 0.0 for the coordinates.
 */
package com.galdarix.uhome.uplus.plugin.user;

/**
 * The user as the user plugin hands it to a page: what a UpUserProxy fills in from the app's own
 * login state and UpUserPlugin writes into its answer, field by field.
 */
public class UpUser {

    /**
     * success and login are separate flags, so an answer can succeed while reporting a user who is
     * not logged in.
     */
    private boolean success;

    private boolean login;

    private String userId;

    private String accessToken;

    private String appName;

    private String phoneNumber;

    private String clientId;

    private String sdToken;

    private String coSessionId;

    private String offUserId;

    /**
     * lat and lng stay 0.0 until set, so a location that was never filled in reads as 0.0, 0.0.
     */
    private double lat;

    private double lng;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSdToken() {
        return sdToken;
    }

    public void setSdToken(String sdToken) {
        this.sdToken = sdToken;
    }

    public String getCoSessionId() {
        return coSessionId;
    }

    public void setCoSessionId(String coSessionId) {
        this.coSessionId = coSessionId;
    }

    public String getOffUserId() {
        return offUserId;
    }

    public void setOffUserId(String offUserId) {
        this.offUserId = offUserId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
