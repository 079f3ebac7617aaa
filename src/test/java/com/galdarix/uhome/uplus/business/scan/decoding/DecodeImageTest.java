/*
 * Runs the barcode decode thread against in-memory bitmaps. decode posts a decode_image message
 * carrying the bitmap to the thread's handler, and the thread answers on the listener's
 * main-looper handler, which collects replies. A QR code made with ZXing must come back with its
 * text and format. A blank white image must still answer decode_image_succeeded, but with a null
 * result. A quit message stops the thread at the end.
 */
package com.galdarix.uhome.uplus.business.scan.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A picked barcode image is decoded on the decode thread; an image without one reports a null result. */
@RunWith(RobolectricTestRunner.class)
public class DecodeImageTest {

    private final List<Message> replies = new ArrayList<>();
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles it after handleMessage returns,
            // which would clear what and obj.
            replies.add(Message.obtain(msg));
        }
    };
    /**
     * Only getHandler matters here: it gives the decode thread the main-looper handler to reply
     * to.
     */
    private final OnCaptureListener listener = new OnCaptureListener() {
        public Handler getHandler() { return screen; }
        public void onStartPreview() { }
        public void handleDecode(Result rawResult, DecodeType type) { }
        public void onStartActivity(Intent intent) { }
        public void onSetResult(int resultCode, Intent data) { }
        public void onFinish() { }
    };

    @Test
    public void pickedImageIsDecodedAndBlankImageGivesNoResult() throws Exception {
        DecodeThread thread = new DecodeThread(listener, null, "UTF-8");
        thread.start();

        Result found = (Result) decode(thread, qrBitmap("device:ABC123")).obj;
        assertEquals("device:ABC123", found.getText());
        assertEquals(BarcodeFormat.QR_CODE, found.getBarcodeFormat());

        // A plain white 120×120 image holds no code.
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(decode(thread, blank).obj);

        // Ends the thread's loop. join waits at most 5 s, so a thread that ignores quit can't hang
        // the run.
        Message.obtain(thread.getHandler(), R.id.quit).sendToTarget();
        thread.join(5000);
    }

    private Message decode(DecodeThread thread, Bitmap bitmap) throws InterruptedException {
        // Cleared so the reply checked is the one for this image.
        replies.clear();
        Message msg = Message.obtain(thread.getHandler(), R.id.decode_image);
        Bundle bundle = new Bundle();
        // The bitmap goes in the message data under "barcode_bitmap", the key the decode thread is
        // sent.
        bundle.putParcelable("barcode_bitmap", bitmap);
        msg.setData(bundle);
        msg.sendToTarget();
        // Waits up to 100 rounds of 50 ms, idling the main looper so the reply posted to the
        // screen handler is delivered.
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one reply is expected, and it is a success message even for the blank image. The
        // null result is carried in obj.
        assertEquals(1, replies.size());
        assertEquals(R.id.decode_image_succeeded, replies.get(0).what);
        return replies.get(0);
    }

    private static Bitmap qrBitmap(String text) throws Exception {
        // ZXing encodes the text into a 200×200 matrix. Each set module becomes a black pixel and
        // each clear one a white pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Index y*200+x lays the pixels out row by row, as createBitmap expects, while
                // matrix.get takes x first.
                pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }
}
