/*
 * Sets up log4j through LogConfigurator so that it writes a size-limited log file at DEBUG level
 * with immediate flushing. The file goes on external storage when that is mounted, and under the
 * app's own files directory when it is not. If any step throws, the same configurator is reset
 * with the file appender turned off and configured again. A second failure is only written to
 * logcat.
 */
package com.galdarix.uhome.uplus.log;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

/**
 * 对log4j进行配置，可以根据需要在configure()函数中添加其他的配置
 */
public class ConfigureLog4j {
	private static final String TAG = "Uplus.ConfigureLog4j";
	/** 默认日志文件名 */
	private static final String DEFAULT_LOG_FILE_NAME = "uplus.log";
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, the file size passed to setMaxFileSize at which the log
	 * rolls over.
	 */
	private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

	/**
	 * 对log4j进行配置
	 * 
	 * @param fileName
	 *            日志文件名
	 */
	public static void configure(String fileName) {
		// Created outside the try so that the catch block can reset and reuse the same
		// configurator for the fallback.
		final LogConfigurator logConfigurator = new LogConfigurator();

		try {
			// 如果日志文件名为空，则使用默认日志文件名
			if (fileName.isEmpty()) {
				// A null fileName makes isEmpty() throw, which lands in the catch below and gives
				// the no-file fallback instead.
				fileName = DEFAULT_LOG_FILE_NAME;
			}
			// 判断SD卡是否挂载
			if (isSdcardMounted()) {
				logConfigurator.setFileName(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "haier"
						+ File.separator
						+ "locallog"
						+ File.separator
						+ fileName);
			} else {
				// 如果SD卡没有挂载，则将日志文件存放在data目录下
				logConfigurator.setFileName("/data/data/"
						+ "com.galdarix.uhome.uplus" + "/files" + File.separator
						+ fileName);
				// Only the internal-storage branch caps backups at one rolled file; the external
				// branch keeps the configurator's default.
				logConfigurator.setMaxBackupSize(1);
			}

			logConfigurator.setRootLevel(Level.DEBUG);

			// Each line holds the date, a tab, priority/category, a colon and tab, then the
			// message and a line break.
			logConfigurator.setFilePattern("%d\t%p/%c:\t%m%n");

			logConfigurator.setMaxFileSize(MAX_FILE_SIZE);

			logConfigurator.setImmediateFlush(true);

			logConfigurator.configure();
			android.util.Log.e(TAG, "Log4j config finish");
		} catch (Throwable e) {
			// 如果对log4j进行配置出现异常，则使用默认配置
			logConfigurator.setResetConfiguration(true);
			// With the file appender off, the fallback configuration writes no log file at all.
			logConfigurator.setUseFileAppender(false);
			android.util.Log.e(TAG, "Log4j config error, use default config. Error:" + e);
			try {
				logConfigurator.configure();
			} catch (Throwable t) {
				android.util.Log.e(TAG, "Log4j default config error. Error:" + t);
			}
		}
	}

	/**
	 * 对log4j进行配置，使用默认日志文件名
	 */
	public static void configure() {
		configure(DEFAULT_LOG_FILE_NAME);
	}

	/**
	 * 判断SD卡是否挂载
	 * 
	 * @return true:SD卡已挂载 false:SD卡未挂载
	 */
	private static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
