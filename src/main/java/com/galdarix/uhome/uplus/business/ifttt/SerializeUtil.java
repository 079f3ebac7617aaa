/*
 * Stores rule objects with Java serialization, one file per rule under the app files directory at
 * file/<userId>/recipe_<recipeId>, and reads them back. saveRecipeJsonList empties the user's
 * directory before writing, so a non-null list replaces whatever was there. getRecipeJsons lists
 * the directory and rebuilds each recipe_ file through getRecipeJson. Each public method declares
 * Exception and lets I/O and deserialization errors reach the caller.
 */
package com.galdarix.uhome.uplus.business.ifttt;

import android.content.Context;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 对 规则 的序列化到本地文件和反序列化到实例的类方法
 */
public class SerializeUtil {
    public final static String RECIPE_PREFIX = "recipe_";

    public final static String FILE_DIR = "file";

    /**
     * 序列化规则
     */
    public static void saveRecipeJson(Context context, RecipeJson recipeJson, String userId) throws Exception {
        // getRecipeFile creates the user directory first. An existing file for the same recipe ID
        // is overwritten.
        FileOutputStream fos = new FileOutputStream(getRecipeFile(context, userId, recipeJson.getRecipeId()));
        // The finally block closes the file stream even when writeObject throws before oos.close
        // is reached.
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(recipeJson);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * 反序列化 规则
     */
    public static RecipeJson getRecipeJson(Context context, String userId, String recipeId) throws Exception {
        // A recipe ID with no file throws FileNotFoundException to the caller; the finally block
        // closes the stream if reading or the cast fails.
        FileInputStream fis = new FileInputStream(getRecipeFile(context, userId, recipeId));
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            RecipeJson recipeJson = (RecipeJson) ois.readObject();
            ois.close(); // close file
            return recipeJson;
        } finally {
            fis.close();
        }
    }

    /**
     * 序列化规则列表
     */
    public static void saveRecipeJsonList(Context context, List<RecipeJson> recipeJsons, String userId) throws Exception {
        // A null list changes nothing on disk, but an empty list still clears the directory. If a
        // save throws partway, the directory keeps only the recipes written before it.
        if (recipeJsons != null) {
            clearUserDirectory(getUserFile(context, userId));
            for (RecipeJson recipeJson : recipeJsons) {
                saveRecipeJson(context, recipeJson, userId);
            }
        }
    }

    /**
     * 反序列化所有规则
     */
    public static List<RecipeJson> getRecipeJsons(Context context, String userId) throws Exception {
        File userFile = getUserFile(context, userId);
        if (userFile.exists() && userFile.isDirectory()) {
            List<RecipeJson> recipeJsons = new ArrayList<>();
            File[] files = userFile.listFiles();
            // An empty or unreadable directory throws, so reading back a just-saved empty list
            // fails instead of returning an empty result.
            if (files == null || files != null && files.length == 0) {
                throw new Exception("No recipe files found in " + userFile);
            } else {
                for (File file : files) {
                    if (file.getName().startsWith(RECIPE_PREFIX)) {
                        // The ID is the file name with the prefix removed: recipe_r9 gives r9,
                        // which getRecipeJson turns back into the same path.
                        recipeJsons.add(getRecipeJson(context, userId, file.getName().replace(RECIPE_PREFIX, "")));
                    }
                }
            }
            return recipeJsons;
        } else {
            throw new Exception("File " + userFile + " is not found or is not a directory!");
        }

    }


    private static String getRecipePath(String userId, String recipeId) {
        // Example: user u1 and recipe r9 give file/u1/recipe_r9, relative to the files directory.
        return getUserPath(userId) + File.separator + RECIPE_PREFIX + recipeId;
    }

    private static String getUserPath(String userId) {
        return FILE_DIR + File.separator + userId;
    }

    private static File getRecipeFile(Context context, String userId, String recipeId) {
        File file = getUserFile(context, userId);
        // The directory is created as a side effect of building the path, and the result of mkdirs
        // is not checked.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return new File(context.getFilesDir(), getRecipePath(userId, recipeId));
    }

    /**
     * 获取用户的文件夹
     */
    private static File getUserFile(Context context, String userId) {
        return new File(context.getFilesDir(), getUserPath(userId));
    }

    /**
     * 清除用户目录下的规则文件
     */
    private static void clearUserDirectory(File file) {
        // Deletes each entry directly inside the directory, including files without the recipe_
        // prefix. It does not recurse, so a non-empty subdirectory stays, and a missing directory
        // is left alone.
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
