package com.galdarix.uhome.uplus.binding.presentation.scan.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread frames and images are decoded on: it runs a Looper with a DecodeHandler. With no
 * formats given it looks for every barcode family.
 */
public final class DecodeThread extends Thread {

	private final OnCaptureListener listener;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;

	public DecodeThread(OnCaptureListener listener, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.listener = listener;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>(EnumSet.allOf(BarcodeFormat.class));
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/** The running thread's handler; waits until the thread has made it. */
	public Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(listener, hints);
		handlerReady.countDown();
		Looper.loop();
	}
}
