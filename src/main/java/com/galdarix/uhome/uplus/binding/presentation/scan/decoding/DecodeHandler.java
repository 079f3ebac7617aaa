package com.galdarix.uhome.uplus.binding.presentation.scan.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.presentation.scan.camera.CameraManager;
import com.galdarix.uhome.uplus.business.scan.camera.LuminanceImageSource;
import com.galdarix.uhome.uplus.business.scan.camera.PlanarYUVLuminanceSource;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;

import java.util.Hashtable;

/**
 * Runs on the decode thread and reuses one reader for every frame and image. Every outcome is
 * posted to the listener's handler.
 */
final class DecodeHandler extends Handler
{

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final OnCaptureListener listener;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(OnCaptureListener onCaptureListener, Hashtable<DecodeHintType, Object> hints)
	{
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		listener = onCaptureListener;

	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			case R.id.decode:
					Log.d(TAG, "Got decode message");
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;

			case R.id.decode_image:
					parseBarcodeBitmap(message);
					break;

			case R.id.quit:
					// Ending the looper ends the decode thread, which lets the join in
					// quitSynchronously return.
					Looper.myLooper().quit();
					break;
			default:
					break;
		}
	}

	/**
	 * Decode the data within the viewfinder rectangle, and time how long it
	 * took. For efficiency, reuse the same reader objects from one decode to
	 * the next.
	 * 
	 * @param data
	 *            The YUV preview frame.
	 * @param width
	 *            The width of the preview frame.
	 * @param height
	 *            The height of the preview frame.
	 */
	private void decode(byte[] data, int width, int height)
	{
		long start = System.currentTimeMillis();
		Result rawResult = null;

		// Rotate the frame by 90 degrees for portrait orientation
		byte[] rotatedData = new byte[data.length];
		// Rotates the luminance plane clockwise, so (x, y) lands at row x, column height-1-y. For
		// width 4 and height 2, pixel (1, 0) goes to index 1*2+2-0-1 = 3. Only the first
		// width*height bytes are written and the rest stay zero.
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int tmp = width; // Swap dimensions to match the rotated frame
		width = height;
		height = tmp;
		// Returning here posts no reply, so the capture handler requests no further frame.
		if (CameraManager.get() == null)
		{
			Log.d(TAG, "camera manager is null so return");
			return;
		}
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try
		{
			rawResult = multiFormatReader.decodeWithState(bitmap);
		}
		catch (ReaderException re)
		{
			// continue
		}
		finally
		{
			// Reset after every attempt, found or not, because the reader is shared across frames.
			multiFormatReader.reset();
		}

		if (rawResult != null)
		{
			long end = System.currentTimeMillis();
			Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n"
					+ rawResult.toString());
			Message message = Message.obtain(listener.getHandler(),
					R.id.decode_succeeded, rawResult);
			message.sendToTarget();
		}
		else
		{
			// A failed frame is reported so the capture handler can request the next one.
			Log.d(TAG, "decode failed so retry");
			Message message = Message.obtain(listener.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		}
	}

	/**
	 * Decodes the barcode bitmap carried in the message's data.
	 * 
	 * @param message
	 *            The message holding the bitmap.
	 */
	private void parseBarcodeBitmap(Message message)
	{
		Bitmap barcodeBitmap = null;

		Bundle bundle = message.getData();
		if (bundle != null)
		{
			barcodeBitmap = (Bitmap) bundle.getParcelable("barcode_bitmap");
		}
		// With no bundle or no bitmap, nothing is posted back at all.
		if (barcodeBitmap != null)
		{
			LuminanceImageSource baseLuminanceSource = new LuminanceImageSource(barcodeBitmap);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(baseLuminanceSource));
			try
			{
				// Any exception, not only ReaderException, ends in a decode_image_succeeded
				// message with a null Result.
				Result rawResult = multiFormatReader.decodeWithState(binaryBitmap);
				Message msgResult = Message.obtain(listener.getHandler(),
						R.id.decode_image_succeeded, rawResult);
				msgResult.sendToTarget();
			}
			catch (Exception e)
			{
				// Report a null result so the listener knows decoding failed
				Message msgResult = Message.obtain(listener.getHandler(),
						R.id.decode_image_succeeded, null);
				msgResult.sendToTarget();
				Log.d(TAG, "parse barcode image exception, the message is" + e);
			}
			finally
			{
				multiFormatReader.reset();
			}
		}
	}

}
