/*
 * Carries the result of a search for unconnected devices: the ip, an errNo, and the list of
 * UnconnectedDevInfo entries, each filled from its JSON key. getNotifyHandler supplies the handler
 * that processes it.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.UnconnectedSearchHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.List;

public class UnconnectedDevSearchNotify extends BasicNotify {
    @JSONField(name = "ip")
    private String ip;
    @JSONField(name = "errNo")
    private int errNo;
    /**
     * infos is null until set; getInfos returns this same list object, so changes made through it
     * affect this notify.
     */
    @JSONField(name = "infos")
    private List<UnconnectedDevInfo> infos;

    /**
     * Constructs a new UnconnectedSearchHandler on each call rather than reusing one.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new UnconnectedSearchHandler();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public List<UnconnectedDevInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<UnconnectedDevInfo> infos) {
        this.infos = infos;
    }

    @Override
    public String toString() {
        return "UnconnectedDevSearchNotify{" +
                "ip='" + ip + '\'' +
                ", errNo=" + errNo +
                ", infos=" + infos +
                '}';
    }
}
