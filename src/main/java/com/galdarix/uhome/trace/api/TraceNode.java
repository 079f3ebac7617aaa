/*
 * Models one trace record: a business name, protocol, node type and creation time fixed at
 * construction, plus mutable trace and span IDs, a string map of extra fields and links to related
 * nodes. Instances come only from the static factories. createNode picks a factory by
 * TraceNodeType, and each factory sets the links its type needs, so a node points back to the node
 * it answers or follows. Readers get defaults instead of nulls for the trace ID and span ID, and
 * they get a copy of the extra-field map.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.trace.service.TraceNodeType;

import java.util.HashMap;

public class TraceNode {

    /**
     * Written only through add, which refuses null keys and empty values; getExtendInfo hands out
     * a copy, so changes to a returned map never reach the node.
     */
    private final HashMap<String, String> mExtendInfo = new HashMap<>();

    private final String mBusinessName;

    private final String mProtocol;

    /**
     * Null until setTraceId; getTraceId reports it as an empty string in that case.
     */
    private String mTraceId;

    /**
     * Null or empty until setSpanId; getSpanId then reports "0.1" instead.
     */
    private String mSpanId;

    private final TraceNodeType mType;

    private final long mTimestamp;

    /**
     * Set always by the SR and CR factories, by the CS factory only when the given node is a CS,
     * and by setRelatedCSNode.
     */
    private TraceNode mRelatedCSNode;

    /**
     * Set always by createSSNode, by createCSNode only when the given node is an SR, and by
     * setRelatedSRNode.
     */
    private TraceNode mRelatedSRNode;

    /**
     * Set only by createSRNode when the node it follows is itself an SR, or through
     * setInnerSRNode.
     */
    private TraceNode mInnerSRNode;

    private TraceNode(String mBusinessName, String mProtocol, TraceNodeType type) {
        this.mBusinessName = mBusinessName;
        this.mProtocol = mProtocol;
        this.mType = type;
        this.mTimestamp = System.currentTimeMillis();
    }

    /**
     * 构造方法：生成一个类型为Client->Server的TraceNode
     *
     * @param businessName 业务名
     * @param protocol     协议
     * @return 返回构建好的业务流程的节点对象
     */
    static public TraceNode createCSNode(String businessName, String protocol) {
        return createCSNode(businessName, protocol, null);
    }

    static private TraceNode createCSNode(String businessName, String protocol, TraceNode node) {
        TraceNode csNode = new TraceNode(businessName, protocol, TraceNodeType.CS);
        // The type check comes first because switching on a null enum throws NullPointerException;
        // a null node, or a node of a type other than SR or CS, leaves both links unset.
        if (node != null && node.getType() != null) {
            switch (node.getType()) {
                case SR:
                    csNode.setRelatedSRNode(node);
                    break;
                case CS:
                    csNode.setRelatedCSNode(node);
                    break;
                default:
                    break;
            }
        }
        return csNode;
    }

    static private TraceNode createSSNode(String businessName, String protocol, TraceNode node) {
        TraceNode csNode = new TraceNode(businessName, protocol, TraceNodeType.SS);
        // The given node is stored as the related SR whatever its type, including null.
        csNode.setRelatedSRNode(node);
        return csNode;
    }

    static private TraceNode createSRNode(String businessName, String protocol, TraceNode node) {
        TraceNode srNode = new TraceNode(businessName, protocol, TraceNodeType.SR);
        srNode.setRelatedCSNode(node);
        // An SR following another SR gets that node in both fields, e.g. createNode("b", null, SR,
        // srA) makes getRelatedCSNode() and getInnerSRNode() both return srA.
        if (node != null && node.getType() == TraceNodeType.SR) {
            srNode.setInnerSRNode(node);
        }
        return srNode;
    }

    /**
     * 构造方法：生成一个类型为Client<-Server的TraceNode
     *
     * @param businessName       业务名
     * @param protocol           协议
     * @param correspondingRelay 当前节点从哪个节点跳转而来
     * @return 返回构建好的业务流程的节点对象
     */
    static public TraceNode createCRNode(String businessName, String protocol, TraceNode correspondingRelay) {
        TraceNode csNode = new TraceNode(businessName, protocol, TraceNodeType.CR);
        csNode.setRelatedCSNode(correspondingRelay);

        return csNode;
    }

    static public TraceNode createNode(String businessName, String protocol, TraceNodeType type, TraceNode node) {
        // type must not be null, since switching on a null enum throws NullPointerException; any
        // type not matched falls back to a CS node.
        switch (type) {
            case SR:
                return createSRNode(businessName, protocol, node);
            case CS:
                return createCSNode(businessName, protocol, node);
            case CR:
                return createCRNode(businessName, protocol, node);
            case SS:
                return createSSNode(businessName, protocol, node);
            default:
                return createCSNode(businessName, protocol, node);
        }
    }


    /**
     * 获取业务名
     *
     * @return 返回业务名
     */
    public String getBusinessName() {
        return mBusinessName;
    }

    /**
     * 获取协议
     *
     * @return 返回协议
     */
    public String getProtocol() {
        return mProtocol;
    }

    /**
     * 获取跟踪ID
     *
     * @return 返回执行后的跟踪ID
     */
    public String getTraceId() {
        return mTraceId == null ? "" : mTraceId;
    }

    /**
     * 设置跟踪ID
     *
     * @param mTraceId 跟踪ID
     */
    public void setTraceId(String mTraceId) {
        this.mTraceId = mTraceId;
    }

    /**
     * 获取跨度ID
     *
     * @return 返回执行后的跨度ID
     */
    public String getSpanId() {
        if (TextUtils.isEmpty(mSpanId)) {
            return "0.1";
        }
        return mSpanId;
    }

    /**
     * 设置跨度ID
     *
     * @param spanId 跨度ID
     */
    public void setSpanId(String spanId) {
        mSpanId = spanId;
    }

    /**
     * 获取扩展所有的信息
     *
     * @return 返回所有的扩展信息
     */
    public HashMap<String, String> getExtendInfo() {
        return new HashMap<>(mExtendInfo);
    }

    /**
     * 获取追踪节点的类型
     *
     * @return 返回追踪节点的类型
     */
    public TraceNodeType getType() {
        return mType;
    }

    /**
     * 获取生成时间
     *
     * @return 返回生成的时间
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * 添加扩展信息
     *
     * @param key   名称
     * @param value 值
     */
    public void add(String key, String value) {
        // A null key or an empty value is logged as an error and dropped, so a caller passing an
        // unset token or app ID gets no entry for it; a repeated key overwrites the earlier value.
        if (key == null || TextUtils.isEmpty(value)) {
            uSDKLogger.e("TraceNode add error: key = %s, value = %s", key, value);
            return;
        }
        mExtendInfo.put(key, value);
    }

    /**
     * 设置同一功能Server->Server时关联的Client->Server的TraceNode
     *
     * @param relatedCSNode 关联的Client->Server的TraceNode
     */
    public void setRelatedCSNode(TraceNode relatedCSNode) {
        mRelatedCSNode = relatedCSNode;
    }

    /**
     * 获取同一功能Server->Server时关联的Client->Server的TraceNode
     *
     * @return 返回关联的Client->Server的TraceNode
     */
    public TraceNode getRelatedCSNode() {
        return mRelatedCSNode;
    }

    public TraceNode getRelatedSRNode() {
        return mRelatedSRNode;
    }

    public void setRelatedSRNode(TraceNode relatedSRNode) {
        mRelatedSRNode = relatedSRNode;
    }

    public TraceNode getInnerSRNode() {
        return mInnerSRNode;
    }

    public void setInnerSRNode(TraceNode innerSRNode) {
        mInnerSRNode = innerSRNode;
    }

    private String mCustomTraceId;

    /**
     * Kept apart from mTraceId: getCustomTraceId returns null when unset, with no empty-string
     * default, and toString leaves it out.
     */
    public void setCustomTraceId(String customTraceId) {
        mCustomTraceId = customTraceId;
    }

    public String getCustomTraceId() {
        return mCustomTraceId;
    }

    @Override
    public String toString() {
        // Related nodes are printed by span ID only, so a node never prints the chain behind it;
        // an unset span ID there shows as "0.1".
        return "TraceNode{" +
                "mBusinessName=" + mBusinessName +
                ", mProtocol=" + mProtocol +
                ", mExtendInfo=" + mExtendInfo +
                ", mTraceId=" + mTraceId +
                ", mSpanId=" + mSpanId +
                ", mType=" + mType +
                ", mRelatedCSNode=" + (mRelatedCSNode == null ? "null" : mRelatedCSNode.getSpanId()) +
                ", mRelatedSRNode=" + (mRelatedSRNode == null ? "null" : mRelatedSRNode.getSpanId()) +
                '}';
    }
}
