/*
 * Request holder with one mutable field naming the logger to create; it is null until set.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.log.request;

public class UpLogCreateLoggerParam {
    //logger  名称
    String loggerName;

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }
}
