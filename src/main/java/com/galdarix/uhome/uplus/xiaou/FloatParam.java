/*
 * Carries the accountId and sceneId that a configured page sends to the floating service, and
 * renders them as query text.
 */
package com.galdarix.uhome.uplus.xiaou;

/**
 * 浮窗各页面参数类
 *
 */
public class FloatParam {

    private String accountId;
    private String sceneId;

    public FloatParam(String accountId,String sceneId) {
        this.accountId = accountId;
        this.sceneId = sceneId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * The output follows an existing query, e.g. zhijiavip and zhijia021 give
     * &accountId=zhijiavip&sceneId=zhijia021; values are not URL-encoded, and a null field prints
     * as null.
     */
    public String toTransform() {
        return "&accountId=" + accountId +
                "&sceneId=" + sceneId;
    }

    @Override
    public String toString() {
        return "FloatParam{" +
                "accountId='" + accountId + '\'' +
                ", sceneId='" + sceneId + '\'' +
                '}';
    }
}
