package com.galdarix.uhome.updevice.advance;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class UpAdvanceHelper {

    /**
     * 构造器
     */
    private UpAdvanceHelper() {
        // empty implementation
    }

    /**
     * 数组转集合
     *
     * @param ts  输入数组
     * @param <T> 元素类型
     * @return 空数组返回empty集合
     */
    static <T> List<T> asList(final T... ts) {
        // Null and zero-length arrays both give the immutable empty list, and one element gives an
        // immutable singleton. Longer arrays give a fixed-size list backed by the caller's array.
        return ts == null || ts.length == 0
                ? Collections.emptyList()
                : (ts.length == 1 ? Collections.singletonList(ts[0]) : Arrays.asList(ts));
    }
}
