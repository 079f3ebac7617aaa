/*
 * Validates model objects by reflection. doValidator reads the NotEmpty and ValidRange annotations
 * on the object's own declared fields and throws a ValidationException carrying the annotation's
 * message at the first failing field. doVerifyAttribute chains these checks over an Attribute,
 * then its ValueRange, then the type-specific part of that range, and last checks that a writable
 * attribute has an allowed operation type. handlerException logs a caught exception.
 */
package com.galdarix.uhome.uplus.logic.validation;

import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * 校验注解工具类
 */
public class ValidationUtil {

    public static <T> void doValidator(T validator) {
        //判断空对象
        if (CommonHelper.isEmpty(validator)) {
            throwException("验证类对象为空");
        }
        // getDeclaredFields covers only the runtime class itself, so annotated fields inherited
        // from a superclass are not checked.
        Field[] fields = validator.getClass().getDeclaredFields();
        for (Field item : fields) {
            //非空校验
            NotEmpty isEmpty = null;
            try{
                // Errors while looking up the annotation are ignored, and the field is then
                // treated as unannotated.
                isEmpty = item.getDeclaredAnnotation(NotEmpty.class);
            } catch (Throwable throwable) {}
            // getValue returns null when the field cannot be read, and that null value is what is
            // tested for emptiness.
            if (isEmpty != null && CommonHelper.isEmpty(getValue(validator, item.getName()))) {
                throwException(isEmpty.message());
            }
            //范围校验
            ValidRange isValid = null;
            try {
                isValid = item.getDeclaredAnnotation(ValidRange.class);
            } catch (Throwable throwable) {
            }
            // The cast requires a ValidRange field to hold a String. Matching is exact apart from
            // case: with valueRange "I,G", the value "g" passes, while "IG" and " G" fail.
            if (isValid != null && !isValidRange((String) getValue(validator, item.getName()), isValid.valueRange())) {
                throwException(isValid.message());
            }
        }
    }


    /**
     * Attribute属性校验
     */
    public static void doVerifyAttribute(Attribute attribute) {
        // 校验Attribute不为空属性
        doValidator(attribute);
        // 校验ValueRange
        ValueRange valueRange = attribute.getValueRange();
        // Checks the ValueRange's own annotated fields before doVerifyValueRange checks the
        // sub-object for its type.
        doValidator(valueRange);
        doVerifyValueRange(valueRange);
        // The list match is case-sensitive. For example, a writable attribute with operation type
        // "W" or "ig" throws, while non-writable attributes skip this check.
        List<String> operationTypeList = Arrays.asList("I", "G", "IG");
        // 校验OperationType
        if (attribute.isWritable() && !operationTypeList.contains(attribute.getOperationType())){
            throwException("属性writable为true,而OperationType为" + attribute.getOperationType());
        }
    }

    /**
     * 相对较复杂对象ValueRange校验
     */
    public static void doVerifyValueRange(ValueRange valueRange) {
        // Only STEP, LIST, TIME and DATE have sub-object checks, and any other type passes with no
        // further validation. For each of these four types the matching data must be non-empty and
        // its fields are then validated; for LIST, items are checked in order and the first
        // failing item throws.
        if (valueRange.getType() == ValueRange.Type.STEP) {
            // 步长类型无值校验
            if (CommonHelper.isEmpty(valueRange.getDataStep())) {
                throwException("ValueRange.DataStep不能为空");
            }
            doValidator(valueRange.getDataStep());
        } else if (valueRange.getType() == ValueRange.Type.LIST) {
            // 枚举类型无值校验
            if (CommonHelper.isEmpty(valueRange.getDataList())) {
                throwException("ValueRange.DataList不能为空");
            }
            ValueRange.DataItem[] dataItems = valueRange.getDataList();
            for (ValueRange.DataItem item : dataItems) {
                doValidator(item);
            }
        } else if (valueRange.getType() == ValueRange.Type.TIME) {
            // 时间类型无值校验
            if (CommonHelper.isEmpty(valueRange.getDataTime())) {
                throwException("ValueRange.DataTime不能为空");
            }
            doValidator(valueRange.getDataTime());
        } else if (valueRange.getType() == ValueRange.Type.DATE) {
            // 日期类型无值校验
            if (CommonHelper.isEmpty(valueRange.getDataDate())) {
                throwException("ValueRange.DataDate不能为空");
            }
            doValidator(valueRange.getDataDate());
        }
    }


    /**
     * 校验range值范围
     */
    public static boolean isValidRange(String value, String valueRange) {
        // An empty range accepts no value.
        if (CommonHelper.isEmpty(valueRange)) {
            return false;
        }
        String[] ranges = valueRange.split(",");
        for (String item : ranges) {
            // A null value never matches, because equalsIgnoreCase(null) returns false.
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取属性值
     */
    public static <T> Object getValue(T t, String field) {
        Object value = null;
        try {
            // Looks only in the runtime class and not its superclasses. setAccessible allows
            // private fields to be read. Any failure is printed and null is returned.
            Field beanField = t.getClass().getDeclaredField(field);
            beanField.setAccessible(true);
            value = beanField.get(t);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 抛出自定义异常
     */
    public static void throwException(String message) {
        // A null message makes this a no-op, and the caller continues as if the check had passed.
        if (message != null) {
            //抛出异常
            throw new ValidationException(message);
        }
    }

    public static void handlerException(Exception e) {
        // Log is initialized before use. A ValidationException logs its own message, while any
        // other exception logs a fixed message without its detail.
        Log.initialize();
        if (e instanceof ValidationException) {
            Log.logger().error(e.getMessage());
        } else {
            Log.logger().error("调用校验失败");
        }
    }

}
