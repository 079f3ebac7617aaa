/*
 * Static helpers for files under the external storage root. The SD-relative wrappers prefix SDPATH
 * onto the caller's path and forward to the File-based copy, move and delete routines, which
 * recurse through directories and copy in 1 KB chunks. Moves are built as copy-then-delete, so a
 * source is removed only after its bytes were copied. checkFileDir prunes a directory by deleting
 * subdirectories and undersized files, and md5sum streams a file through MessageDigest into an
 * uppercase hex string. Debug and error logging goes through the nested _lancet helpers, which
 * choose per message between android.util.Log and LogSysTool's hook logger.
 */
package com.galdarix.ai.uaikit.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 文件操作工具类
 */
public class FileOperateUtil {

	private static final String TAG = "FileOperateUtil";

	/**
	 * Computed once at class load and ends with a separator, so callers pass relative names such
	 * as "logs/a.txt" without a leading slash; the SD wrappers below use it without checking
	 * isSDCardState.
	 */
	private final static String SDPATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
	/**
	 * Uppercase digit table indexed by a 4-bit nibble in toHexString.
	 */
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
			'F' };

	/**
	 * 判断是否插入SDCard
	 * 
	 * @return boolean
	 */
	public static boolean isSDCardState() {
		// Only the MEDIA_MOUNTED state counts, so read-only, removed or unmounted media all give
		// false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获得SDCard路径
	 * 
	 * @return SDCardPath
	 */
	public static String getSDCardPath() {
		// Returns null rather than SDPATH when storage is not mounted, which the size methods
		// detect with TextUtils.isEmpty.
		if (isSDCardState()) {
			return SDPATH;
		}
		return null;
	}

	/**
	 * 获得SDCard总大小，单位M
	 * 
	 * @return SDCardTotal
	 */
	public static long getSDCardTotal() {
		if (!TextUtils.isEmpty(getSDCardPath())) {
			StatFs stat = new StatFs(getSDCardPath());
			long count = stat.getBlockCount();
			long size = stat.getBlockSize();
			// Block count times block size gives bytes, and two divisions by 1024 give whole
			// megabytes, truncated; e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, or
			// 3906 MB. Both factors are long, so the product does not overflow int.
			long total = (count * size) / 1024 / 1024;
			return total;
		}
		return 0;
	}

	/**
	 * 获得SDCard剩余大小，单位M
	 * 
	 * @return SDCardFree
	 */
	@SuppressWarnings("deprecation")
	public static long getSDCardFree() {
		if (!TextUtils.isEmpty(getSDCardPath())) {
			StatFs stat = new StatFs(getSDCardPath());
			// Available blocks are those open to applications, which can be fewer than the raw
			// free blocks; the same bytes-to-MB truncation as getSDCardTotal follows.
			long count = stat.getAvailableBlocks();
			long size = stat.getBlockSize();
			long free = (count * size) / 1024 / 1024;
			return free;
		}
		return 0;
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 * @return 目录
	 */
	public static File createSDDirection(String dir) {
		File dirFile = new File(SDPATH + dir);
		// mkdir creates only the last path segment and its result is ignored, so the returned File
		// may not exist when a parent directory is missing.
		dirFile.mkdir();
		return dirFile;
	}

	/**
	 * 删除目录
	 * 
	 * @param direction
	 * @return 是否删除目录成功true/false
	 */
	public static boolean deleteSDDirection(String direction) {
		File dirFile = new File(SDPATH + direction);
		// Passing false makes deleteDirection remove the directory itself after its contents.
		return deleteDirection(dirFile, false);
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return 是否存在true/false
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 删除文件
	 * 
	 * @param fileName
	 * @return 是否删除文件成功true/false
	 */
	public static boolean deleteSDFile(String fileName) {
		File file = new File(SDPATH + fileName);
		// Directories are refused; the delete result is not checked, so true means only that a
		// regular file existed.
		if (!file.exists() || file.isDirectory())
			return false;

		file.delete();
		return true;
	}

	/**
	 * 重命名文件
	 * 
	 * @param oldfileName
	 * @param newFileName
	 * @return 是否重命名成功true/false
	 */
	public static boolean renameSDFile(String oldfileName, String newFileName) {
		File oldFile = new File(SDPATH + oldfileName);
		File newFile = new File(SDPATH + newFileName);
		// Returns File.renameTo's result directly; no directories are created for the target.
		return oldFile.renameTo(newFile);
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPathFile
	 * @param newPathFile
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean copySDFileTo(String oldPathFile, String newPathFile) throws IOException {
		File oldFile = new File(SDPATH + oldPathFile);
		File newFile = new File(SDPATH + newPathFile);
		return copyFileTo(oldFile, newFile);
	}

	/**
	 * 复制整个文件夹内容
	 * 
	 * @param oldPathFile
	 * @param newPathFile
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean copySDFilesTo(String oldPathFile, String newPathFile) throws IOException {
		File oldFile = new File(SDPATH + oldPathFile);
		File newFile = new File(SDPATH + newPathFile);
		return copyFilesTo(oldFile, newFile);
	}

	/**
	 * 移动文件到指定目录
	 * 
	 * @param oldPathFile
	 * @param newPathFile
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean moveSDFileTo(String oldPathFile, String newPathFile) throws IOException {
		File oldFile = new File(SDPATH + oldPathFile);
		File newFile = new File(SDPATH + newPathFile);
		// Single-file move, done as a copy followed by deleting the source.
		return moveFileTo(oldFile, newFile);
	}

	/**
	 * 移动文件到指定目录
	 * 
	 * @param oldPathFile
	 * @param newPathFile
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean moveSDFilesTo(String oldPathFile, String newPathFile) throws IOException {
		File oldFile = new File(SDPATH + oldPathFile);
		File newFile = new File(SDPATH + newPathFile);
		return moveFilesTo(oldFile, newFile);
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return 是否删除文件成功true/false
	 */
	public static boolean deleteFile(File file) {
		// Returns false for directories without trying to delete; a missing file gives
		// File.delete's false.
		if (file.isDirectory())
			return false;

		return file.delete();
	}

	/**
	 * 删除文件夹
	 * 
	 * @param file
	 * @param isDeleteRootDirection
	 * @return 是否删除文件夹成功true/false
	 * */
	public static boolean deleteDirection(File file, boolean isDeleteRootDirection) {
		// Returns false for null, missing or regular-file input; otherwise contents are deleted
		// depth-first. Passing false also removes the root directory afterwards, while true leaves
		// the emptied root in place.
		if (file == null || !file.exists() || file.isFile())
			return false;

        File[] children = file.listFiles();
        // listFiles gives null on an I/O error or when the path cannot be listed.
        if (children == null)
            return false;
        for (File f : children) {
            // Each subdirectory recurses with false, so it is emptied and then removed; individual
            // delete results are ignored, so true means only that the listing succeeded.
            if (f.isFile())
                f.delete();
            else if (f.isDirectory())
                deleteDirection(f, false);
        }
        if (!isDeleteRootDirection)
            file.delete();

		return true;
	}

	/**
	 * 复制文件
	 * 
	 * @param srcPathFile
	 * @param desPathFile
	 * @return 是否复制文件成功true/false
	 * @throws IOException
	 */
	public static boolean copyFileTo(File srcPathFile, File desPathFile) throws IOException {
		// Refuses when either side is a directory; a missing source surfaces as a
		// FileNotFoundException from the stream constructor rather than as false.
		if (srcPathFile.isDirectory() || desPathFile.isDirectory())
			return false;

		// The nested try/finally closes the output before the input, and an exception from either
		// stream propagates after both are closed.
		FileInputStream fi = new FileInputStream(srcPathFile);
		try {
			FileOutputStream fo = new FileOutputStream(desPathFile);
			try {
				// Writing only res bytes keeps the last partial buffer from adding stale data;
				// e.g. a 2500-byte file is written as 1024, 1024 and 452 bytes.
				byte[] buf = new byte[1024];
				int res = 0;
				while ((res = fi.read(buf)) != -1) {
					fo.write(buf, 0, res);
				}
				fo.flush();
			} finally {
				fo.close();
			}
		} finally {
			fi.close();
		}
		return true;
	}

	/**
	 * 复制文件夹内容
	 * 
	 * @param srcPathFile
	 * @param desPathFile
	 * @return 是否复制文件夹成功true/false
	 * @throws IOException
	 */
	public static boolean copyFilesTo(File srcPathFile, File desPathFile) throws IOException {
		// The destination may be absent, in which case mkdirs creates it, but it must not be an
		// existing regular file.
		if (!srcPathFile.isDirectory() || (desPathFile.exists() && !desPathFile.isDirectory()))
			return false;

		if (!desPathFile.exists()) {
			desPathFile.mkdirs();
		}
		File[] files = srcPathFile.listFiles();
		if (files == null)
			return false;

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// Child paths are joined with a literal "//", which java.io.File collapses to one
				// separator.
				File tFile = new File(desPathFile.getPath() + "//" + files[i].getName());
				// Per-file and per-subdirectory results are ignored, so true reflects only the
				// top-level checks; an IOException from any copy stops the loop and propagates.
				copyFileTo(files[i], tFile);
			} else if (files[i].isDirectory()) {
				File tDir = new File(desPathFile.getPath() + "//" + files[i].getName());
				copyFilesTo(files[i], tDir);
			}
		}
		return true;
	}

	/**
	 * 复制文件夹内容
	 * 
	 * @param srcPathFile
	 * @param desPathFile
	 * @return 是否复制文件夹成功true/false
	 * @throws IOException
	 */
	public static boolean copyLogFilesTo(File srcPathFile, File desPathFile) throws IOException {
		// Unlike copyFilesTo, the destination must already be a directory; only regular files
		// whose names contain "UaiApp.log." are copied, and subdirectories are skipped.
		if (!srcPathFile.isDirectory() || !desPathFile.isDirectory())
			return false;

		if (!desPathFile.exists()) {
			return false;
		}
		File[] files = srcPathFile.listFiles();
		if (files == null)
			return false;

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile() && files[i].getName().contains("UaiApp.log.")) {
				File tFile = new File(desPathFile.getPath() + "//" + files[i].getName());
				copyFileTo(files[i], tFile);
			}
		}
		return true;
	}

	/**
	 * 移动文件
	 * 
	 * @param srcPathFile
	 * @param desPathFile
	 * @return 是否移动文件成功true/false
	 * @throws IOException
	 */
	public static boolean moveFileTo(File srcPathFile, File desPathFile) throws IOException {
		_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
				"moveFile() start :" + srcPathFile.getAbsolutePath() + " >> " + desPathFile.getAbsolutePath());
		// If the copy is refused or throws, the source is left in place; the delete result is not
		// checked.
		if (!copyFileTo(srcPathFile, desPathFile))
			return false;
		deleteFile(srcPathFile);
		return true;
	}

	/**
	 * 移动文件夹
	 * 
	 * @param srcPathFile
	 * @param desPathFile
	 * @return 是否移动文件夹成功true/false
	 * @throws IOException
	 */
	public static boolean moveFilesTo(File srcPathFile, File desPathFile) throws IOException {
		// Both arguments must already be directories; destination subdirectories are created on
		// demand below.
		if (!srcPathFile.isDirectory() || !desPathFile.isDirectory())
			return false;

		File[] files = srcPathFile.listFiles();
		if (files == null)
			return false;

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
                File tFile = new File(desPathFile.getPath() + "//" + files[i].getName());
				moveFileTo(files[i], tFile);
				deleteFile(files[i]);
			} else if (files[i].isDirectory()) {
                File tDir = new File(desPathFile.getPath() + "//" + files[i].getName());
				if (!tDir.exists()) {
					tDir.mkdirs();
				}
				// A source subdirectory is deleted only when its recursive move reported success.
				if (moveFilesTo(files[i], tDir)) {
					deleteDirection(files[i], false);
				}
			}
		}
		return true;
	}

	/**
	 * 移动混箱上传的文件夹
	 * 
	 * @param srcPathFile
	 * @param desPathFile
	 * @return 是否移动文件夹成功true/false
	 */
	public static boolean moveUploadFile(File srcPathFile, File desPathFile) {
		// Flat variant of moveFilesTo: only top-level regular files move and subdirectories stay.
		// An IOException on one file is logged and the loop continues, so true is returned even if
		// some moves failed.
		if (!srcPathFile.isDirectory() || !desPathFile.isDirectory())
			return false;

		File[] files = srcPathFile.listFiles();
		if (files == null)
			return false;

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
                File tFile = new File(desPathFile.getPath() + "//" + files[i].getName());
                try {
                    moveFileTo(files[i], tFile);
                    deleteFile(files[i]);
                } catch (IOException e) {
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG,
                            "moveUploadFile() error :" + files[i].getAbsolutePath() + " >> " + tFile.getAbsolutePath());
                    e.printStackTrace();
                }
            }
		}
		return true;
	}

	/**
	 * 查找某个文件夹下文件个数
	 * 
	 * @param file
	 * @param filter：过滤器，如仅统计txt或只统计某个特定文件名的方法
	 * @return：文件夹下的文件数目
	 */
	public static int checkFileFolder(File file, FilenameFilter filter) {
		// Returns -1 for a missing path or a non-directory, to tell it apart from an empty
		// directory's 0; a null filter counts every entry.
		if (!file.exists() || !file.isDirectory()) {
			return -1;
		}

		File[] files = file.listFiles(filter);
		// A null listing from an I/O error counts as 0.
		int count = files == null ? 0 : files.length;

		return count;
	}

	/**
	 * 检测文件夹下文件是否正确
	 * 
	 * @param file
	 * @return 是否为正确的文件夹
	 */
	public static boolean checkFileDir(File file) {
		// With minSize 0 no file is small enough to delete, so only subdirectories are pruned.
		return checkFileDir(file, 0);
	}

	/**
	 * 检测文件夹下文件是否正确
	 * 
	 * @param file
	 * @param minSize
	 * @return 是否为正确的文件夹
	 */
	public static boolean checkFileDir(File file, int minSize) {
		// This check deletes things: every subdirectory inside is removed, and so is each file
		// whose size is below minSize. The result is whether anything remains afterwards.
		if (!file.exists()) {
			return false;
		}

		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			return false;
		}

		_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
				file.getAbsolutePath() + " contain " + files.length);
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				deleteDirection(f, false);
			} else {
				FileInputStream fin = null;
				try {
					fin = new FileInputStream(f);
					// available() serves as the file size here; e.g. with minSize 100 a 40-byte
					// file is deleted and a 120-byte file kept.
					int size = fin.available();
					_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
							"file:" + f.getAbsolutePath() + ", size=" + size);
					if (size < minSize) {
						f.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fin != null) {
						try {
							fin.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// The directory is listed again after pruning, so one whose entries were all removed
		// returns false.
		File[] remaining = file.listFiles();
		boolean bTrueFile = remaining != null && remaining.length > 0;
		return bTrueFile;
	}

	/**
	 * Each byte becomes two uppercase hex chars, the high nibble first (mask 0xf0, unsigned shift
	 * by 4) and then the low nibble; e.g. byte -1 (0xFF) gives "FF" and 10 gives "0A".
	 */
	private static String toHexString(byte[] b) {
		StringBuilder hex = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			hex.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]).append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return hex.toString();
	}

	public static String md5sum(File file) {
		// Null, missing and directory inputs are logged and return null, so null always means no
		// digest.
		if (file == null || !file.exists()) {
			_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "Md5sum illegal param");
			return null;
		}

		if (file.isDirectory()) {
			_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "Md5sum not support folder");
			return null;
		}

		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		InputStream fis = null;
		try {
			fis = new FileInputStream(file);
			md5 = MessageDigest.getInstance("MD5");
			// Bytes are fed to the digest in chunks of up to 1 KB until read returns 0 or -1; the
			// 16-byte MD5 result becomes 32 hex chars.
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return toHexString(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Both helpers carry annotations naming android.util.Log's d and e. Each forwards to Log when
	 * LogSysTool.isNeedOriginPrint accepts the tag and text; otherwise it sends "[tag]text" to
	 * LogSysTool's hook logger and returns 0.
	 */
	private static final class _lancet {
	    private _lancet() {
	    }

	    @TargetClass("android.util.Log")
	    @Proxy("d")
	    static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String text) {
	        if (LogSysTool.isNeedOriginPrint(tag, text)) {
	            return Log.d(tag, text);
	        } else {
	            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + text);
	            return 0;
	        }
	    }

	    @TargetClass("android.util.Log")
	    @Proxy("e")
	    static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String text) {
	        if (LogSysTool.isNeedOriginPrint(tag, text)) {
	            return Log.e(tag, text);
	        } else {
	            LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + text);
	            return 0;
	        }
	    }
	}
}
