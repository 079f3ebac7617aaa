/*
 * Turns a trace callback notify into a DITraceNode and attaches it to a trace. The timestamp is
 * taken on receipt, while the node is built inside the lambda passed to TraceUtils.lazyTrace. A
 * missing business id becomes "common", and a missing trace id leads to a fresh DI trace instead
 * of one created from that id. The node combines notify fields with host build info, the SDK
 * version and the current user id.
 */
package com.galdarix.uhome.control.base.handler;

import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.control.base.json.notify.UcomTraceCbNotify;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

public class UcomTraceNotifyHandler extends NotifyHandler {

    //业务id为空时的默认值
    private static final String DEFAULT_BID = "common";

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        uSDKLogger.d("UcomTraceCbNotifyHandler : %s", basicNotify);

        // The time is captured before lazyTrace, so the ts field does not depend on when the
        // builder lambda actually runs.
        final long timestamp = System.currentTimeMillis();
        // The cast is inside the lambda, so a notify of the wrong type fails only when the builder
        // is invoked.
        TraceUtils.lazyTrace(() -> buildTraceNode((UcomTraceCbNotify) basicNotify, timestamp));
    }

    private void buildTraceNode(UcomTraceCbNotify notify, final long timestamp) {
        if (notify == null) {
            return;
        }
        //空值处理一下，按普通情况处理
        final String bid = TextUtils.isEmpty(notify.getbId()) ? DEFAULT_BID : notify.getbId();

        // An empty trace id uses createDITrace; otherwise createTrace gets the id and the resolved
        // bid. If either returns null, no node is built.
        Trace trace = TextUtils.isEmpty(notify.getTraceId()) ?
                Trace.createDITrace() : Trace.createTrace(notify.getTraceId(), bid);
        if (trace == null) {
            return;
        }

        DITraceNode diTraceNode = new DITraceNode(bid, notify.getbName(),
                notify.getDevId(), String.valueOf(notify.getCode()), VersionManager.getInstance().getSDKVersion());
        diTraceNode.add("sys", TraceNodeSystem.USDK.name());
        diTraceNode.add("bId", bid);
        diTraceNode.add("prot", notify.getProt());
        // Joins the host brand and model with a pipe, giving "BRAND|MODEL".
        diTraceNode.add("mdl", String.format("%s|%s", android.os.Build.BRAND, android.os.Build.MODEL));//当前主机的品牌，设备名称
        diTraceNode.add("mver", android.os.Build.VERSION.RELEASE);//发布者为当前的主机生成构建的可视化版本值
        diTraceNode.add("subSys", notify.getSubSys());
        diTraceNode.add("bName", notify.getbName());
        diTraceNode.add("dId", notify.getDevId());
        diTraceNode.add("exp", notify.getExp());
        diTraceNode.add("code", String.valueOf(notify.getCode()));
        JSONObject ipm = new JSONObject();
        //产品typeId
        ipm.put("typeid", notify.getUplusId() == null ? "" : notify.getUplusId());
        diTraceNode.add("ipm", ipm.toJSONString());
        diTraceNode.add("span", notify.getSpan());
        // ts is the receipt time in epoch milliseconds, written as a decimal string.
        diTraceNode.add("ts", timestamp + "");
        diTraceNode.add("uId", SDKRuntime.getInstance().getUserId());
        diTraceNode.add("args", notify.getArgs());

        trace.addDITraceNode(diTraceNode);
    }
}
