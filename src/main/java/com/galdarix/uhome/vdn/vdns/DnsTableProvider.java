/*
 * Resolves a virtual page URL to a table item, checking entries from downloaded tables first and
 * falling back to the built-in table read by RawTableReader. updateDnsTable merges a loaded file
 * into updatedTable and resolve reads from it; both lock on that plain HashMap.
 */
package com.galdarix.uhome.vdn.vdns;

import android.content.Context;

import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.util.LOG;
import com.galdarix.uhome.vdn.util.TableProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 虚拟DNS表格：把虚拟页面地址解析为真实地址。内置的原始表格打底，下载的更新表格覆盖其上。
 */
public class DnsTableProvider extends TableProvider<TableProvider.Item>
{
    private final Context context;

    private final RawTableReader rawTableReader;

    private final Map<String, Item> updatedTable = new HashMap<>();

    public DnsTableProvider(Context context, RawTableReader rawTableReader)
    {
        this.context = context;
        this.rawTableReader = rawTableReader;
    }

    public String getRootFolder()
    {
        File folder = new File(context.getFilesDir(), "vdn/dns");
        // Creates the folder when it is missing; a failed mkdirs is only logged and the path is
        // still returned.
        if (!folder.isDirectory() && !folder.mkdirs())
        {
            LOG.logger().error("DnsTableProvider.getRootFolder() : failed to create {}", folder);
        }
        return folder.getAbsolutePath();
    }

    /**
     * 加载下载好的DNS表格文件，其条目覆盖已有条目。
     */
    public void updateDnsTable(String path) throws Exception
    {
        // Loaded outside the lock so lookups are not held up while the file is read; if loading
        // throws, updatedTable is left unchanged.
        Map<String, Item> table = loadTable(context, path, false);
        synchronized (updatedTable)
        {
            // Keys from a later update overwrite the same keys from earlier ones, and no key is
            // ever removed.
            updatedTable.putAll(table);
        }
    }

    public Item resolve(String virtualUrl)
    {
        if (virtualUrl == null)
        {
            return null;
        }
        synchronized (updatedTable)
        {
            Item item = updatedTable.get(virtualUrl);
            if (item != null)
            {
                return item;
            }
        }
        // Reached after the lock is released, so the built-in lookup does not hold up updates.
        return rawTableReader.findItem(virtualUrl);
    }

    @Override
    protected Item parseTableItem(String itemKey, String itemValue)
    {
        return parseAsDefaultItem(itemKey, itemValue);
    }
}
