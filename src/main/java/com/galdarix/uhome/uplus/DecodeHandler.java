/*
 * Decodes barcodes with a ZXing MultiFormatReader and reports the text to a ScanResultInterface.
 * Input comes either from camera preview frames sent as messages or from an image picked by Uri.
 * Message 1000 carries a frame, with its width in arg1 and height in arg2. Message 1001 quits the
 * looper of the thread running this handler. When a frame fails to decode, the handler asks the
 * CameraManager for the next frame with code 1000, so scanning repeats until a result arrives and
 * a success ends it. The reader is built once with the given hints and reset after each attempt.
 */
package com.galdarix.uhome.uplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galdarix.uhome.uplus.camera.CameraManager;

import java.util.Map;

final class DecodeHandler extends Handler {

    private static final String TAG = "CameraManager";

    //识别的解析器
    private final MultiFormatReader multiFormatReader;
    //相机管理器
    private CameraManager cameraManager;

    private ScanResultInterface decodeInterface;

    /**
     * Both collaborators are required, so a null one throws here instead of failing later on the
     * handler thread. The hints fix which formats the reader tries on every decode.
     */
    DecodeHandler(CameraManager cameraManager, ScanResultInterface listener, Map<DecodeHintType, Object> hints) {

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

        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        // Any other message code is ignored.
        switch (message.what) {
            case 1000:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 1001:
                // Quitting the current looper ends the loop of the thread that owns this handler,
                // and messages still queued are dropped.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * Decode the data within the viewfinder rectangle. For efficiency,
     * reuse the same reader objects from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    @SuppressWarnings("unused")
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;

        // If the manager returns no source, decoding is skipped and the code falls through to
        // requesting the next frame.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
                DecodeHandlerLogHook.warn(TAG, re.getMessage() == null ? "" : re.getMessage());
            } catch (ArrayIndexOutOfBoundsException aioob) {
                // continue
                DecodeHandlerLogHook.warn(TAG, aioob.getMessage() == null ? "" : aioob.getMessage());
            } finally {
                // Reset runs on success and on failure, so no reader state from this frame carries
                // into the next.
                multiFormatReader.reset();
            }
        }

        if (rawResult != null) {
            decodeInterface.decode(rawResult.getText());
        } else {
            // Requesting one more frame, addressed back to this handler with code 1000, keeps the
            // scan loop going.
            cameraManager.requestPreviewFrame(this, 1000);
        }
    }

    public void decode(Context context, Uri uri) {

        if (uri == null) {
            return;
        }

        // 900 and 900 are passed as size bounds. A null Uri or a null bitmap returns without
        // calling the listener.
        Bitmap bitmap = BitmapUtils.decodeUri(context, uri, 900, 900);

        if (bitmap == null) {
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // One ARGB int per pixel, copied row by row with the stride equal to the width; for
        // example, a 900 by 600 bitmap gives 540000 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(),
                bitmap.getHeight(), pixels);

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(binaryBitmap);
        } catch (ReaderException re) {
            // continue
            re.printStackTrace();
        } finally {
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            decodeInterface.decode(rawResult.getText());
        } else {
            cameraManager.requestPreviewFrame(this, 1000);
            decodeInterface.decode(null);
        }
    }
}
