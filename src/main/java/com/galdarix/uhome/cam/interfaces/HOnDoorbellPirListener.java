/*
 * Deprecated callback pair that delivers motion-detection results as a list of MotionMessageBean,
 * or an error code and a message.
 */
package com.galdarix.uhome.cam.interfaces;

import com.galdarix.uhome.cam.bean.MotionMessageBean;

import java.util.List;

/**
 * 已取消PIR功能
 */
@Deprecated
public interface HOnDoorbellPirListener {
    /*人体侦测接口返回数据成功时候回调*/
    @Deprecated
    void onDoorbellPirSuccess(List<MotionMessageBean> list);

    @Deprecated
    void onDoorbellPirFailure(String errorCode, String s);
}
