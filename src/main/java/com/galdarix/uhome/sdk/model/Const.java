/*
 * Groups the SDK's constants into nested classes. `TimeOut` holds time limits, `Version` holds the
 * SDK version string, and `ErrorCode` holds result codes. In `ErrorCode`, `RET_OK` is 0 and every
 * failure code is nonzero. Parameter and Wi-Fi errors use 100001 and 200001, and the rest fall in
 * the 40xxx range. The codes are not listed in numeric order.
 */
package com.galdarix.uhome.sdk.model;

/**
 * 常量类
 */
public class Const {

    public static final class TimeOut {
        /**
         * Each value is a number of seconds times 1000: 12000, 60000 and 120000.
         */
        public static final long MIN = 12 * 1000;
        public static final long NORM = 60 * 1000;
        public static final long MAX = 120 * 1000;
    }

    public static final class Version {
        /**
         * Reported as the SDK version text.
         */
        public static final String MAIN_VERSION = "1.0.01-2015121015";
    }

    /**
     * 错误码
     */
    public static final class ErrorCode {

        /**
         * 结果成功，无错误
         */
        public static final int RET_OK = 0;

        /**
         * 参数错误
         */
        public static final int RET_INVALID_PARA_ERR = 100001;

        /**
         * 连接无线网络失败
         */
        public static final int RET_WIFI_CONNECT_ERR = 200001;

        /**
         * 配置时间超时未配置成功
         */
        public static final int RET_TIMEOUT_ERR = 40004;

        /**
         * 获取系统socket信息失败
         */
        public static final int RET_CREATE_SOCKET_ERR = 40036;

        /**
         * 创建线程失败
         */
        public static final int RET_CREATE_THREAD_ERR = 40037;

        /**
         * 配置设备繁忙
         */
        public static final int RET_CONFIG_DEV_BUSY_ERR = 40038;

        /**
         * socket设置broadcast状态失败
         */
        public static final int RET_SOCKET_BROADCAST_ERR = 40049;

        /**
         * 没有获取到设备返回的Smart ack
         */
        public static final int RET_UNRECV_SMART_ACK_ERR = 40046;

        /**
         * 取消SmartConfig过程中SmartConfig广播回收
         * 此返回码暂处理为正常返回码
         */
        public static final int RET_SMARTCONFIG_BE_CANCEL_ERR = 40212;

        /**
         * 在SmartConfig过程中无法执行cancel操作
         */
        public static final int RET_CANCEL_SMARTCONFIG_NOT_DOING_ERR = 40214;

        /**
         * Socket绑定失败
         */
        public static final int RET_SOCKET_BIND_ERR = 40042;

        /**
         * Socket设置reuse地址失败
         */
        public static final int RET_SOCKET_REUSEADDR_ERR = 40043;

        /**
         * Socket发送数据失败
         */
        public static final int RET_SOCKET_SENDTO_ERR = 40044;

        /**
         * Socket接收数据失败
         */
        public static final int RET_SOCKET_RECVFROM_ERR = 40045;
    }
}
