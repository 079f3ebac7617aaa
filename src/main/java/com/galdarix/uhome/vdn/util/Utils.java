/*
 * Null and emptiness checks, plus reading a file or asset into a string map.
 * loadStringMapFromFilePath reads all bytes, decodes them once with the given charset and hands
 * the text to convertJsonStringToMap, which turns one top-level JSON object into key-to-string
 * pairs.
 */
package com.galdarix.uhome.vdn.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 判空与表格文件读取工具。表格文件是一个键值均为字符串的JSON对象。
 */
public class Utils
{
    private Utils()
    {
    }

    public static boolean isNull(Object object)
    {
        return object == null;
    }

    public static boolean isNotNull(Object object)
    {
        return object != null;
    }

    public static boolean isEmptyString(String string)
    {
        return string == null || string.length() == 0;
    }

    public static boolean isNotEmptyString(String string)
    {
        return !isEmptyString(string);
    }

    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map)
    {
        return map == null || map.isEmpty();
    }

    public static Map<String, String> loadStringMapFromFilePath(Context context, String path, boolean isFromAsset, String charset) throws IOException
    {
        // When isFromAsset is true the path is looked up inside the APK assets; otherwise it is a
        // file-system path.
        InputStream input = isFromAsset ? context.getAssets().open(path) : new FileInputStream(path);
        try
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, count);
            }
            // Decoding happens only after all bytes are read, so a multibyte character split
            // across two 4096-byte reads stays whole.
            return convertJsonStringToMap(new String(output.toByteArray(), charset));
        }
        finally
        {
            // Runs even if reading or decoding throws, so the stream is always closed.
            input.close();
        }
    }

    public static Map<String, String> convertJsonStringToMap(String string)
    {
        Map<String, String> map = new HashMap<>();
        if (isEmptyString(string))
        {
            return map;
        }
        try
        {
            JSONObject json = new JSONObject(string);
            Iterator<String> keys = json.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // optString turns numbers and booleans into text, so {"a":1} gives "1", and a
                // nested object becomes its JSON text.
                map.put(key, json.optString(key));
            }
        }
        catch (Exception e)
        {
            // The JSONObject constructor fails before any key is read, so bad JSON is logged
            // rather than thrown and the result is an empty map.
            LOG.logger().error("Utils.convertJsonStringToMap() failed : {}", string, e);
        }
        return map;
    }
}
