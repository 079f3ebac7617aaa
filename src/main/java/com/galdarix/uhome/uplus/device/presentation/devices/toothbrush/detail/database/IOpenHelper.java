/*
 * Declares a persistence contract keyed by entity class. It covers saving and deleting single
 * objects or collections, clearing every row of a class, lookup by id, listing all rows with
 * optional ordering and a count limit, and a query bounded by two date strings.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database;

import java.util.Collection;
import java.util.List;

public interface IOpenHelper {

    public void save(Object domain);

    public void saveAll(Collection<? extends Object> domains);

    public void delete(Object entity);

    public void deleteAll(Collection<? extends Object> entities);

    public <T> void clear(Class<T> clazz);

    public <T> T queryById(Class<T> clazz, Object id);

    public <T> List<T> queryAll(Class<T> clazz);

    public <T> List<T> queryAll(Class<T> clazz, String orderColumn);

    public <T> List<T> queryAll(Class<T> clazz, String orderColumn, int topNumber);

    public <T> List<T> queryWeekData(Class<T> clazz, String firstDate, String secondDate, String orderColumn);
}
