/*
 * Wraps an HDSwitchGroupMessage as the result of switching whether a group's messages are
 * received.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 社区群是否接收群消息.
 */

public class UplusSwitchGroupMessage extends UplusResult {


    /** 群是否接受消息. */
    private HDSwitchGroupMessage hdSwitchGroupMessage;

    /**
     * Leaves hdSwitchGroupMessage null until the setter or the other constructor supplies one.
     */
    public UplusSwitchGroupMessage() {
    }

    public UplusSwitchGroupMessage(HDSwitchGroupMessage groupMessage) {
        hdSwitchGroupMessage = groupMessage;
    }

    public HDSwitchGroupMessage getHdSwitchGroupMessage() {
        return hdSwitchGroupMessage;
    }

    public void setHdSwitchGroupMessage(HDSwitchGroupMessage hdSwitchGroupMessage) {
        this.hdSwitchGroupMessage = hdSwitchGroupMessage;
    }


}
