package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * 设备控制过滤
 */
public interface ControlFilter {

    /**
     * 筛选
     * 找到命令携带的控制对象
     */
    List<AbsControlDevice> selectControls(uSDKDevice device, boolean isZip, List<AbsControlDevice> controlList) ;

    /**
     * 过滤
     * 过滤掉命令携带的控制对象
     */
    List<AbsControlDevice> excludeControls(uSDKDevice device, boolean isZip, List<AbsControlDevice> controlList) ;
}
