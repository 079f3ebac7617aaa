/*
 * Maps a thrown exception to a six-digit error-code string. Parse failures, socket failures and
 * unknown-host failures each get their own code, and anything else falls back to the unknown code.
 */
package com.galdarix.uhome.uplus.binding.util.logger.net;

import com.google.gson.JsonSyntaxException;

import java.net.SocketException;
import java.net.UnknownHostException;

public class ErrorUtil {
    private static final String FORMAT_EXCEPTION = "010000";
    private static final String CONNECTED_EXCEPTION = "010001";
    private static final String UNKNOWN_HOST_EXCEPTION = "010002";
    private static final String UNKNOWN_EXCEPTION = "010003";
    public static final String NOT_FIND_EXCEPTION = "010004";
    public static final String SDK_NOT_STARTED = "010005";


    /**
     * The three checks run one after another, and a later match overwrites an earlier one. A null
     * argument matches no instanceof check and returns the unknown code.
     */
    public static String parseErrorToCode(Throwable e){
        String errCode = UNKNOWN_EXCEPTION;
        if (e instanceof IllegalStateException || e instanceof JsonSyntaxException) {
            errCode = FORMAT_EXCEPTION;
        }
        if (e instanceof SocketException) {
            errCode = CONNECTED_EXCEPTION;
        }
        if (e instanceof UnknownHostException) {
            errCode = UNKNOWN_HOST_EXCEPTION;
        }
        return errCode;
    }
}
