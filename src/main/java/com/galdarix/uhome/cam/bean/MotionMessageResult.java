/*
 * Serializable wrapper for a list of MotionMessageBean entries; the list is null until set and is
 * stored and returned as given.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;
import java.util.List;

public class MotionMessageResult implements Serializable {
    private static final long serialVersionUID = -6978646749590568426L;
    private List<MotionMessageBean> datas;

    public List<MotionMessageBean> getDatas() {
        return datas;
    }

    public void setDatas(List<MotionMessageBean> datas) {
        this.datas = datas;
    }

}
