package com.zalteno.library.common.util;

import java.util.Collection;

/**
 * Collection checks of the SDK.
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
