package com.qiniu.droid.camplayer;

public interface QNLogHandler {

    /**
     * 判断当前日志等级和tag是否需要存储
     * @param level 日志等级
     * @param tag 标签
     * @return 是否存储
     */
    boolean isLoggable(int level, String tag);

    /**
     * 要存储日志的内容
     * @param level 日志等级
     * @param tag 标签
     * @param msg 日志内容
     * @param error 报错信息，可为null
     */
    void log(int level, String tag, String msg, Throwable error);
}
