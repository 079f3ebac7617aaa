/*
 * Mutable domain form of one delivery address, filled by UserAddrData.toUserAddr through the
 * setters and read through the UserAddr getters. Fields start null or false, except the address
 * detail, which starts as an empty AddrInfoImpl.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.AddrInfo;

/**
 * 用户的一个收货地址.
 */
public class UserAddrImpl implements UserAddr {
    private String addrId;
    private String userId;
    private String tag;
    private String source;
    /**
     * Both flags default to false, so an address that is never marked stays neither default nor
     * service.
     */
    private boolean isDefault;
    private boolean isService;
    private String receiverName;
    private String receiverMobile;
    private String email;
    /**
     * Starts as an empty AddrInfoImpl, so getAddrInfo returns an object even when no detail was
     * set. Only setAddrInfo(null) makes it null.
     */
    private AddrInfo addrInfo = new AddrInfoImpl();

    @Override
    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public boolean isService() {
        return isService;
    }

    public void setService(boolean isService) {
        this.isService = isService;
    }

    @Override
    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    @Override
    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public AddrInfo getAddrInfo() {
        return addrInfo;
    }

    /**
     * Stores the given object itself, so later changes the caller makes to it show through
     * getAddrInfo.
     */
    public void setAddrInfo(AddrInfo addrInfo) {
        this.addrInfo = addrInfo;
    }

}
