/*
 * Process-wide registry, reached through a lazily built singleton. It maps a message name to the
 * BtnFunc run for it and keeps the message names that CommonPushFilter must reject. Every add and
 * remove ignores null or empty names.
 */
package com.galdarix.uhome.uplus.message.display;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * implement CommonMessage Consignor<br>
 * BtnFunc Map
 */
public class CommonMessageConsignee {
    /**
     * Registering a name again replaces its earlier handler.
     */
    private Map<String, BtnFunc> actionMap = new HashMap<>(4);
    /**
     * A list, not a set: adding a name twice stores two copies, and one remove drops only the
     * first.
     */
    private List<String> exceptionMsgList = new ArrayList<String>(4);
    private static CommonMessageConsignee sInstance;
    private CommonMessageConsignee() {}
    public static CommonMessageConsignee getInstance() {
        if (null == sInstance) {
            synchronized (CommonMessageConsignee.class) {
                if (null == sInstance) {
                    sInstance = new CommonMessageConsignee();
                }
            }
        }
        return sInstance;
    }

    public BtnFunc getAction(String msgName) {
        return actionMap.get(msgName);
    }

    public void addConsignor(String msgName, BtnFunc action) {
        if (!TextUtils.isEmpty(msgName)) {
            actionMap.put(msgName, action);
        }
    }
    public void removeConsignor(String msgName) {
        if (!TextUtils.isEmpty(msgName)) {
            actionMap.remove(msgName);
        }
    }

    public void addExcptionMsg(String msgName) {
        if (!TextUtils.isEmpty(msgName)) {
            exceptionMsgList.add(msgName);
        }
    }

    public void removeExceptionMsg(String msgName) {
        if (!TextUtils.isEmpty(msgName)) {
            exceptionMsgList.remove(msgName);
        }
    }

    public List<String> getExceptionMsgList() {
        // Returns the live list itself, so callers see later adds and removes.
        return this.exceptionMsgList;
    }

}
