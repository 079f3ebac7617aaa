package com.galdarix.uhome.cam.bean;

/**
 * Answer of the detection-push query: data.status is the camera's push switch, 1 on and 0 off.
 */
public class CameraPushResult extends BaseDataResult<CameraPushResult.DataBean> {

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
