/*
 * Downloads a file over HTTP on a background thread and hands the result back through a callback,
 * plus a helper that writes a stream to external storage. download spawns a thread that runs the
 * GET request, then posts either the open response stream or an error code to a Handler. The
 * Handler wraps the outcome in a DownloadResult on the thread that called download. saveFile is
 * separate and static: it copies any stream into a file in the external storage root and closes
 * both streams.
 */
package com.galdarix.uhome.uplus.community.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.uplus.data.DownloadResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.loopj.android.http.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载一个文件，下载失败时通过回调返回失败结果
 */
@SuppressLint("HandlerLeak")
public class DownloadFile {

	private static final String TAG = DownloadFile.class.getSimpleName();
	private Context context;
	private String downloadUrl;
	private String fileName;
	private static final int DOWNLOAD_SUCCESS = 1;
	private static final int DOWNLOAD_ERROR = 2;

	public DownloadFile(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		int length = downloadUrl.split("/").length;
		this.fileName = downloadUrl.split("/")[length - 1];
	}

	public void download(final UplusResultCallback<DownloadResult> callback) {
		// The no-argument Handler binds to the calling thread's Looper, so download must be called
		// from a thread that has one; the callback then runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					// Success results point at the external storage root and the name taken from
					// the URL, the same directory saveFile writes into.
					DownloadResult result = new DownloadResult(Environment
							.getExternalStorageDirectory().toString(), fileName);

					// The response stream is passed on still open; whoever consumes the result has
					// to read and close it, as saveFile does.
					result.setInputStream((InputStream) msg.obj);
					callback.onResult(result);// 通过回调函数返回下载文件
					break;
				case DOWNLOAD_ERROR:
					DownloadResult failed = new DownloadResult(false);
					callback.onResult(failed);
					break;
				}
			}

		};
		new Thread() {
			@Override
			public void run() {
				HttpClient client = null;
				try {
					HttpGet downloadGet = new HttpGet(downloadUrl);
					client = new DefaultHttpClient();
					HttpResponse response = client.execute(downloadGet);
					// Any status other than 200 is reported the same way as an exception: a
					// DownloadResult built with false.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 下载成功
						HttpEntity entity = response.getEntity();
						InputStream inputStream = entity.getContent();
						Message msg = new Message();
						msg.obj = inputStream;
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

		}.start();
	}

	/**
	 * 将输入流保存为外部存储中的文件
	 */
	public static File saveFile(InputStream inputStream, String fileName) {
		// Returns null when inputStream is null or writing fails. An existing file is overwritten
		// from the start.
		File file = null;
		FileOutputStream fileOutputStream = null;
		if (inputStream != null) {
			try {
				file = new File(Environment.getExternalStorageDirectory(),
						fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				fileOutputStream = new FileOutputStream(file);
				// Copies in 8 KB chunks until read returns -1 at end of stream.
				byte[] load_data = new byte[1024 * 8];
				int len = 0;
				while (-1 != (len = inputStream.read(load_data))) {
					fileOutputStream.write(load_data, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

}
