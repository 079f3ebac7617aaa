/*
 * Holds one set of trace fields, which can only be built through the nested Builder, and sends
 * them through the TraceFactory singleton. A start entity comes from newBuilder, and send returns
 * the TraceNode created for it, which is also kept in relatedNode. newEndTraceEntityBuilder then
 * gives a Builder preloaded with that node, so the closing entity is linked to the one that began
 * the operation. DI entities go through sendDI with a trace id and target type instead, and each
 * send method throws for the other kind of step.
 */
package com.galdarix.uhome.trace.api;

import android.text.TextUtils;

import com.galdarix.uhome.trace.exception.CallTraceSDKException;
import com.galdarix.uhome.trace.service.TraceNodeType;

import java.util.HashMap;
import java.util.Map;

public class TraceEntity {

    /**
     * Copied from the builder, then replaced by the node that send returns;
     * newEndTraceEntityBuilder requires it to be non-null.
     */
    private TraceNode relatedNode;// 关联的节点

    /**
     * Decides which send method is allowed: a DI step only through sendDI, every other step only
     * through send.
     */
    private TraceNodeType step; //节点类型

    private String deviceId;// 被操作设备ID

    private String mac;// 被操作设备MAC地址

    private String bName;// 必填//操作名称

    private String typeCode;// 被操作设备类型Code

    private String userId;// 用户ID

    private String bcode;// 被操作设备型号code

    /**
     * The integer fields isnp, dmth, scm and proc hold -1 when the builder's setter was never
     * called.
     */
    private int isnp; //(-1)是否标准协议

    private String qrno;// 二维码

    private int dmth;// 操作类型(-1)

    private String prot;// 必填//协议类型

    private String ipm;// 输入参数

    private String rrt;// 结果回传

    private String ver;// SDK的版本号

    private int scm;// (-1)密钥协商

    private String spdev;// 子类设备型号

    private String prdtype;// 产品类型

    private String apptypeCode;// APP类型Code

    private int proc;// (-1)处理流程

    private String sys;// 操作系统信息

    private String code;// 返回码

    private String aid;// 应用ID

    private String mver;// Moudle的版本号

    private String parentTID;// 关联点TID

    /**
     * This is the builder's own map, assigned without copying, so add calls on the same builder
     * after build still change this entity's backup.
     */
    private Map<String, String> backup;

    /**
     * Private, so an entity exists only after Builder.build has checked bName, step and prot.
     */
    private TraceEntity(Builder builder) {
        this.relatedNode = builder.relatedNode;
        this.step = builder.step;
        this.deviceId = builder.deviceId;
        this.mac = builder.mac;
        this.bName = builder.bName;
        this.typeCode = builder.typeCode;
        this.userId = builder.userId;
        this.bcode = builder.bcode;
        this.isnp = builder.isnp;
        this.qrno = builder.qrno;
        this.dmth = builder.dmth;
        this.prot = builder.prot;
        this.ipm = builder.ipm;
        this.rrt = builder.rrt;
        this.ver = builder.ver;
        this.scm = builder.scm;
        this.spdev = builder.spdev;
        this.prdtype = builder.prdtype;
        this.apptypeCode = builder.apptypeCode;
        this.proc = builder.proc;
        this.sys = builder.sys;
        this.code = builder.code;
        this.aid = builder.aid;
        this.mver = builder.mver;
        this.parentTID = builder.parentTID;
        this.backup = builder.backup;
    }

    public TraceNode getRelatedNode() {
        return relatedNode;
    }

    public TraceNodeType getStep() {
        return step;
    }

    public String getDid() {
        return deviceId;
    }

    public String getMac() {
        return mac;
    }

