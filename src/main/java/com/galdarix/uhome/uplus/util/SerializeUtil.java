/*
 * Persists RecipeJson objects per user with Java object serialization, one file per recipe under
 * the app's private files directory at file/<userId>/recipe_<recipeId>. Single saves and reads go
 * through getRecipeFile, which builds that path and creates the user directory when it is missing.
 * List saves first empty the directory and then write each recipe. List reads deserialize every
 * file whose name starts with the prefix. For user "u1" and recipe "42" the file is
 * <filesDir>/file/u1/recipe_42.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SerializeUtil {

    public static final String FILE_DIR = "file";

    public static final String RECIPE_PREFIX = "recipe_";

    /**
     * Overwrites any existing file with the same recipe ID. RecipeJson must be serializable or
     * writeObject throws, and the file stream is closed in the finally block either way.
     */
    public static void saveRecipeJson(Context context, RecipeJson recipeJson, String userId) throws Exception {
        FileOutputStream fos = new FileOutputStream(getRecipeFile(context, userId, recipeJson.getRecipeId()));
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(recipeJson);
            oos.close();
        } finally {
            fos.close();
        }
    }

    public static RecipeJson getRecipeJson(Context context, String userId, String recipeId) throws Exception {
        FileInputStream fis = new FileInputStream(getRecipeFile(context, userId, recipeId));
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            RecipeJson recipeJson = (RecipeJson) ois.readObject();
            ois.close();
            return recipeJson;
        } finally {
            fis.close();
        }
    }

    /**
     * A null list leaves stored files untouched, while an empty list just clears them. The
     * directory is cleared before writing, so if one save throws, only the recipes written before
     * it remain.
     */
    public static void saveRecipeJsonList(Context context, List<RecipeJson> recipeJsons, String userId) throws Exception {
        if (recipeJsons != null) {
            clearUserDirectory(getUserFile(context, userId));
            for (RecipeJson tempRecipeJson : recipeJsons) {
                saveRecipeJson(context, tempRecipeJson, userId);
            }
        }
    }

    public static List<RecipeJson> getRecipeJsons(Context context, String userId) throws Exception {
        File userFile = getUserFile(context, userId);
        if (!userFile.exists() || !userFile.isDirectory()) {
            throw new Exception("File " + userFile + " is not found or is not a directory!");
        }
        List<RecipeJson> recipeJsons = new ArrayList<RecipeJson>();
        File[] files = userFile.listFiles();
        // An existing but empty directory is reported as an error rather than returned as an empty
        // list.
        if (files == null || files != null && files.length == 0) {
            throw new Exception("No recipe files found in " + userFile);
        }
        for (File file : files) {
            // Files without the prefix are skipped, and the prefix is stripped to recover the
            // recipe ID handed back to getRecipeJson.
            if (file.getName().startsWith(RECIPE_PREFIX)) {
                recipeJsons.add(getRecipeJson(context, userId, file.getName().replace(RECIPE_PREFIX, "")));
            }
        }
        return recipeJsons;
    }

    private static String getRecipePath(String userId, String recipeId) {
        return getUserPath(userId) + File.separator + RECIPE_PREFIX + recipeId;
    }

    private static String getUserPath(String userId) {
        return FILE_DIR + File.separator + userId;
    }

    /**
     * Runs on both save and read, so even a read creates the user directory.
     */
    private static File getRecipeFile(Context context, String userId, String recipeId) {
        File userFile = getUserFile(context, userId);
        if (!userFile.isDirectory()) {
            userFile.mkdirs();
        }
        return new File(context.getFilesDir(), getRecipePath(userId, recipeId));
    }

    private static File getUserFile(Context context, String userId) {
        return new File(context.getFilesDir(), getUserPath(userId));
    }

    /**
     * Deletes only the direct entries, and File.delete cannot remove a subdirectory that still has
     * content.
     */
    private static void clearUserDirectory(File file) {
        if (file == null || !file.isDirectory()) {
            return;
        }
        for (File tempFile : file.listFiles()) {
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

}
