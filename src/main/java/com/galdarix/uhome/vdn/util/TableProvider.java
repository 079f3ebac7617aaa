/*
 * Loads key-to-value text tables and turns each raw entry into a typed item whose type is chosen
 * by a subclass. loadTable reads one file. loadMultiTableBySuffix gathers every file with a given
 * suffix from an asset or filesystem directory and merges their raw string maps before parsing.
 * Parsing goes entry by entry through the abstract parseTableItem, and an entry that throws is
 * printed and left out rather than failing the whole table. parseAsDefaultItem is a ready parser
 * for values of the form value|parameter.
 */
package com.galdarix.uhome.vdn.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多文件表格提供器的基类，提供利用特定后缀名进行多文件组合表格的加载功能。
 */
public abstract class TableProvider<T>
{
    public static final String TABLE_FILE_CHARSET = "UTF-8";

    /**
     * The pipe is escaped because String.split takes a regular expression, where a bare "|" would
     * match the empty string.
     */
    public static final String TABLE_ITEM_SEPARATOR_IN_REGEX = "\\|";

    /**
     * Default parameter for an entry that has no second piece.
     */
    public static final String JSON_STRING_EMPTY_OBJECT = "{}";

    /**
     * 加载指定目录和文件后缀名的一批多文件表格。按照文件系统的顺序逐个加载各个表格文件，
     * 进行解析合并，最后返回合并后的完整表格数据。
     * 注意:如果文件中有重复的Key值，则覆盖之前已经加载的条目。
     * @param context 应用程序的上下文语境。
     * @param path 表格文件的根目录。
     * @param suffix 表格文件的后缀。
     * @param isFromAsset 是否从APK文件的Asset目录中加载？
     * @return 表格对象数据Map集合。
     * @throws Exception 表格解析错误的异常。
     */
    protected Map<String, T> loadMultiTableBySuffix(Context context, String path, String suffix, boolean isFromAsset) throws Exception
    {
        LOG.logger().info("TableProvider.loadMultiTableBySuffix() called with : path = [{}], suffix = [{}], isFromAsset = [{}]", path, suffix, isFromAsset);

        List<String> tableFilePathList;
        if (isFromAsset)
        {
            tableFilePathList = findTableFilePathListFromAsset(context, path, suffix);
        }
        else
        {
            tableFilePathList = findTableFilePathListFromFile(context, path, suffix);
        }

        Map<String, String> multiTableRawMap = new HashMap<>();

        for (String tableFilePath : tableFilePathList)
        {
            LOG.logger().info("TableProvider.loadMultiTableBySuffix(): tableFilePath = {}", tableFilePath);

            Map<String, String> tableRawMap = Utils.loadStringMapFromFilePath(context, tableFilePath, isFromAsset, TABLE_FILE_CHARSET);
            // putAll means a key seen in a later file replaces the raw string from an earlier one.
            // Nothing is parsed until all files are merged, so only the winning string for each
            // key reaches parseTableItem.
            multiTableRawMap.putAll(tableRawMap);
        }

        Map<String, T> table = parseTableRawMap(multiTableRawMap);
        return table;
    }

    private List<String> findTableFilePathListFromAsset(Context context, String path, String suffix) throws IOException
    {
        AssetManager assetManager = context.getResources().getAssets();
        // AssetManager.list returns bare names, so the directory prefix is added back below.
        String [] fileNameArray = assetManager.list(path);

        List<String> tableFilePathList = new ArrayList<>();

        for (String fileName : fileNameArray)
        {
            if (fileName.endsWith(suffix))
            {
                tableFilePathList.add(path + "/" + fileName);
            }
        }

        return tableFilePathList;
    }

    private List<String> findTableFilePathListFromFile(Context context, String path, final String suffix) throws IOException
    {
        File dir = new File(path);
        if (!dir.isDirectory())
        {
            // A missing path or a plain file ends the load here, before any file is listed.
            throw new IOException("ERROR! Not a directory: " + path);
        }

        String [] fileNameArray = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });

        List<String> tableFilePathList = new ArrayList<>();

        for (String fileName : fileNameArray)
        {
            // Paths take the same directory/name form as in the asset branch, so
            // Utils.loadStringMapFromFilePath receives one format either way.
            tableFilePathList.add(path + "/" + fileName);
        }

        return tableFilePathList;
    }

    protected Map<String, T> loadTable(Context context, String path, boolean isFromAsset) throws Exception
    {
        LOG.logger().info("TableProvider.loadTable() called with : path = [{}], isFromAsset = [{}]", path, isFromAsset);

        Map<String, String> tableRawMap = Utils.loadStringMapFromFilePath(context, path, isFromAsset, TABLE_FILE_CHARSET);

        Map<String, T> table = parseTableRawMap(tableRawMap);
        return table;
    }

    private Map<String, T> parseTableRawMap(Map<String, String> tableRawData)
    {
        // A fresh HashMap, so the returned table keeps no order from the source files.
        Map<String, T> table = new HashMap<>();

        for (Map.Entry<String, String> entry : tableRawData.entrySet())
        {
            generateTableItem(table, entry);
        }

        return table;
    }

    private void generateTableItem(Map<String, T> table, Map.Entry<String, String> entry)
    {
        try
        {
            T item = parseTableItem(entry.getKey(), entry.getValue());
            table.put(entry.getKey(), item);
        }
        catch (Exception e)
        {
            // A failed entry is only printed. Its key is absent from the returned table, and the
            // other entries still load.
            e.printStackTrace();
        }
    }

    /**
     * Subclasses map one raw entry to T. Throwing drops just that entry.
     */
    protected abstract T parseTableItem(String itemKey, String itemValue) throws Exception;

    public static Item parseAsDefaultItem(String itemKey, String itemValue)
    {
        Item item = new Item();
        item.setKey(itemKey);

        String [] pieces = itemValue.split(TABLE_ITEM_SEPARATOR_IN_REGEX);
        item.setValue(pieces[0]);

        if (pieces.length == 1)
        {
            item.setParameter(JSON_STRING_EMPTY_OBJECT);
        }
        else
        {
            item.setParameter(pieces[1]);
        }

        return item;
    }

    public static Map<String, String> parseStringAsMap(String string)
    {
        // Converts a parameter string, such as the second piece from parseAsDefaultItem, into a
        // map by way of Utils.
        return Utils.convertJsonStringToMap(string);
    }

    /**
     * Holder for the three parts produced by parseAsDefaultItem: the entry key, the text before
     * the first pipe, and the parameter after it.
     */
    public static class Item
    {
        private String key;

        private String value;

        private String parameter;

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public String getParameter()
        {
            return parameter;
        }

        public void setParameter(String parameter)
        {
            this.parameter = parameter;
        }

        @Override
        public String toString()
        {
            return "Item{" + "key='" + key + '\'' + ", value='" + value + '\'' + ", parameter='" + parameter + '\'' + '}';
        }
    }
}
