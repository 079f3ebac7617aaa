package com.galdarix.library.common.util;

/**
 * This class used to transform the value of one type to the value of another type.
 */
public interface Converter<FS,FT> {
    /**
     * copyByOrder calls this for field pairs whose types differ; source may be null.
     */
    FT transform(FS source);
}
