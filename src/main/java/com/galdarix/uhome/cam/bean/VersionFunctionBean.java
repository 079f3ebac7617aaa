package com.galdarix.uhome.cam.bean;

/**
 * Answer of the version-function query: data.functionInfo is the camera's feature flags for the
 * product code and firmware version asked about.
 */
public class VersionFunctionBean extends BaseDataResult<VersionFunctionBean.DataBean> {

    public static class DataBean {
        private CameraConfig functionInfo;

        public CameraConfig getFunctionInfo() {
            return functionInfo;
        }
    }
}
