/*
 * Decodes camera preview frames on a thread of their own that runs a Looper. The constructor
 * collects the product, industrial, QR, Data Matrix and Aztec formats into one POSSIBLE_FORMATS
 * hint. run builds a DecodeHandler from the camera manager, listener and hints. getHandler passes
 * that handler to other threads once it exists. The thread must be started before getHandler is
 * called, or the caller blocks on the latch.
 */
package com.galdarix.uhome.uplus;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.galdarix.uhome.uplus.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread preview frames are decoded on: it runs a Looper with a DecodeHandler that looks for
 * every barcode family.
 */
final class DecodeThread extends Thread {

    private final CameraManager cameraManager;
    private final ScanResultInterface listener;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Counted down once in run, after the handler is assigned; the countdown and await pair also
     * makes that write visible to the waiting thread.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CameraManager cameraManager, ScanResultInterface listener) {
        this.cameraManager = cameraManager;
        this.listener = listener;
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormat.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormat.INDUSTRIAL_FORMATS);
        decodeFormats.addAll(DecodeFormat.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormat.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(DecodeFormat.AZTEC_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    /**
     * The handler of the running thread; waits until the thread has made it.
     */
    Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the handler may still be null because run may
            // not have reached the assignment yet.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // Gives this thread a Looper before DecodeHandler is built; Looper.loop then blocks here,
        // handling messages until the looper quits.
        Looper.prepare();
        handler = new DecodeHandler(cameraManager, listener, hints);
        handlerReady.countDown();
        Looper.loop();
    }
}
