/*
 * Drives camera barcode scanning. Scanning starts by starting a decode thread, starting the
 * preview and requesting the first frame, and stops by stopping the preview and quitting that
 * thread. The class also decodes a single image file on the calling thread, with a broad set of
 * formats. Results from either path come back through decode(String) and go on to the
 * DecodeInterface, which is also registered as the SurfaceHolder callback.
 */
package com.galdarix.uhome.uplus;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.galdarix.uhome.uplus.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class DecodeManager implements ScanResultInterface {

    private CameraManager cameraManager;
    //解析线程
    private DecodeThread decodeThread;

    private DecodeInterface decodeInterface;

    public DecodeManager(CameraManager cameraManager, DecodeInterface listener) {

        if (cameraManager == null) {
            throw new RuntimeException("CameraManager must be exist!");
        } else {
            this.cameraManager = cameraManager;
        }

        if (listener == null) {
            throw new RuntimeException("ZcodeListener must be exist!");
        } else {
            this.decodeInterface = listener;
        }
    }

    //    外部调用
    public void create(SurfaceHolder surfaceHolder) {
        // DecodeInterface is registered as the surface callback, so it receives surface lifecycle
        // events. Call destroy with the same holder to remove it.
        surfaceHolder.addCallback(decodeInterface);
    }

    public void destroy(SurfaceHolder surfaceHolder) {
        surfaceHolder.removeCallback(decodeInterface);
    }

    /**
     * Each call creates and starts a new thread. The frame request with code 1000 is what begins
     * the decode loop, so the preview is started before it.
     */
    public void start() {
        decodeThread = new DecodeThread(cameraManager, this);
        try {
            decodeThread.setName("zcode_DecodeManager_DecodeThread");
        } catch (Exception e) {
            e.printStackTrace();
        }
        decodeThread.start();
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1000);
    }

    //    外部调用
    public void quitSynchronously() {
        // Does nothing if start was never called or the thread has no handler yet.
        if (null != decodeThread
                && decodeThread.getHandler() != null) {
            // Preview stops before the quit message so no further frames are requested. Code 1001
            // makes the decode handler quit its looper, and the join waits at most 500 ms.
            cameraManager.stopPreview();
            Message quit = Message.obtain(decodeThread.getHandler(), 1001);
            quit.copyFrom(quit);
            quit.sendToTarget();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                e.fillInStackTrace();
            }
        }
    }

    public void decodeFile(Context context, Uri uri) {
        // The set is the union of the product, industrial, QR, Data Matrix and Aztec groups,
        // passed to the reader as the only formats to try.
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormat.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormat.INDUSTRIAL_FORMATS);
        decodeFormats.addAll(DecodeFormat.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormat.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(DecodeFormat.AZTEC_FORMATS);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // A fresh handler is built for each file, and its decode runs synchronously on the
        // caller's thread, not on the decode thread.
        DecodeHandler decodeHandler = new DecodeHandler(cameraManager, this, hints);
        decodeHandler.decode(context, uri);
    }

    @Override
    public void decode(String result) {
        if (decodeInterface != null) {
            decodeInterface.decode(result);
        }
    }
}
