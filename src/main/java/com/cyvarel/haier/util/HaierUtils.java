package com.cyvarel.haier.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for haier.
 */
public class HaierUtils {
    
    //shared preference instance.
    public static SharedPreferences haierSharedPreference = null; 
    
    /**
     * Requires haierSharedPreference to be set by EMCComponent.onCreate, otherwise this throws
     * NullPointerException. commit() writes synchronously.
     */
    public static void putValueInSharedPreference(String key, String value) {
        SharedPreferences.Editor editor = haierSharedPreference.edit();
        editor.putString(key, value);
        editor.commit();

    }
    
    public static void clearSharedPreference() {
        SharedPreferences.Editor editor = haierSharedPreference.edit();
        editor.clear();
        editor.commit();

    }
    
    public static Resources getResource(Context context) {
        return context.getResources();
    }
    
    public static String getSharedPreferenceValue(String key, String defaultValue) {
      return haierSharedPreference.getString(key, defaultValue);
    }
    
    /**
     * The order matters: mkdir creates only one level, so /Haier/ must exist before /Haier/Images/
     * can be made.
     */
    public static void createAppFolder() {
        
      //creating appfolder
        File appDirectory = new File( Environment.getExternalStorageDirectory() + HaierConstants.APPFOLDERPATH );
      if (!appDirectory.exists()) {
          appDirectory.setWritable(true);
          appDirectory.mkdir();
      }
      
      //creating image folder
      File imageFolder = new File(getImageFolderPath());
      if(!imageFolder.exists()) {
          imageFolder.setWritable(true);
          imageFolder.mkdir();
      }
          
    }
    
    public static String getImageFolderPath() {
        return Environment.getExternalStorageDirectory() + HaierConstants.IMAGE_FOLDER_PATH;
    }
    
    /**
     * Copies until end of stream. Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    
    /**
     * Encodes as JPEG at quality 70. Returns "" if encoding fails. Base64.DEFAULT output contains
     * line breaks.
     */
    public static String getBase64String(Bitmap bitmap) {
        String encodedImage = "";
        try {   
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOS);
            encodedImage = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return encodedImage; 
    }
    
    /** Returns a Bitmap, shrinked from an image inside a file. The shrinked image is also written back to the file.
     * 
     * @param imagePath
     *            the path to the image file path as string (absolute path)
     * @param pSize_x
     *            the max size in pixels the picture may be in horizontal dimension
     * @param pSize_y
     *            the max size in pixels the picture may be in vertical dimension
     * @return the shrinked image as a bitmap */
    public static Bitmap ShrinkBitmap(String imagePath, int pSize_x, int pSize_y) {

        BitmapFactory.Options bfOptions = new BitmapFactory.Options();

        // The first pass reads only the dimensions, so the full image is not loaded into memory.
        bfOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bfOptions); // will return null, but bfOptions.outWidth and bfOptions.outHeigth will not

        int i_resize_factor = 1;
        int i_resize_factor_x = 1;
        int i_resize_factor_y = 1;

        //calculate the resize factor...
        i_resize_factor_x = (int) Math.ceil((float) bfOptions.outWidth / (float) pSize_x);
        // Example: a 3000x2000 image with limits 1024x1024 gives ceil(2.93)=3 and ceil(1.95)=2,
        // and the larger factor, 3, is used. A factor of 1 means the image is decoded at full
        // size.
        i_resize_factor_y = (int) Math.ceil((float) bfOptions.outHeight / (float) pSize_y);

        if (i_resize_factor_x > 1 || i_resize_factor_y > 1) {
            if (i_resize_factor_x > i_resize_factor_y) {
                i_resize_factor = i_resize_factor_x;
            } else {
                i_resize_factor = i_resize_factor_y;
            }
        }
        // The decoder rounds inSampleSize down to a power of two, so the result can exceed the
        // limits (a factor of 3 acts as 2).
        bfOptions.inSampleSize = i_resize_factor; // the resize factor...
        bfOptions.inJustDecodeBounds = false;

        Bitmap scaledImage = BitmapFactory.decodeFile(imagePath, bfOptions);
        if (scaledImage == null) {
            return null;
        }

        FileOutputStream fos = null;
        try {
            // Overwrites the source file as JPEG at quality 100, whatever its original format. If
            // decoding failed, null has already been returned above and the file is left
            // untouched.
            fos = new FileOutputStream(imagePath);
            scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return scaledImage;
    }

}
