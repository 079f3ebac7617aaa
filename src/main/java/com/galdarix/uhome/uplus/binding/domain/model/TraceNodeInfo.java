package com.galdarix.uhome.uplus.binding.domain.model;

/**
 * Holds the bound name of a followed device and a flag telling whether to follow its trace node.
 * The flag reads false until it is set.
 */
public class TraceNodeInfo {
    private String bName;
    private boolean isNeedTraceNode;

    /**
     * 关注设备返回
     */
    public boolean isNeedTraceNode() {
        return isNeedTraceNode;
    }

    /**
     * 关注设备返回
     */
    public void setNeedTraceNode(boolean needTraceNode) {
        isNeedTraceNode = needTraceNode;
    }

    /**
     * 关注设备的绑定名称
     */
    public String getbName() {
        return bName;
    }

    /**
     * 关注设备的绑定名称
     */
    public void setbName(String bName) {
        this.bName = bName;
    }
}