    public String getbName() {
        return bName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getuId() {
        return userId;
    }

    public String getBcode() {
        return bcode;
    }

    public int getIsnp() {
        return isnp;
    }

    public String getQrno() {
        return qrno;
    }

    public int getDmth() {
        return dmth;
    }

    public String getProt() {
        return prot;
    }

    public String getIpm() {
        return ipm;
    }

    public String getRrt() {
        return rrt;
    }

    public String getVer() {
        return ver;
    }

    public int getScm() {
        return scm;
    }

    public String getSpdev() {
        return spdev;
    }

    public String getPrdtype() {
        return prdtype;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }

    public int getProc() {
        return proc;
    }

    public String getSys() {
        return sys;
    }

    public String getCode() {
        return code;
    }

    public String getAid() {
        return aid;
    }

    public String getMver() {
        return mver;
    }

    public String getParentTID() {
        return parentTID;
    }

    public Map<String, String> getBackup() {
        return backup;
    }

    public TraceNode send(Trace trace) throws CallTraceSDKException {

        // A DI entity throws here before anything is sent.
        if (step == TraceNodeType.DI) {
            throw new CallTraceSDKException("call method sendDI(traceId) instead!");
        }
        // The returned node overwrites relatedNode, so after two send calls only the later node is
        // used by end builders.
        this.relatedNode = TraceFactory.getSingleInstance().appSend(trace, this);
        return relatedNode;
    }

    public int sendDI(String traceId, String targetType) throws CallTraceSDKException {
        // Any non-DI step throws; the int result of appSendDI is returned unchanged.
        if (step != TraceNodeType.DI) {
            throw new CallTraceSDKException("call method send() instead!");
        }

        return TraceFactory.getSingleInstance().appSendDI(this, traceId, targetType);
    }

    /**
     * 构建一个endTraceEntity
     */
    public Builder newEndTraceEntityBuilder(TraceNodeType step, String prot) throws CallTraceSDKException {
        // Reuses this entity's bName, so the end entity reports the same operation name as the
        // start.
        return newEndTraceEntityBuilder(getbName(), step, prot);
    }

    /**
     * 构建一个endTraceEntity
     */
    public Builder newEndTraceEntityBuilder(String bName, TraceNodeType step, String prot) throws CallTraceSDKException {
        // relatedNode is set by send, or copied in when this entity was itself built from an end
        // builder.
        if (relatedNode == null) {
            throw new CallTraceSDKException("call send first!");
        }

        // bName is not checked here; an empty name still fails later, in build.
        if (step == null || TextUtils.isEmpty(prot)) {
            throw new CallTraceSDKException("params [step] and [prot] is required!");
        }
        Builder builder = newBuilder(bName, step, prot);
        // Passing this entity's node to the new builder is what ties the end entity to its start.
        builder.relatedNode = this.relatedNode;
        return builder;
    }

    public static Builder newBuilder(String bName, TraceNodeType step, String prot) {
        // No checks are made here; validation is left to build.
        return new Builder(bName, step, prot);
    }

    /**
     * Collects fields through chained setters that each return this. Only bName, step and prot are
     * required, and they are checked in build.
     */
    public static class Builder {

        private String bName;// 必填//操作名称

        private TraceNodeType step;

        private String prot;// 必填//协议类型

        private String deviceId;

        private String mac;

        private String nfcCode;

        private String hwProductId;

        private String typeCode;

        private String hwUserId;

        private String userId;

        private String bcode;

        private int isnp = -1;

        private String qrno;

        private int dmth = -1;

        private String ipm;

        private String rrt;

        private String ver;

        private int scm = -1;

        private String spdev;

        private String prdtype;

        private String apptypeCode;

        private int proc = -1;

        private String sys;

        private String code;

        private String aid;

        private String mver;

        private String parentTID;

        private Map<String, String> backup;

        /**
         * Null unless newEndTraceEntityBuilder sets it; build passes it through to the entity.
         */
        private TraceNode relatedNode;

        public Builder(String bName, TraceNodeType step, String prot) {
            this.bName = bName;
            this.step = step;
            this.prot = prot;
            // Each builder starts with an empty map, so add never meets a null map.
            backup = new HashMap<String, String>();
        }

        public Builder setDid(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setNfcCode(String nfcCode) {
            this.nfcCode = nfcCode;
            return this;
        }

        public Builder setHwProductId(String hwProductId) {
            this.hwProductId = hwProductId;
            return this;
        }

        public Builder setTypeCode(String typeCode) {
            this.typeCode = typeCode;
            return this;
        }

        public Builder setHwUserId(String hwUserId) {
            this.hwUserId = hwUserId;
            return this;
        }

        public Builder setuId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBcode(String bcode) {
            this.bcode = bcode;
            return this;
        }

        public Builder setIsnp(int isnp) {
            this.isnp = isnp;
            return this;
        }

        public Builder setQrno(String qrno) {
            this.qrno = qrno;
            return this;
        }

        public Builder setDmth(int dmth) {
            this.dmth = dmth;
            return this;
        }

        public Builder setIpm(String ipm) {
            this.ipm = ipm;
            return this;
        }

        public Builder setRrt(String rrt) {
            this.rrt = rrt;
            return this;
        }

        public Builder setVer(String ver) {
            this.ver = ver;
            return this;
        }

        public Builder setScm(int scm) {
            this.scm = scm;
            return this;
        }

        public Builder setSpdev(String spdev) {
            this.spdev = spdev;
            return this;
        }

        public Builder setPrdtype(String prdtype) {
            this.prdtype = prdtype;
            return this;
        }

        public Builder setApptypeCode(String apptypeCode) {
            this.apptypeCode = apptypeCode;
            return this;
        }

        public Builder setProc(int proc) {
            this.proc = proc;
            return this;
        }

        public Builder setSys(String sys) {
            this.sys = sys;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setAid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder setParentTID(String parentTID) {
            this.parentTID = parentTID;
            return this;
        }

        public Builder setMver(String mver) {
            this.mver = mver;
            return this;
        }

        public Builder add(String key, String value) {
            // A second put with the same key replaces the earlier value.
            this.backup.put(key, value);
            return this;
        }

        public TraceEntity build() throws CallTraceSDKException {
            // Checks run in the order bName, step, prot, and the first one missing throws; for
            // example an empty bName with a null step reports only bName.
            if (TextUtils.isEmpty(bName)) {
                throw new CallTraceSDKException("param [bName] is required!");
            }

            if (step == null) {
                throw new CallTraceSDKException("param [step] is required!");
            }

            if (TextUtils.isEmpty(prot)) {
                throw new CallTraceSDKException("param [prot] is required!");
            }
            return new TraceEntity(this);
        }
    }

}
