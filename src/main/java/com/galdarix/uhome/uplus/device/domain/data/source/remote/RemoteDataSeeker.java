/*
 * Reads values out of nested maps by dotted paths such as "baseInfo.permission.authType", treating
 * a miss at any level as absent rather than an error. seekData does the walk and the type check,
 * the typed helpers wrap it with defaults, and containsPath checks only key presence.
 */
package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 根据多级路径获取url请求返回的具体数据
 */
final class RemoteDataSeeker {
    private RemoteDataSeeker() {
    }

    /**
     * Only Double values count, so an Integer or Long stored at the path also yields 0.
     */
    static Integer seekIntegerData(Map<?, ?> dataMap, String path) {
        Double data = seekData(dataMap, path, Double.class);
        return data != null ? data.intValue() : 0;
    }

    /**
     * A string such as "true" is not a Boolean and reads as false.
     */
    static Boolean seekBooleanData(Map<?, ?> dataMap, String path) {
        Boolean data = seekData(dataMap, path, Boolean.class);
        return data != null ? data : false;
    }

    static String seekStringData(Map<?, ?> dataMap, String path) {
        return seekData(dataMap, path, String.class);
    }

    /**
     * Returns null if the path is missing or not a list, otherwise the string items in order; for
     * the list in the comment below the result holds the two strings and drops 3.
     */
    static String[] seekStringArray(Map<?, ?> dataMap, String path) {
        String[] array = null;
        List listData = seekData(dataMap, path, List.class);
        if (listData != null) {
            List<String> list = new ArrayList<>(listData.size());
            /*
                集合中的元素为基本类型数据,如:
                "configDesc": ["1.插上电源","2.进入配置模式",3]
             */
            for (Object o : listData) {
                if (o != null && o instanceof String) {
                    list.add((String) o);
                }
            }
            array = list.toArray(new String[list.size()]);
        }
        return array;
    }

    /**
     * Splits the path on dots and descends one map per segment; a null value, or a value that is
     * not a Map before the last segment, stops the walk with null, and the final value is returned
     * only if it is an instance of dataTypeClass. An empty path returns null.
     */
    static <DataType> DataType seekData(Map<?, ?> dataMap, String path, Class<DataType> dataTypeClass) {
        DataType data = null;
        if (!TextUtils.isEmpty(path)) {
            String[] names = path.split("\\.");
            for (int i = 0; i < names.length; i++) {
                Object object = dataMap.get(names[i]);
                if (object == null) {
                    break;
                } else if (i == names.length - 1) {
                    if (dataTypeClass.isInstance(object)) {
                        data = dataTypeClass.cast(object);
                    }
                    break;
                } else {
                    if (object instanceof Map) {
                        dataMap = (Map<?, ?>) object;
                    } else {
                        break;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Unlike seekData, the last segment only needs to be present as a key, so a key mapped to null
     * counts as contained; every earlier segment must hold a Map. An empty path gives false.
     */
    static boolean containsPath(Map<?, ?> dataMap, String path) {
        boolean contains = false;
        if (!TextUtils.isEmpty(path)) {
            String[] names = path.split("\\.");
            for (int i = 0; i < names.length; i++) {
                if (dataMap.containsKey(names[i])) {
                    if (i != names.length - 1) {
                        Object object = dataMap.get(names[i]);
                        if (object != null && object instanceof Map) {
                            dataMap = (Map<?, ?>) object;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
            contains = true;
        }
        return contains;
    }

}
