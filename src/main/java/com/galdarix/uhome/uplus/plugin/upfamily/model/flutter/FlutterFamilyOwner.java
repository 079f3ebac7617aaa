package com.galdarix.uhome.uplus.plugin.upfamily.model.flutter;

/**
 * 家庭创建者信息 of the Flutter family model, serialized with gson. Setters only, like the other models here.
 */
public class FlutterFamilyOwner {

    private String userId;
    private String name;
    private String avatarUrl;
    private String mobile;
    private boolean virtualUserFlag;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVirtualUserFlag(boolean virtualUserFlag) {
        this.virtualUserFlag = virtualUserFlag;
    }
}
