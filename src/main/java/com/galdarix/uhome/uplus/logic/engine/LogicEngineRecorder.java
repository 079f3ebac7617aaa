/*
 * Writes a per-device text file of LogicEngineRecord entries. init closes any open file and opens
 * a new one named from the device id and the current time. start writes a header, record appends
 * one JSON object per line, and stop writes a footer, flushes, closes and clears the writer. Each
 * method is synchronized on the instance and only logs a warning when no writer is open, so calls
 * before init or after stop write nothing.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.logic.common.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogicEngineRecorder {

	private final String deviceId;
	private BufferedWriter writer;
	private Gson gson;

	LogicEngineRecorder(String deviceId) {
		this.deviceId = deviceId;
	}

	synchronized void init(String rootPath) {
		stop();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
		// The name has one-second resolution. Two inits within the same second pick the same name,
		// and because an existing file is not reopened, the second init leaves no writer.
		String name = deviceId + "@" + format.format(new Date()) + ".record";
		try {
			File root = new File(rootPath);
			File file = new File(root, name);
			// The writer opens only if the root directory exists or can be created and the file is
			// new; otherwise writer stays null and later writes are skipped. OutputStreamWriter
			// uses the platform default charset.
			if ((root.exists() || root.mkdirs()) && !file.exists() && file.createNewFile()) {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			}
		} catch (Exception e) {
			Log.logger().error("Open writer for " + name + " failed. " + e.getMessage(), e);
		}
		// Gson is created even when opening failed, because check() tests only the writer.
		gson = new Gson();
	}

	synchronized void start() {
		if (check()) {
			try {
				writer.write("# Start Recording for " + deviceId);
			} catch (IOException e) {
				Log.logger().error("Write record for " + deviceId + " failed. " + e.getMessage(), e);
			}
		}
	}

	synchronized void record(LogicEngineRecord record) {
		if (check()) {
			try {
				// The newline comes before each entry, so the header and every record land on
				// separate lines with no trailing blank line.
				writer.newLine();
				writer.write(gson.toJson(record));
			} catch (IOException e) {
				Log.logger().error("Write record for " + deviceId + " failed. " + e.getMessage(), e);
			}
		}
	}

	synchronized void stop() {
		if (check()) {
			try {
				writer.newLine();
				writer.write("# Stop Recording for " + deviceId);
				writer.flush();
			} catch (IOException e) {
				Log.logger().error("Stop writer for " + deviceId + " failed. " + e.getMessage(), e);
			} finally {
				try {
					writer.close();
				} catch (IOException e) {
					Log.logger().error("Close writer for " + deviceId + " failed. " + e.getMessage(), e);
				}
				writer = null;
				gson = null;
			}
		}
	}

	private boolean check() {
		if (writer == null) {
			Log.logger().warn("LogicEngineRecorder['{}']: writer is NULL.", deviceId);
			return false;
		} else {
			return true;
		}
	}

}
