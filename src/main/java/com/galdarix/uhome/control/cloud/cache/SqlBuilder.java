package com.galdarix.uhome.control.cloud.cache;

import com.galdarix.uhome.control.cloud.cache.entity.SqlSegment;

import java.util.List;
import java.util.Map;

/**
 * The SQL statement builder.
 * @param <T> Entry type.
 * @param <E> Example type.
 */
public interface SqlBuilder<T, E> {
    /**
     * Create SQL statement builder by example.
     * @param example Example.
     * @return SqlSegment.
     */
    SqlSegment buildByExample(E example);

    /**
     * Create batch insert SQL statement builder.
     * @param tList Entry list.
     * @return SqlSegment.
     * @throws IllegalAccessException Throw when using reflect.
     */
    SqlSegment buildBatchInsert(List<T> tList) throws IllegalAccessException;

    /**
     * Create batch delete SQL statement builder.
     * @param inConditionMap Additional Where condition map.
     * @return SqlSegment.
     */
    SqlSegment buildInCondition(Map<String, List<?>> inConditionMap);
}
