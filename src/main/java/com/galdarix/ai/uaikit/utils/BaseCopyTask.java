/*
 * Copies the files listed directly under an assets folder into a target directory once per
 * version, using an empty marker file named after aimVersion with a ".ver" suffix to record a
 * finished copy. doCopyTask returns early when the marker exists; otherwise it calls
 * FileOperateUtil.deleteDirection on the target, copies each listed asset through copyAssetsNode
 * and copyFileFromAssets, and creates the marker only after all copies succeed. Concrete
 * subclasses supply run() and receive the stored callback.
 */
package com.galdarix.ai.uaikit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.ai.uaikit.callback.IUaiCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Desc: this class will copy assets files to
 * target folder in private memory area
 * create judge flag as well.
 *
 */

abstract class BaseCopyTask implements Runnable {

    protected static final int BUFFER_SIZE = 1024 * 8;
    private static final UaiLog log = UaiLog.getLogger("BaseCopyTask");

    protected final IUaiCallback callback;
    /**
     * 执行检查的上下文
     */
    protected Context context;

    /**
     * assetsNode 目标转换目录的在Asset目录的路径
     */
    protected String assetsNode;

    /**
     * 检查的最新版本
     */
    protected int aimVersion;

    /**
     * 转换目录或文件存放目录,格式为 path/xx, 最后不带 /
     */
    protected String aimFolder;

    protected BaseCopyTask(Context context, String assetsNode, int aimVersion,
                           String aimFolder, IUaiCallback callback) {
        this.context = context;
        this.assetsNode = assetsNode;
        this.aimVersion = aimVersion;
        this.aimFolder = aimFolder;
        this.callback = callback;
    }

    /**
     * do copy
     *
     * @return if copy res is successful
     */
    protected boolean doCopyTask() {
        log.d("doCopyTask()");
        // For example, aimVersion 3 with aimFolder "/data/x/models" gives "/data/x/models/3.ver";
        // a marker for another version does not match, so a new version is copied again.
        File verFile = new File(aimFolder, aimVersion + ".ver");

        if (verFile.exists() && verFile.isFile()) {
            log.d("same version files already exist, do nothings!");
            return true;
        } else {
            File aim = new File(aimFolder);
            // The mkdirs result is not checked.
            aim.mkdirs();
        }

        try {
            FileOperateUtil.deleteDirection(new File(aimFolder), true);
            // The marker is written only after a full copy, so a run that fails partway leaves no
            // marker and the next run copies again.
            boolean success = copyAssetsNode(assetsNode);
            if (!success) {
                return false;
            }
            return verFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            log.w(e.toString());
        }
        return false;
    }

    protected boolean copyAssetsNode(String node) throws IOException {
        String[] list = context.getAssets().list(node);
        // A null listing counts as failure, while an empty one copies nothing and counts as
        // success.
        if (list == null) {
            log.e("assetsNode: " + node + "没有文件存在");
            return false;
        }
        for (String filename : list) {
            // Each entry is written flat into aimFolder under its own name, and an IOException
            // stops the loop and propagates to doCopyTask.
            copyFileFromAssets(node, filename);
            log.d(node + "/" + filename + " copy success");
        }
        return true;
    }

    /**
     * @param node     assset 文件夹路径
     * @param filename 需要复制的文件名称
     */
    protected void copyFileFromAssets(String node, String filename) throws IOException {

        log.d("copyFileFromAssets() [node = " + node + ", fileName = " + filename + "]");
        File toFile = new File(aimFolder, filename);
        if (toFile.exists()) {
            toFile.delete();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // An empty node means the assets root, so the asset path is just the filename;
            // otherwise it is node/filename.
            if (TextUtils.isEmpty(node)) {
                is = context.getAssets().open(filename);
            } else {
                is = context.getAssets().open(node + File.separator + filename);
            }
            fos = new FileOutputStream(toFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            // Only bytesRead bytes are written, so the last partial buffer is not padded; 20000
            // bytes are written as 8192, 8192 and 3616.
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close; close errors are printed, while a read or write error still
            // propagates.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
