package com.galdarix.uhome.uplus.circle.presentation.leboscreen;

/**
 * Status values that the presenter passes to the view callbacks.
 */
public enum  LeboSdkStatus {
          DEVICE_CONNECT, //设备连接成功
          DEVICE_FAIL,    //设备连接失败
          MIRROR_CONNECT, //镜像连接成功
          MIRROR_DISCONNECT, //镜像断开连接
         MIRROR_FAIL,    //启动镜像失败
}
