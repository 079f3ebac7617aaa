/*
 * Generic data-access contract over an entity type T, a query-by-example type E and a key type ID.
 * Each implementation defines what its int results mean.
 */
package com.galdarix.uhome.usdk.base.db;

import java.util.List;

public interface Repository<T, E, ID> {

    List<T> findAllByExample(E example);

    T findByExample(E example);

    T findById(ID id);

    List<T> findAll();

    int save(T entity);

    int saveAll(List<T> entitys);

    int updateById(ID id, T entity);

    int updateByExample(E example, T entity);

    int deleteById(ID id);

    int deleteByExample(E example);

    int deleteAll();

    int deleteInBatch(Iterable<T> entities);
}
