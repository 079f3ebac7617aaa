/*
 * Streams raw bytes from an input file into a fresh dump file through one shared instance, and
 * separately base64-encodes a file on request. Callers may set the input and output paths, then
 * call initFile, which recreates the dump file empty and opens both streams. After that,
 * readFileToByteArray and dumpByteData move chunks through those streams, and release closes them.
 * Without an output path, the dump file is named from the external storage directory and the
 * current time in milliseconds. A nested class reroutes Log.e and Log.i calls to an upload logger
 * unless LogSysTool asks for normal printing.
 */
package com.galdarix.uhome.cam.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class Files {
    private final static String TAG = "Files";
    private static Files instance;
    private FileInputStream mReadIS;
    private FileOutputStream mDumpOS;
    private File mReadFile;
    private File mDumpFile;

    private String mInputName;
    private String mDumpName;

    private Files() {
    }

    /**
     * Creates the single instance lazily on first call; later calls return the same object, so the
     * paths and open streams are shared by every caller.
     */
    public static Files getInstance() {
        if (instance == null) {
            instance = new Files();
        }
        return instance;
    }

    /**
     * Takes effect only at the next initFile; a null name falls back to the default read path.
     */
    public void setInputName(String inputName) {
        mInputName = inputName;
    }

    public void setOutputName(String outputName) {
        mDumpName = outputName;
    }

    public void initFile() {
        try {
            mDumpFile = new File(mDumpName != null ? mDumpName : String.format(Environment.getExternalStorageDirectory() + "/qn_%d" + ".ts", System.currentTimeMillis()));
            // Deleting an existing file first means the append-mode stream below starts writing at
            // offset zero rather than after old content.
            if (mDumpFile.exists()) {
                mDumpFile.delete();
            }
            Log.i(TAG, "dump file " + mDumpFile.getAbsolutePath());
            if (!mDumpFile.getParentFile().exists()) {
                mDumpFile.getParentFile().mkdirs();
            }
            if (!mDumpFile.exists()) {
                mDumpFile.createNewFile();
            }

            mDumpOS = new FileOutputStream(mDumpFile, true);
        } catch (IOException e) {
            Log.e(TAG, "e " + e.toString());
        }

        mReadFile = new File(mInputName != null ? mInputName : "/sdcard/test.ts");
        // A missing input file leaves mReadIS null, so readFileToByteArray returns -1 from its
        // first call.
        if (!mReadFile.exists()) {
            Log.e(TAG, "File doesn't exist!");
            return;
        }

        try {
            mReadIS = new FileInputStream(mReadFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "e " + e.toString());
        }
    }

    public int readFileToByteArray(byte[] buf) {
        if (mReadIS == null) {
            return -1;
        }
        try {
            // read fills at most buf.length bytes; end of stream and a zero-length read (empty
            // buf) both map to -1, so callers can loop until they see -1.
            int len = mReadIS.read(buf);
            if (len <= 0) {
                return -1;
            }
            return len;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "e " + e.toString());
            return -1;
        } catch (IOException e) {
            Log.e(TAG, "e " + e.toString());
            return -1;
        }
    }

    /**
     * Each stream is set to null only after a successful close, so a stream whose close threw
     * keeps its reference.
     */
    public void release() {
        if (mReadIS != null) {
            try {
                mReadIS.close();
                mReadIS = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mDumpOS != null) {
            try {
                mDumpOS.close();
                mDumpOS = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the first length bytes of value and flushes at once so each chunk reaches the file;
     * initFile must have opened the dump stream before this is called.
     */
    public void dumpByteData(byte[] value, int length) {
        try {
            mDumpOS.write(value, 0, length);
            mDumpOS.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG, "dumpByteData " + e.toString());
        }
    }

    /**
     * 本地图片转Base64
     *
     * @param imgFile 图片路劲
     * @return base64 格式图片
     */
    public static String imageToBase64(String imgFile) {

        // A null or empty path returns null without touching the filesystem; any read failure
        // below also leaves encode null.
        if (TextUtils.isEmpty(imgFile)) {

            return null;
        }
        InputStream in = null;
        byte[] data = null;
        String encode = null;
        try {
            in = new FileInputStream(imgFile);
            // The buffer is sized from available() and filled completely before encoding.
            data = new byte[in.available()];
            new DataInputStream(in).readFully(data);
            // NO_WRAP yields a single line of base64 with no line breaks.
            encode = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encode;
    }

    private static final class _lancet {
        private _lancet() {
        }

        /**
         * Stands in for Log.e calls: when LogSysTool.isNeedOriginPrint allows, the real Log.e runs
         * and its result is returned; otherwise the text goes to the upload logger as
         * "[tag]message" and 0 is returned.
         */
        @Proxy("e")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String str) {
            if (LogSysTool.isNeedOriginPrint(tag, str)) {
                return Log.e(tag, str);
            }
            LogSysTool.UpHookLogger.logger().error("["+tag+"]"+str);
            return 0;
        }

        /**
         * Same routing as the error hook, for Log.i at info level.
         */
        @Proxy("i")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String str) {
            if (LogSysTool.isNeedOriginPrint(tag, str)) {
                return Log.i(tag, str);
            }
            LogSysTool.UpHookLogger.logger().info("["+tag+"]"+str);
            return 0;
        }
    }
}
