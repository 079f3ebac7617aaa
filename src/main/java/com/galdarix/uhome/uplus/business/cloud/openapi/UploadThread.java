/*
 * Uploads one local file to a given URL on a background thread through HCUploadFile, then hands
 * the integer result to the caller's Handler as arg1 of a message, so the result is read on
 * whichever thread owns that Handler.
 */
package com.galdarix.uhome.uplus.business.cloud.openapi;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.openapi.HCUploadFile;

import java.io.File;

public class UploadThread extends Thread {
	private Handler handler;
	private String url;
	private String path;
	
	public UploadThread(String url,String path,Handler handler) {
		this.url=url;
		this.path=path;
		this.handler=handler;
	}
	@Override
	public void run() {
		super.run();
		
		System.out.println("getExternalStorageDirectory"+Environment.getExternalStorageDirectory().getPath(	));
		
		Log.d("User", "prepare Upload");
		File file=new File(path);
		int r=HCUploadFile.uploadFile(file,url,"USERNAME_PLACEHOLDER","PASSWORD_PLACEHOLDER");
		// The message comes from the handler's pool and only arg1 is set, so receivers should read
		// arg1 alone.
		Message message=handler.obtainMessage();
		message.arg1=r;
		handler.sendMessage(message);
		
		Log.d("User", "r="+r);
		System.out.println("kk r="+r);
		
	}
	
	
}
