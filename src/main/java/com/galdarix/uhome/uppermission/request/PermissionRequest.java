/*
 * Mutable holder that carries one permission request's breakdown from the code that splits it to
 * the dialogs that show it. Nothing here sets or checks a field, so each field starts null
 * (singleRequest false) until a setter runs.
 */
package com.galdarix.uhome.uppermission.request;

import com.galdarix.uhome.uppermission.Permission;

import java.util.EnumSet;
import java.util.List;

/**
 * 一次权限申请的分解结果：申请的权限项、按组归并后的组列表，以及已允许、未允许、
 * 不再询问和本次不需申请的权限字符串。
 */
public class PermissionRequest {
    /**
     * An EnumSet keeps each permission at most once and iterates in enum declaration order.
     */
    private EnumSet<Permission> requestSet;

    private List<Permission> requestGroupList;

    /**
     * The dialogs read only this list. SinglePermissionDialog.update takes its first element, so
     * the list must not be empty there. MultiPermissionDialog copies every element in order.
     */
    private List<Permission> disAllowGroup;

    private List<String> allowed;

    private List<String> disAllowed;

    private List<String> noAskList;

    private List<String> noNeedRequestList;

    private boolean singleRequest;

    public EnumSet<Permission> getRequestSet() {
        return requestSet;
    }

    /**
     * Setters store the given collection itself, not a copy, so later changes by the caller show
     * through the getters.
     */
    public void setRequestSet(EnumSet<Permission> requestSet) {
        this.requestSet = requestSet;
    }

    public List<Permission> getRequestGroupList() {
        return requestGroupList;
    }

    public void setRequestGroupList(List<Permission> requestGroupList) {
        this.requestGroupList = requestGroupList;
    }

    public List<Permission> getDisAllowGroup() {
        return disAllowGroup;
    }

    public void setDisAllowGroup(List<Permission> disAllowGroup) {
        this.disAllowGroup = disAllowGroup;
    }

    public List<String> getAllowed() {
        return allowed;
    }

    public void setAllowed(List<String> allowed) {
        this.allowed = allowed;
    }

    public List<String> getDisAllowed() {
        return disAllowed;
    }

    public void setDisAllowed(List<String> disAllowed) {
        this.disAllowed = disAllowed;
    }

    public List<String> getNoAskList() {
        return noAskList;
    }

    public void setNoAskList(List<String> noAskList) {
        this.noAskList = noAskList;
    }

    public List<String> getNoNeedRequestList() {
        return noNeedRequestList;
    }

    public void setNoNeedRequestList(List<String> noNeedRequestList) {
        this.noNeedRequestList = noNeedRequestList;
    }

    public boolean isSingleRequest() {
        return singleRequest;
    }

    public void setSingleRequest(boolean singleRequest) {
        this.singleRequest = singleRequest;
    }
}
