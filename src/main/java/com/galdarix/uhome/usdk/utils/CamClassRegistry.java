/*
 * Maps short keys to fully qualified camera class names and loads them by reflection, so those
 * classes are only needed at run time.
 */
package com.galdarix.uhome.usdk.utils;

import java.util.HashMap;
import java.util.Map;

public final class CamClassRegistry {

    private static final Map<String, String> classNames = new HashMap<>();

    static {
        classNames.put("manager", "com.galdarix.uhome.cam.HCDevManager");
        classNames.put("hCResult", "com.galdarix.uhome.cam.model.HCResult");
        classNames.put("hCDevice", "com.galdarix.uhome.cam.model.HCDevice");
        classNames.put("deviceCallback", "com.galdarix.uhome.cam.interfaces.IHCBindDeviceCallback");
        classNames.put("ihcCallback", "com.galdarix.uhome.cam.interfaces.IHCCallback");
        classNames.put("errorResult", "com.galdarix.uhome.cam.constant.ErrorResult");
    }

    private CamClassRegistry() {
    }

    /**
     * An unknown key gives a null class name, and Class.forName then throws NullPointerException
     * rather than ClassNotFoundException.
     */
    public static Class<?> loadClass(String type) throws ClassNotFoundException{
        String className = classNames.get(type);
        return Class.forName(className);
    }

    /**
     * Returns null, after printing to standard error, when the manager class is not on the
     * classpath, so callers must check for null.
     */
    public static Class<?> getEntranceClass(){
        try {
            return loadClass("manager");
        }catch (ClassNotFoundException e){
            System.err.println("getEntranceClass:can not found manager class in classpath.");
            return null;
        }
    }
}
