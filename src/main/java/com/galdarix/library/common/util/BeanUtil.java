/*
 * Static reflection helpers: writing a named field, turning a Throwable's stack trace into text,
 * picking the first non-null argument, reading a public static field as a string, and getting the
 * first generic type argument of a class's superclass or first interface. Lookup failures are
 * logged and give nothing, an empty string or null instead of an exception.
 */
package com.galdarix.library.common.util;

import com.galdarix.library.common.logger.uSDKLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class BeanUtil {

    private BeanUtil() {
        // nothing
    }

    /**
     * 通过反射给某对象的成员变量赋值
     *
     * @param value     要赋的值
     * @param fieldName 变量名称
     * @param obj       对象
     */
    @SuppressWarnings("unchecked")
    public static void setValue(Object obj, String fieldName, Object value) {
        Class clazz = obj.getClass();
        Field field = null;
        try {
            // getDeclaredField looks only at the object's own class, so an inherited field is not
            // found and the method just logs and returns.
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            uSDKLogger.e(e);
        }

        if (field == null) {
            return;
        }

        if (!field.isAccessible()) {
            field.setAccessible(true);
        }

        try {
            // A value of the wrong type makes set throw IllegalArgumentException, which this catch
            // does not handle.
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            uSDKLogger.e(e);
        }
    }

    /**
     * 将Throwable转换为文本
     * 如果存在异常，将返回空字符串
     */
    public static String exception2String(Throwable e) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             PrintWriter printWriter = new PrintWriter(baos)) {
            e.printStackTrace(printWriter);
            printWriter.flush();
            return baos.toString();
        } catch (IOException ex) {
            uSDKLogger.e("BeanUtil: exception2String excp -> %s", ex);
            return "";
        }
    }

    public static <T> T firstNonNull(T first, T second) {
        if (first != null) {
            return first;
        } else {
            // Reached only when first is null; a null second then throws NullPointerException with
            // this message.
            return Objects.requireNonNull(second, "Both parameters are null");
        }
    }

    /**
     * 获取静态成员变量的值
     *
     * @param className 所在类的全名
     * @param fieldName 所需获取值的成员变量的名称
     */
    @SuppressWarnings("unchecked")
    public static String getStaticFieldValue(String className, String fieldName) {
        try {
            Class cls = Class.forName(className);
            Field field = cls.getField(fieldName);
            // For a static field the object passed to get is ignored. A missing class or field, or
            // a null field value, ends in the catch and gives an empty string.
            return field.get(cls).toString();
        } catch (Exception e) {
            uSDKLogger.e("BeanUtil: Inflect static field error!", e);
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperParameterizedType(Class<?> clazz) {
        Type genType = clazz.getGenericSuperclass();

        Class<T> ret = null;

        if (genType instanceof ParameterizedType) {
            Type[] typeParams = ((ParameterizedType) genType).getActualTypeArguments();
            if (typeParams.length > 0) {
                ret = (Class<T>) typeParams[0];
            }
        }
        // Null when the superclass is not parameterized or has no type arguments.
        return ret;

    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getParameterizedType(Class<?> clazz) {
        Type genericInterfaces[] = clazz.getGenericInterfaces();

        Class<T> ret = null;

        // Reads only the first declared interface; a class with no interfaces makes this index
        // throw ArrayIndexOutOfBoundsException.
        if (genericInterfaces[0] instanceof ParameterizedType) {
            Type[] typeParams = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
            if (typeParams.length > 0) {
                ret = (Class<T>) typeParams[0];
            }
        }
        return ret;
    }
}
