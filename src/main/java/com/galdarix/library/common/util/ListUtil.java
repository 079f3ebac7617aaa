/*
 * Static helpers that build new lists and maps from a source list or map by filtering, converting,
 * keying or visiting each element. The methods before trim treat a null source or converter as
 * empty input and skip null elements, while trim, map, toMap and each throw
 * IllegalArgumentException on null arguments. Callers supply behaviour through the nested
 * Predictor, KeyConverter and Operation callbacks. Null map keys in transform are reported through
 * a private hook that sends the warning either to Log.w or to the LogSysTool logger.
 */
package com.galdarix.library.common.util;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class ListUtil {
    public static <S, T> ArrayList<T> transform(List<S> sourceList, Converter<S, T> converter) {
        if (sourceList == null || converter == null) {
            return new ArrayList<T>();
        }

        // The loop runs over this copy, so the converter can add to or remove from sourceList
        // without disturbing the iteration.
        ArrayList<S> selected = new ArrayList<S>(sourceList);
        ArrayList<T> result = new ArrayList<T>(sourceList.size());

        for (S source : selected) {
            // Null elements are dropped, so the result can be shorter than the source: [a, null,
            // b] gives two converted items.
            if (source == null) {
                continue;
            }

            result.add(converter.transform(source));
        }

        return result;
    }

    public static <S, T> ArrayList<T> transform(List<S> sourceList,
                                                Predictor<S> predictor, Converter<S, T> converter) {
        ArrayList<T> result = new ArrayList<T>();

        // predictor is not checked, so it must be non-null whenever the list holds a non-null
        // element.
        if (sourceList == null || converter == null) {
            return result;
        }

        ArrayList<S> selected = new ArrayList<S>(sourceList);

        for (S source : selected) {
            if (source == null) {
                continue;
            }

            if (predictor.predict(source)) {
                result.add(converter.transform(source));
            }
        }

        return result;
    }

    public static <K, S, T> HashMap<K, T> transform(Map<K, S> sourceMap, Converter<S, T> converter) {
        HashMap<K, T> result = new HashMap<K, T>(10);

        if (sourceMap == null || converter == null) {
            return result;
        }

        for (K key : sourceMap.keySet()) {
            if (key == null) {
                // Null keys are logged and skipped; keys whose value is null are skipped without
                // logging.
                _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn("ListUtil",
                        "source should not be null.");
                continue;
            }
            S source = sourceMap.get(key);
            if (source != null) {
                result.put(key, converter.transform(source));
            }
        }

        return result;
    }

    public static <S> ArrayList<S> filter(List<S> sourceList, Predictor<S> predictor) {
        ArrayList<S> result = new ArrayList<S>();

        // A null or empty list returns before the predictor is used; otherwise the predictor must
        // be non-null.
        if (sourceList == null || sourceList.isEmpty()) {
            return result;
        }

        ArrayList<S> selected = new ArrayList<S>(sourceList);

        for (S source : selected) {
            if (source == null) {
                continue;
            }

            if (predictor.predict(source)) {
                result.add(source);
            }
        }

        return result;
    }

    public static <S> List<S> trim(List<S> sourceList) {
        if (sourceList == null) {
            // Unlike the lenient helpers above, a null list here is an error rather than empty
            // input.
            throw new IllegalArgumentException("source list should not be null");
        }

        ArrayList<S> result = new ArrayList<S>(sourceList.size());

        for (S source : sourceList) {
            if (source != null) {
                result.add(source);
            }
        }

        return result;
    }

    public static <S, T> List<T> map(List<S> sourceList,
                                     Predictor<S> predictor, Converter<S, T> converter) {
        if (sourceList == null || predictor == null || converter == null) {
            throw new IllegalArgumentException("sourceList or predictor or converter should not be null");
        }

        List<T> result = new ArrayList<T>();

        for (S source : sourceList) {

            // A null element throws even after earlier elements were converted, and those partial
            // results are discarded.
            if (source == null) {
                throw new IllegalArgumentException("source should not be null.");
            }

            if (predictor.predict(source)) {
                result.add(converter.transform(source));
            }
        }

        return result;
    }

    public static <S, K> Map<K, S> toMap(List<S> sourceList, KeyConverter<S, K> keyConverter) {
        if (sourceList == null || keyConverter == null) {
            throw new IllegalArgumentException("sourceList or keyConverter should not be null");
        }

        Map<K, S> result = new HashMap<K, S>();

        // Elements with equal keys overwrite one another, so the last one wins: keys "a", "a" keep
        // only the second element. Null elements are passed to keyConverter.
        for (S source : sourceList) {
            result.put(keyConverter.getKey(source), source);
        }

        return result;
    }

    public static <S> void each(List<S> sourceList, Operation<S> operation) {
        if (sourceList == null || operation == null) {
            throw new IllegalArgumentException("sourceList or operation should not be null");
        }

        for (S source : sourceList) {
            // The boolean returned by operate is ignored; every element, null or not, is visited.
            operation.operate(source);
        }
    }

    public static <O> boolean isNullOrBlank(List<O> list) {
        // A list that holds only nulls is not empty and returns false.
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    public interface Predictor<S> {
        boolean predict(S source);
    }

    public interface KeyConverter<S, K> {
        K getKey(S source);
    }

    public interface Operation<S> {
        boolean operate(S source);
    }

    private static final class _lancet {
        private _lancet() {
        }

        /**
         * Replaces calls to {@link Log#w(String, String)}.
         */
        @Proxy("w")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
            // When LogSysTool asks for the platform log, Log.w's own result is returned; otherwise
            // the message is forwarded as "[tag]msg" to the hook logger and 0 is returned.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.w(tag, msg);
            } else {
                // 日志转储
                LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
                return 0;
            }
        }
    }
}
