/*
 * Groups an IP string, an error number and a list of UnconnectedDevInfo entries into one mutable
 * value, set and read through plain accessors.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.uhome.search.json.notify.UnconnectedDevInfo;

import java.util.List;

public class UnconnDevResult {
    private String ip;
    private int errNo;
    private List<UnconnectedDevInfo> infos;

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

    /**
     * Stores the given list reference itself, so later changes to that list show through getInfos.
     */
    public void setInfos(List<UnconnectedDevInfo> infos) {
        this.infos = infos;
    }

    @Override
    public String toString() {
        return "UnConnDevDto{" +
                "ip='" + ip + '\'' +
                ", errNo=" + errNo +
                ", infos=" + infos +
                '}';
    }
}
