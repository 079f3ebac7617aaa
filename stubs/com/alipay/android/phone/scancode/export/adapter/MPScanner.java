// Stand-in for the mPaaS scan SDK's scanner (com.alipay.android.phone.scancode.export.adapter.MPScanner, not
// served). There is no camera here: opening it tells the listener the scanner is configured and started, and no
// frame ever arrives. Still images (album pictures) are decoded with ZXing (com.google.zxing:core, served).
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import com.alipay.android.phone.scancode.export.listener.MPScanListener;
import com.alipay.mobile.scansdk.ui.APTextureView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps scanning and torch only as flags with no camera behind them, so getCamera gives null and
 * setDisplayView and setScanRegion do nothing, where the mPaaS scanner drives a live camera
 * preview; only scanFromBitmap decodes, through ZXing, limited to the formats chosen last, with
 * BAR_CODE widening to three ZXing formats and any decode failure giving null.
 */
public class MPScanner {

    private final Context context;
    private MPScanListener listener;
    private List<BarcodeFormat> formats = new ArrayList<>();
    private boolean scanning;
    private boolean torchOn;

    public MPScanner(Context context) {
        this.context = context;
    }

    public void setRecognizeType(MPRecognizeType... types) {
        formats = new ArrayList<>();
        for (MPRecognizeType type : types) {
            switch (type) {
                case QR_CODE:
                    formats.add(BarcodeFormat.QR_CODE);
                    break;
                case DM_CODE:
                    formats.add(BarcodeFormat.DATA_MATRIX);
                    break;
                case PDF417_CODE:
                    formats.add(BarcodeFormat.PDF_417);
                    break;
                default:
                    formats.add(BarcodeFormat.CODE_128);
                    formats.add(BarcodeFormat.EAN_13);
                    formats.add(BarcodeFormat.CODE_39);
                    break;
            }
        }
    }

    public void setMPScanListener(MPScanListener listener) {
        this.listener = listener;
    }

    public void setDisplayView(APTextureView view) {
    }

    public Camera getCamera() {
        return null;
    }

    public void setScanRegion(Rect rect) {
    }

    public void openCameraAndStartScan() {
        scanning = true;
        if (listener != null) {
            listener.onConfiguration();
            listener.onStart();
        }
    }

    public void closeCameraAndStopScan() {
        scanning = false;
        torchOn = false;
    }

    public void stopScan() {
        scanning = false;
    }

    public void startScan() {
        scanning = true;
    }

    public boolean switchTorch() {
        torchOn = !torchOn;
        return torchOn;
    }

    public void release() {
        closeCameraAndStopScan();
        listener = null;
    }

    /**
     * Decodes the picture; null when it holds no code of the set types.
     */
    public MPScanResult scanFromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return new MPScanResult(result.getText());
        } catch (Exception e) {
            return null;
        }
    }
}
