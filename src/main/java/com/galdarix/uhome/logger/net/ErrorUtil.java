/*
 * Maps a Throwable from a network call to a string error code: parse errors, socket errors and
 * unknown-host errors each get their own code, and anything else gets the unknown code.
 */
package com.galdarix.uhome.logger.net;

import com.google.gson.JsonSyntaxException;

import java.net.SocketException;
import java.net.UnknownHostException;

public class ErrorUtil {
    public  static final String SDK_NOT_STARTED = "010005";
    public  static final String NOT_FIND_EXCEPTION = "010004";
    private static final String UNKNOWN_EXCEPTION = "010003";
    private static final String UNKNOWN_HOST_EXCEPTION = "010002";
    private static final String CONNECTED_EXCEPTION = "010001";
    private static final String FORMAT_EXCEPTION = "010000";

    public static String parseErrorToCode(Throwable ex) {
        // The checks run in sequence and a later match replaces an earlier one; with none
        // matching, UNKNOWN_EXCEPTION is kept.
        String errCode = UNKNOWN_EXCEPTION;
        if (ex instanceof IllegalStateException || ex instanceof JsonSyntaxException) {
            //数据解析错误
            errCode = FORMAT_EXCEPTION;
        }
        if (ex instanceof SocketException) {
            //连接错误
            errCode = CONNECTED_EXCEPTION;
        }
        if (ex instanceof UnknownHostException) {
            //网络错误
            errCode = UNKNOWN_HOST_EXCEPTION;
        }
        return errCode;
    }
}
