/*
 * Step kinds of a trace node; span id and span logic branch on CS, SR, SS and CR.
 */
package com.galdarix.uhome.trace.service;

public enum TraceNodeType {

    /**
     * 客户端发送请求，跟踪节点类型。
     */
    CS,

    /**
     * 服务端收到请求，跟踪节点类型。
     */
    SR,

    /**
     * 服务端发送响应，跟踪节点类型。
     */
    SS,

    /**
     * 客户端收到服务端响应，跟踪节点类型。
     */
    CR,

    DI
}
