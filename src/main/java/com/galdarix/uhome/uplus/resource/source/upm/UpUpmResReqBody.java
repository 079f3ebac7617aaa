/*
 * Request body for UpUpmResApi. resType is fixed at construction; resList starts as an empty list
 * that callers can fill through getResList, which returns the field itself, or replace with
 * setResList, which also accepts null. ResReq is a plain name and version pair with no checks.
 */
package com.galdarix.uhome.uplus.resource.source.upm;

import java.util.ArrayList;
import java.util.List;

/**
 * UPM 资源查询请求: 资源类型与各资源的名称、本地版本(空串表示本地没有)。
 */
public class UpUpmResReqBody {

    private final String resType;
    private List<ResReq> resList = new ArrayList<>();

    public UpUpmResReqBody(String resType) {
        this.resType = resType;
    }

    public String getResType() {
        return resType;
    }

    public List<ResReq> getResList() {
        return resList;
    }

    public void setResList(List<ResReq> resList) {
        this.resList = resList;
    }

    public static class ResReq {
        private String name;
        private String version;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
