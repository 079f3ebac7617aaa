/*
 * Request holder pairing a logger name with the message to log; both fields are package-visible,
 * mutable and null until set.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.log.request;

public class UpLogParam {
    //logger  名称
    String loggerName;
    //logger 信息
    String msg;

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
