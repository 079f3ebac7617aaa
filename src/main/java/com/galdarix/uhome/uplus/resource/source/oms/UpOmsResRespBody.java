/*
 * Gson, as UpOmsResDataSource uses it, fills the private fields by reflection, so retCode,
 * retInfo, data and resList are the JSON names and no setters are needed. isSuccess compares from
 * the constant side, so an answer without retCode counts as a failure instead of throwing.
 */
package com.galdarix.uhome.uplus.resource.source.oms;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * 资源服务器应答: {"retCode","retInfo","data":{"resList":[...]}}, retCode 为 00000 表示成功。
 */
public class UpOmsResRespBody {
    private static final String SUCCESS_CODE = "00000";

    private String retCode;
    private String retInfo;
    private UpOmsResPack data;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public UpOmsResPack getData() {
        return data;
    }

    @Override
    public String toString() {
        // Used when requestList logs an answer, so the nested resList is printed too.
        return "UpOmsResRespBody{retCode='" + retCode + "', retInfo='" + retInfo + "', data=" + data + '}';
    }

    public static class UpOmsResPack {
        private List<UpResourceInfo> resList;

        public List<UpResourceInfo> getInfoList() {
            return resList;
        }

        @Override
        public String toString() {
            return "UpOmsResPack{resList=" + resList + '}';
        }
    }
}
