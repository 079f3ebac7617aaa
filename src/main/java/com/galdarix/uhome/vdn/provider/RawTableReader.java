/*
 * Loads the APK's built-in page table lazily and answers lookups from it. getTable loads on the
 * first call while holding the object lock and caches the result; a failed load is logged and
 * replaced by an empty map, so later calls do not retry and findItem then returns null for every
 * key.
 */
package com.galdarix.uhome.vdn.provider;

import android.content.Context;

import com.galdarix.uhome.vdn.util.LOG;
import com.galdarix.uhome.vdn.util.TableProvider;

import java.util.Collections;
import java.util.Map;

/**
 * 读取APK内置的原始页面表格（assets/vdn/*.table）：虚拟地址 -> 真实地址|参数JSON。
 * 表格在第一次使用时加载。
 */
public class RawTableReader extends TableProvider<TableProvider.Item>
{
    public static final String RAW_TABLE_FOLDER = "vdn";

    public static final String RAW_TABLE_SUFFIX = ".table";

    private final Context context;

    private Map<String, Item> table;

    public RawTableReader(Context context)
    {
        this.context = context;
    }

    public synchronized Map<String, Item> getTable()
    {
        if (table == null)
        {
            try
            {
                table = loadMultiTableBySuffix(context, RAW_TABLE_FOLDER, RAW_TABLE_SUFFIX, true);
            }
            catch (Exception e)
            {
                LOG.logger().error("RawTableReader.getTable() : failed to load raw table", e);
                table = Collections.emptyMap();
            }
        }
        return table;
    }

    public Item findItem(String key)
    {
        // A null key returns null without triggering the table load.
        return key == null ? null : getTable().get(key);
    }

    @Override
    protected Item parseTableItem(String itemKey, String itemValue)
    {
        return parseAsDefaultItem(itemKey, itemValue);
    }
}
