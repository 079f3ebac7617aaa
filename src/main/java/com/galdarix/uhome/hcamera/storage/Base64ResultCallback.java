/*
 * Receives the text entered in the face-edit dialog and starts a named background thread running
 * FaceImageLoader. The loader gets the image URL and event id of the list entry at position, both
 * read when input arrives, so position must still index videoList then.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcamera.helper.DialogCallbacks.InputCallback;

final class Base64ResultCallback implements InputCallback {
    final FaceEditDialogListener owner;
    final int position;

    Base64ResultCallback(FaceEditDialogListener dialogListener, int index) {
        owner = dialogListener;
        position = index;
    }

    @Override
    public final void onInput(String base64) {
        new Thread(new FaceImageLoader(owner.fragment, owner.fragment.videoList.get(position).getImg(), base64, owner.fragment.videoList.get(position).getEventId()), "hcamera_StorageVideoAIFragment_getBase64").start();
    }
}
