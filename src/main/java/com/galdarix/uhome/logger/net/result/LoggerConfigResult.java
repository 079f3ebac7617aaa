package com.galdarix.uhome.logger.net.result;

/** Answer of secuag/getUserUploadSwitch: whether this user's log upload is switched on ("1"). */
public class LoggerConfigResult {
    private String switchStatus;

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }
}
