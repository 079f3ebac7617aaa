/*
 * Fetches a URL with the Apache HttpClient on a background thread and hands the open response
 * stream to a callback; saveFile can write such a stream to the root of external storage. download
 * creates a Handler on the calling thread, so that thread needs a Looper, and the callback runs on
 * it. The worker sends either a success message carrying the InputStream in obj or an error
 * message. The file name in the result is the last path segment of the URL.
 */
package com.galdarix.uhome.uplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.uplus.data.DownloadResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class DownloadFile {

	private static final String TAG = DownloadFile.class.getSimpleName();

	private final static int DOWNLOAD_SUCCESS = 1;

	private final static int DOWNLOAD_ERROR = 2;

	private Context context;

	private String downloadUrl;

	private String fileName;

	public DownloadFile(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		// split drops trailing empty strings, so the last element is the last non-empty segment:
		// for a/b/c.txt it is c.txt, and for a/b/ it is b.
		int length = downloadUrl.split("/").length;
		this.fileName = downloadUrl.split("/")[length - 1];
	}

	public void download(final UplusResultCallback<DownloadResult> callback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					DownloadResult result = new DownloadResult(Environment.getExternalStorageDirectory().toString(),
							fileName);
					// Only the stream carries the body; nothing has been written to disk at this
					// point.
					result.setInputStream((InputStream) msg.obj);
					callback.onResult(result);
					break;

				case DOWNLOAD_ERROR:
					result = new DownloadResult(false);
					callback.onResult(result);
					break;
				}
			}
		};
		Thread thread = new Thread() {
			public void run() {
				HttpClient client = null;
				try {
					HttpGet request = new HttpGet(downloadUrl);
					client = new DefaultHttpClient();
					HttpResponse response = client.execute(request);
					// Only status 200 counts as success; any other status shuts the connection
					// manager down and reports DOWNLOAD_ERROR.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream inStream = entity.getContent();
						Message msg = new Message();
						msg.obj = inStream;
						msg.what = DOWNLOAD_SUCCESS;
						handler.sendMessage(msg);
					} else {
						client.getConnectionManager().shutdown();
						handler.sendEmptyMessage(DOWNLOAD_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					handler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			}
		};
		thread.start();
	}

	/**
	 * Returns the written File, or null when inputStream is null or copying fails. An existing
	 * file of that name is truncated and overwritten, and a non-null input stream is closed in
	 * every case.
	 */
	public static File saveFile(InputStream inputStream, String fileName) {
		  File file = null;
		    FileOutputStream outputStream = null;
		    try {
		        if (inputStream != null) {
		            file = new File(Environment.getExternalStorageDirectory(), fileName);
		            if (!file.exists()) {
		                file.createNewFile();
		            }
		            outputStream = new FileOutputStream(file);
		            byte buf[] = new byte[8192];
		            int ch;
		            while ((ch = inputStream.read(buf)) != -1) {
		                outputStream.write(buf, 0, ch);
		            }
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		        file = null;
		    } finally {
		        try {
		            if (outputStream != null) {
		                outputStream.flush();
		                outputStream.close();
		            }
		            if (inputStream != null) {
		                inputStream.close();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		    return file;
	}
}
