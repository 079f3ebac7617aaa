/*
 * Serializable switch record whose setters store any status unchecked, so values other than 0 and
 * 1 pass through.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import java.io.Serializable;

/**
 * desc   : 服务开关对象
 */
public class ServiceSwitch implements Serializable {

    private static final long serialVersionUID = 4852820643695931439L;

    // 开关名称
    private String name;
    // 开关类型
    private String switchType;
    // 状态 1 开启  0 关闭
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints the fields in a fixed bracket form. For name A, type B and status 1 it yields
     * ServiceSwitch [name=A, type=B, status=1], and null fields print as null.
     */
    @Override
    public String toString() {
        return "ServiceSwitch [name="
                + name
                + ", type="
                + switchType
                + ", status="
                + status
                + "]";
    }

}
