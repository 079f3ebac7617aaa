/*
 * Classifies failures as network-related and reports current connectivity. isNetworkError unwraps
 * a throwable one level, or scans a composite's inner list, and passes each candidate to
 * isNetworkException, which tests it against four I/O exception types; isNetworkConnected asks the
 * injected net state source.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import com.galdarix.uhome.uplus.net.NetInjection;

import io.reactivex.exceptions.CompositeException;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 联网异常封装类
 */
public class NetworkUtil {

    /**
     * Matches by instanceof, so subclasses count too; a null argument gives false.
     */
    public static boolean isNetworkException(Throwable throwable) {
        return throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException || throwable instanceof EOFException || throwable instanceof ConnectException;
    }

    public static boolean isNetworkError(Throwable throwable) {
        // Checked before the RuntimeException branch because a CompositeException is itself a
        // RuntimeException and would otherwise only have its cause tested; one matching inner
        // exception is enough, and an empty list gives false.
        if (throwable instanceof CompositeException) {
            CompositeException compositeException = (CompositeException) throwable;
            for (Throwable t : compositeException.getExceptions()) {
                if (isNetworkException(t)) {
                    return true;
                }
            }
            return false;
        } else if (throwable instanceof RuntimeException) {
            return isNetworkException(((RuntimeException) throwable).getCause());
        } else {
            return isNetworkException(throwable);
        }
    }

    public static boolean isNetworkConnected() {
        if (!NetInjection.provideNetStateDataSource().isConnected()) {
            return false;
        }
        return true;
    }
}
