package com.galdarix.library.common.util;

import com.galdarix.library.common.logger.uSDKLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to copy values of two beans. Two beans have many same fields
 * which have different value, we copy them one by one but the source bean shouldn't have null value.
 */
public class BeanCopyUtil<S,T> {
    private static final String SET_METHOD_PREFIX="set";
    private HashMap<String,Method> setMethodMap=new HashMap<>();

    /**
     * Maps each declared field name to a public method named "set" plus that name, compared
     * case-insensitively. Inherited public methods count too. If several methods match, the last
     * one found wins.
     */
    public BeanCopyUtil(Class<T> target){
        if(target==null){
            throw new IllegalArgumentException("Target class should not be null");
        }
        Field[] tfs=target.getDeclaredFields();
        Method[] tms=target.getMethods();
        for(Method tm:tms){
            for(Field tf:tfs){
                if(tm.getName().equalsIgnoreCase(SET_METHOD_PREFIX+tf.getName())){
                    setMethodMap.put(tf.getName(),tm);
                }
            }
        }
    }

    /**
     * Copy the source bean's value to target bean by order.
     */
    public void copyByOrder(S source, T target, Converter...converter){
        // Pairs fields by their index in getDeclaredFields, not by name. Fields beyond the shorter
        // list are ignored.
        if(source==null||target==null){
            throw new IllegalArgumentException("Source bean or target bean shouldn't be null");
        }
        Field[] sourceFields=source.getClass().getDeclaredFields();
        Field[] targetFields=target.getClass().getDeclaredFields();
        int fieldsLen=Math.min(sourceFields.length,targetFields.length);
        int c=0;
        for(int i=0;i<fieldsLen;i++){
            Object val;
            if(sourceFields[i].getType()==targetFields[i].getType()){
                val=getValue(sourceFields[i],source);
            }else{
                // Converters are used in order, one per pair whose types differ. Too few throws
                // IllegalArgumentException.
                if(converter==null||c>=converter.length){
                    throw new IllegalArgumentException("Converter is null or not enough");
                }
                val=converter[c++].transform(getValue(sourceFields[i],source));
            }
            // setValue skips null values, so the target keeps its own.
            setValue(targetFields[i],target,val);
        }
    }


    /**
     * Copy source's bean properties to target bean. The properties which not to be copied can be
     * set in the param <emp>ignore</emp>.
     */
    public static void copyProperties(Object source,Object target,String...ignore){
        // Matches fields by name. Every target field is visited. A target field with no non-null
        // source value of the same name keeps its own value. A failed write is only logged.
        if(source==null||target==null){
            throw new IllegalArgumentException("Source bean or target bean shouldn't be null");
        }

        Field[] sFields=source.getClass().getDeclaredFields();
        Field[] tFields=target.getClass().getDeclaredFields();
        int limit=tFields.length;
        Map<String,Object> sourceValues =new HashMap<String, Object>(sFields.length);
        Object sourceValue;
        for(Field f:sFields){
            sourceValue=getValue(f,source);
            if(sourceValue==null){
                continue;
            }
            sourceValues.put(f.getName(),sourceValue);
        }

        // Names in ignore are checked against target field names.
        List<String> ignoreList= ignore!=null&&ignore.length>0?Arrays.asList(ignore):new ArrayList<String>();
        for(int i=0;i<limit;i++){
            Field f=tFields[i];
            String fName=f.getName();
            if(ignoreList.contains(fName)||!sourceValues.containsKey(fName)){
                continue;
            }
            setFieldValue(f,target,sourceValues.get(fName));
        }

    }
    private static void setFieldValue(Field f,Object target,Object val){
        try{
            if(!f.isAccessible()){
                f.setAccessible(true);
            }
            f.set(target,val);
        }catch(Exception ignore){
            uSDKLogger.w("Set field value",ignore);
        }

    }

    /**
     * Uses the setter found by the constructor, else writes the field directly. Failures are only
     * logged.
     */
    public void setValue(Field f,Object target,Object val){
        if(f==null){
            throw new IllegalArgumentException("field to be set shouldn't be null");
        }
        if(val==null){
            return;
        }


        Method method = setMethodMap.get(f.getName());
        try {
            if (method == null) {
                f.setAccessible(true);
                f.set(target, val);
            } else {
                method.invoke(target, val);
            }
        } catch (Exception e) {
            uSDKLogger.w("setValue get Excp %s", e);
        }
    }

    /**
     * A null field throws IllegalArgumentException. A failed read returns null.
     */
    private static Object getValue(Field f,Object source){
        if(f==null){
            throw new IllegalArgumentException("field to be get shouldn't be null");
        }
        if(!f.isAccessible()){
            f.setAccessible(true);
        }
        try{
            return f.get(source);
        }catch(IllegalAccessException ignore){
            uSDKLogger.w("Get field value error",ignore);
            return null;
        }
    }
}
