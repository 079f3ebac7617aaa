/*
 * Loads a JSON file bundled in the app's assets and turns it into an object of a caller-given type
 * with Gson; getJsonObject passes its first argument to getJson as the asset file name, then
 * parses the returned text.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class ReadAssetsJsonUtil {

    public static <T> T getJsonObject(String json, Context context, Type type) {
        T object;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(getJson(json, context), type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    private static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    // Lines are joined without separators, which JSON tolerates since line breaks
                    // are only whitespace between tokens.
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset is swallowed here, and whatever was read so far,
            // possibly nothing, is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
