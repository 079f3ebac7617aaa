/*
 * Creates a device service object from a configured class name. getIDeviceServiceClass finds the
 * third-party entry with the requested id and joins its package and class names, and
 * getClassForName then instantiates that class by reflection. The entry list comes from the static
 * cache in XmlUtils, or is parsed from the config resource while that cache is null.
 */
package com.fensatra.bluetooth.sdk.utils;

import android.content.Context;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.IDeviceService;

import java.util.List;

/**
 * 获取class
 * 
 */
public class ClassUtils {

    private Context mContext;

    private static ClassUtils mClassUtils;

    private ClassUtils(Context context) {

        this.mContext = context;
    }

    public static synchronized ClassUtils getInstance(Context context) {
        if (mClassUtils == null) {
            mClassUtils = new ClassUtils(context);
        }
        return mClassUtils;
    }

    /**
     * Loads the class and calls its no-argument constructor; it returns null instead of throwing
     * when either step fails, printing that failure's stack trace.
     */
    public Object getClassForName(String className) {

        Class<?> c = null;

        try {
            c = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Object classModule = null;
        if (c != null) {
            try {
                classModule = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return classModule;

    }

    public IDeviceService getIDeviceServiceClass(String thirdApiID) {
        String className = "";
        List<ThirdPartyModel> mThirdPartys;
        // readThirdPartyXML also fills XmlUtils.mThirdPartys, so later calls reuse the cached
        // list.
        if (XmlUtils.mThirdPartys == null) {

            mThirdPartys = XmlUtils.readThirdPartyXML(XmlUtils.THIRDPARTYXMLURI);

        } else {
            mThirdPartys = XmlUtils.mThirdPartys;
        }
        if (mThirdPartys != null) {
            for (ThirdPartyModel thirdParty : mThirdPartys) {
                if (thirdParty.getThirdPartyId().equals(thirdApiID)) {
                    // For example, package "com.example.ble" and class "Service" give
                    // "com.example.ble.Service".
                    className = thirdParty.getPackageName() + "." + thirdParty.getClassName();
                    LogUtils.d("className : " + className);
                    break;
                }
            }
            // The first matching id wins; when no entry matches, className is still the empty
            // initial value.
            return (IDeviceService) getClassForName(className);
        }

        return null;
    }
}
