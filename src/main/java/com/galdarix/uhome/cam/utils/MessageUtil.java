/*
 * Builds android.os.Message objects for handler delivery, always setting the what code. The
 * failure builders wrap an error code and text in a Result, optionally with a payload, and the
 * BusinessResponse overloads just copy those two fields from the response. getMessage puts the
 * object straight into obj, while getResultMessage wraps it in a Result with no error fields set.
 */
package com.galdarix.uhome.cam.utils;

import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.http.BusinessResponse;

public class MessageUtil {
    public static Message getCallFailMessage(int what, BusinessResponse response)
    {
        return getCallFailMessage(what, response.getErrorCode(), response.getErrorMsg());
    }
    public static Message getCallFailMessage(int what, String errorCode, String error)
    {
        Message msg = new Message();
        msg.what = what;
        Result baseBean = new Result();
        baseBean.error = error;
        baseBean.errorCode = errorCode;
        msg.obj = baseBean;
        return msg;
    }

    public static Message getCallFailMessage(int what, String errorCode, String error, Object obj)
    {
        Message msg = new Message();
        msg.what = what;
        Result baseBean = new Result();
        baseBean.error = error;
        baseBean.errorCode = errorCode;
        baseBean.setObj(obj);
        msg.obj = baseBean;
        return msg;
    }

    public static Message getCallFailMessage(int what, BusinessResponse response, Object obj) {
        return getCallFailMessage(what, response.getErrorCode(), response.getErrorMsg(), obj);
    }

    public static Message getMessage(int what, Object obj)
    {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
    /**
     * Reuses getMessage and adds value as arg1, so the receiver reads what, arg1 and obj.
     */
    public static Message getMessage(int what, int value, Object obj)
    {
        Message msg = getMessage(what, obj);
        msg.arg1 = value;
        return msg;
    }
    public static Message getResultMessage(int what, Object obj)
    {
        Message msg = new Message();
        msg.what = what;
        Result baseBean = new Result();
        baseBean.setObj(obj);
        msg.obj = baseBean;
        return msg;
    }
}
