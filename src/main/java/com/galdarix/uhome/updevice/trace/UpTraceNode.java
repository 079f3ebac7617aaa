package com.galdarix.uhome.updevice.trace;

import com.galdarix.uhome.trace.api.TraceNode;

import java.util.Map;

/**
 * 用于管理每个trace链的信息，描述了当前trace的一些基本属性内容.
 *
 * <p>通过{@link #createCsNode(String, String)}或{@link #createCrNode(String, String, UpTraceNode)}创建对象.
 */
public class UpTraceNode {
    /**
     * The same wrapped node for the whole lifetime. The setters and putExtendInfo change it in
     * place, so the node passed to addTraceNode carries every change made to it.
     */
    private final TraceNode traceNode;

    /**
     * Private, so instances come only from createCsNode and createCrNode.
     */
    private UpTraceNode(TraceNode traceNode) {
        this.traceNode = traceNode;
    }

    /**
     * Exposes the wrapped node so that UpTraceImpl.addTraceNode can pass it to Trace.
     */
    public TraceNode getTraceNode() {
        return traceNode;
    }

    /**
     * 获取当前追踪的业务名称.
     *
     * @return business name.
     */
    public String getBusinessName() {
        return traceNode.getBusinessName();
    }

    /**
     * 获取当前追踪的业务所用的传输协议.
     *
     * @return protocol.
     */
    public String getProtocol() {
        return traceNode.getProtocol();
    }

    /**
     * 获取当前的扩展信息.
     *
     * @return extend info.
     */
    public Map<String, String> getExtendInfo() {
        return traceNode.getExtendInfo();
    }

    /**
     * 增加扩展信息.
     *
     * @param key 键值
     * @param value 对应值
     */
    public void putExtendInfo(String key, String value) {
        // Writes through to the wrapped node, so getExtendInfo shows the new entry.
        traceNode.add(key, value);
    }

    /**
     * 获取当前trace的唯一标识.
     *
     * @return trace id.
     */
    public String getTraceId() {
        return traceNode.getTraceId();
    }

    /**
     * 设置当前trace的唯一标识.
     *
     * @param traceId 标识
     */
    public void setTraceId(String traceId) {
        traceNode.setTraceId(traceId);
    }

    /**
     * 获取当前trace下的SpanId.
     *
     * @return span id.
     */
    public String getSpanId() {
        return traceNode.getSpanId();
    }

    /**
     * 设置SpanId.
     *
     * @param uSpanId 标识
     */
    public void setSpanId(String uSpanId) {
        traceNode.setSpanId(uSpanId);
    }

    @Override
    public String toString() {
        return "UpTraceNode{" +
                "traceNode=" + traceNode +
                '}';
    }

    /**
     * 创建CS节点.
     *
     * @param businessName 业务名称
     * @param protocol 协议名称
     * @return trace节点.
     */
    public static UpTraceNode createCsNode(String businessName, String protocol) {
        // A CS node stands alone. A CR node is created later against it.
        TraceNode traceNode = TraceNode.createCSNode(businessName, protocol);
        return new UpTraceNode(traceNode);
    }

    /**
     * 创建CR节点
     *
     * @param businessName 业务名称
     * @param protocol 协议名称
     * @param relatedCsNode 此trace同一链路的CS类型的节点
     * @return trace节点.
     */
    public static UpTraceNode createCrNode(
            String businessName, String protocol, UpTraceNode relatedCsNode) {
        // relatedCsNode must not be null. Its wrapped node is passed so the CR node belongs to the
        // same link as that CS node.
        TraceNode traceNode = TraceNode.createCRNode(
                businessName, protocol, relatedCsNode.getTraceNode());
        return new UpTraceNode(traceNode);
    }
}
