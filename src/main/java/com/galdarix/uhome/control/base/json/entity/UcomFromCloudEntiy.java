/*
 * Plain holder for a pass-through payload: the data string together with its integer type, a trace
 * id and a data format string, each with a plain getter and setter and no checks.
 */
package com.galdarix.uhome.control.base.json.entity;

public class UcomFromCloudEntiy {

    /**
     * data carries the payload itself as text; nothing here parses it or checks it against
     * dataFmt.
     */
    private String data;

    /**透传类型
     **/
    private int businType;

    /**追踪id
     **/
    private String trace;

    /**透传数据格式
     **/
    private String dataFmt;


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * businType is a primitive int, so an unset value reads 0.
     */
    public int getBusinType() {
        return businType;
    }

    public void setBusinType(int businType) {
        this.businType = businType;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getDataFmt() {
        return dataFmt;
    }

    public void setDataFmt(String dataFmt) {
        this.dataFmt = dataFmt;
    }

    @Override
    public String toString() {
        return "UcomGenTTEntiy{" +
                "data='" + data + '\'' +
                ", businType=" + businType +
                ", trace='" + trace + '\'' +
                ", dataFmt='" + dataFmt + '\'' +
                '}';
    }
}
