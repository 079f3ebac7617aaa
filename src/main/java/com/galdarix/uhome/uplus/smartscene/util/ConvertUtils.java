package com.galdarix.uhome.uplus.smartscene.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the items of a list, in order, through a function.
 */
public class ConvertUtils {

    public interface Function<F, T> {
        T apply(F from);
    }

    /**
     * A new list with each item mapped; null for a null list.
     */
    public static <F, T> List<T> transform(List<F> from, Function<F, T> function) {
        if (from == null) {
            return null;
        }
        List<T> result = new ArrayList<>(from.size());
        for (F item : from) {
            result.add(function.apply(item));
        }
        return result;
    }
}
