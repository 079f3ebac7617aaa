/*
 * Keeps static logging state: the app context, user id, size limit, log directory and current log
 * file. init must run first; it seeds the last-upload time, sets the directory or asks for storage
 * permission, and starts the server switch fetch. saveFile writes entries on a background thread,
 * and then the log is uploaded if isNeedUpLoadLog agrees. upLoadFile zips the current file and
 * hands it to LoggerHttp, and the isUploadLog flag keeps a second upload from starting while one
 * is running.
 */
package com.galdarix.uhome.logger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galdarix.uhome.logger.net.LoggerCallBack;
import com.galdarix.uhome.logger.net.LoggerHttp;

import java.io.File;

import rx.Subscriber;

public class Logger {
    private static final String TAG = Logger.class.getName();

    private static Context context;
    private static String baseFilePath = "";
    private static File currentFile;

    private static boolean isReady2File = false;
    private static boolean isReady2Net = false;
    private static Subscriber<? super Object> subscriber;
    private static String switchStatus = "1";
    private static int switchType = 1;

    private static String userID;
    private static long fileSize;
    private static boolean isUploadLog = false;

    public static final String LAST_UPLOAD_TIME = "last_upload_time";
    public static final String IS_FIRST_IN = "is_first_in";


    public static void init(Context conText, String userId, int filesize) {
        userID = userId;
        // filesize is in megabytes; for example, 5 becomes 5 × 1024 × 1024 = 5,242,880 bytes. The
        // product is computed in int before it is stored in the long.
        fileSize = filesize * 1024 * 1024;
        context = conText;
        // On the first run only, the last-upload time is set to now, so the hourly rule counts
        // from the first launch rather than from zero.
        boolean isFirstIn = (boolean) SPUtils.get(conText, IS_FIRST_IN, true);
        if (isFirstIn) {
            long time = System.currentTimeMillis();
            SPUtils.put(context, LAST_UPLOAD_TIME, time);
            SPUtils.put(context, IS_FIRST_IN, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without permission, PermissionActivity is started and no path is set here, so
            // baseFilePath keeps its old value.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(context, PermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "loggerTest");
            }
        } else {
            setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "loggerTest");
        }
        // The switch fetch is asynchronous, so the check below still sees the switch value stored
        // earlier.
        LoggerHttp.getLoggerConfig(conText, userId);
        // currentFile is only set by saveFile, so on a first init this check returns false.
        if (isNeedUpLoadLog()) {
            upLoadFile();
        }
    }

    public static final int WRITE_EXTERNAL_PERMISSION = 0;

    public boolean isReady2File() {
        return isReady2File;
    }

    public static void setFilePath(String filePath) {
        baseFilePath = filePath;
    }

    /**
     * Clears state but leaves context, userID and fileSize; baseFilePath becomes null, not the
     * empty string.
     */
    public static void uninit() {
        currentFile = null;
        baseFilePath = null;
        subscriber = null;
        isReady2File = false;
        isReady2Net = false;
    }

    /**
     * The method lock only covers starting the thread; the worker then takes the same Logger.class
     * lock, so writes and uploads run one at a time.
     */
    public static synchronized void saveFile(final Object object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Logger.class) {
                // Writes only when FileUtil reports more than 50 MB free (52,428,800 bytes); a
                // result of -1 also skips the write.
                if(FileUtil.getFreeDiskSpace()!=-1&&FileUtil.getFreeDiskSpace() > 50 * 1024 * 1024) {    //如果当前SD卡的剩余空间大于50M
                    currentFile = FileUtil.getFile(baseFilePath, userID);
                    FileUtil.saveLog(currentFile, object);

                    if (isNeedUpLoadLog()) {
                        // upLoadFile is synchronized on Logger.class, which this thread already
                        // holds, so the reentrant call does not block.
                        upLoadFile();
                    }
                }
                }
            }
        }).start();
    }

    public static synchronized void logNet(String type, String tag, String msg) {

    }

    public static synchronized void upLoadFile() {
        // Set before zipping so that isNeedUpLoadLog refuses new uploads; each callback and the
        // null-zip branch clear it again.
        isUploadLog = true;
        File zipFile = FileUtil.zipFile(currentFile);
        if (zipFile != null) {
            LoggerHttp.upLoadFileLog(context, userID, zipFile, new LoggerCallBack() {
                @Override
                public void onSuccess() {
                    isUploadLog = false;
                    Log.e(TAG, "upload log success " + System.currentTimeMillis());
                }

                @Override
                public void onFailure(String errorCode, String errorInfo) {
                    isUploadLog = false;
                    Log.e(TAG, "upload log fail" + errorInfo);
                }

                @Override
                public void onError(Throwable e) {
                    isUploadLog = false;
                    Log.e(TAG, "upload log error" + e.getMessage());
                }
            });
        } else {
            isUploadLog = false;
        }

    }

    public static void updateUserId(String userId) {
        userID = userId;
    }

    /**
     * Returns true only when a current file exists, no upload is running, the network is "wifi"
     * and the server switch is open. One of two reasons must also hold: the file has reached
     * fileSize, or 3,600,000 ms (one hour) have passed since the stored upload time. A missing
     * time defaults to now, so the difference is 0.
     */
    private static boolean isNeedUpLoadLog() {
        boolean isNeedUpLoadLog = false;
        if (currentFile != null) {
            long currentTime = System.currentTimeMillis();
            Log.e(TAG, "currentTime = " + currentTime);
            long beforeTime = (long) SPUtils.get(context, LAST_UPLOAD_TIME, currentTime);
            Log.e(TAG, "beforeTime = " + beforeTime);
            if (!isUploadLog && InfoUtil.getCurrentNetType(context).equals("wifi") && LoggerConfig.isLoggerOpen(context)) {
                if (currentFile.length() >= fileSize) {
                    isNeedUpLoadLog = true;
                } else if (currentTime - beforeTime >= 1 * 60 * 60 * 1000) {
                    isNeedUpLoadLog = true;
                }
            }
        }
        return isNeedUpLoadLog;
    }
}
