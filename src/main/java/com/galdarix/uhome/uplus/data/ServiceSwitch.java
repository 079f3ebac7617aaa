/*
 * Serializable holder for a named switch with a text type and an integer status. It stores the
 * values as given and does not interpret the status.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

public class ServiceSwitch implements Serializable {

    private static final long serialVersionUID = 4852820643695931439L;
    private String name;

    @Override
    public String toString() {
        // Labels switchType as "type" in the output.
        return "ServiceSwitch [name=" + name + ", type=" + switchType
                + ", status=" + status + "]";
    }

    private String switchType;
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

    public void setSwitchType(String type) {
        this.switchType = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
