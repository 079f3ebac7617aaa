/*
 * Starts the system picker or camera for an activity and turns the activity result into a list of
 * picture uris for the caller's callback. One request is tracked at a time. The start methods
 * store the callback, request code and camera uri under the object lock, and the result listener
 * registered in the constructor takes and clears them before answering. Results whose code does
 * not match the pending request are ignored.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.OnActivityResult;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumNativeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks through the system's content picker and shoots through the system camera; the result comes
 * back through the container's activity results.
 */
public class AlbumNativeProviderImpl implements AlbumNativeProvider {

    private static final int REQUEST_PICK = 0x4151;
    private static final int REQUEST_CAMERA = 0x4152;

    /**
     * Only one callback is kept, so a new pick or camera call made before the result arrives
     * replaces it, and the earlier callback then gets no answer.
     */
    private ImagesCallback pending;
    private int pendingRequest;
    private Uri pendingOutput;

    public AlbumNativeProviderImpl() {
        ActivityResultManager.getInstance().put(new OnActivityResult() {
            @Override
            public void onGetResult(Context context, int requestCode, int resultCode, Intent data) {
                onResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public synchronized void pickImages(Activity activity, boolean multiple, ImagesCallback callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        pending = callback;
        pendingRequest = REQUEST_PICK;
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public synchronized void openCamera(Activity activity, Uri output, ImagesCallback callback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pending = callback;
        pendingRequest = REQUEST_CAMERA;
        pendingOutput = output;
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void onResult(int requestCode, int resultCode, Intent data) {
        ImagesCallback callback;
        Uri output;
        // The state is copied and cleared under the lock, so the callback runs outside it, and a
        // repeated result for the same code finds nothing pending.
        synchronized (this) {
            if (pending == null || requestCode != pendingRequest) {
                return;
            }
            callback = pending;
            output = pendingOutput;
            pending = null;
            pendingOutput = null;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        // The camera writes into the uri given at start, so the answer is that uri rather than
        // anything in data.
        if (requestCode == REQUEST_CAMERA) {
            callback.onImages(Collections.singletonList(output));
            return;
        }
        List<Uri> images = new ArrayList<>();
        ClipData clipData = data == null ? null : data.getClipData();
        // Several picked pictures arrive as ClipData and a single one only as data.getData(); with
        // neither, the callback gets an empty list.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                images.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            images.add(data.getData());
        }
        callback.onImages(images);
    }
}
