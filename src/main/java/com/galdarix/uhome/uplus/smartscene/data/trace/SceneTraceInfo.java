package com.galdarix.uhome.uplus.smartscene.data.trace;

/**
 * One scene trace record, as the trace server and the H5 pages write it: the app, trace and span
 * ids, the user, the system and business names, the version, the time, the step (1 started,
 * 2 finished, with its result code) and the scene it is about.
 */
public class SceneTraceInfo {

    private String aId;
    private String uTraceId;
    private String uSpandId;
    private String uId;
    private String sys;
    private String subSys;
    private String bId;
    private String bName;
    private String ver;
    private long ts;
    private int step;
    private String code;
    private Args args;

    public void setaId(String aId) {
        this.aId = aId;
    }

    public void setuTraceId(String uTraceId) {
        this.uTraceId = uTraceId;
    }

    public void setuSpandId(String uSpandId) {
        this.uSpandId = uSpandId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setSubSys(String subSys) {
        this.subSys = subSys;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public String getbId() {
        return bId;
    }

    /**
     * The scene the record is about.
     */
    public static class Args {
        private String scid;

        public void setScid(String scid) {
            this.scid = scid;
        }
    }
}
