/*
 * On confirm, opens FaceEditActivity with the image URL and event id of the list entry at position
 * as the "faceUrl" and "eventId" extras. It starts the activity from the fragment with request
 * code 9, so the result comes back to the fragment under that code.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Intent;

import com.galdarix.uhome.hcamera.alarm.FaceEditActivity;
import com.galdarix.uhome.hcamera.helper.DialogCallbacks.ConfirmCallback;

final class FaceEditCallback implements ConfirmCallback {
    final FaceEditDialogListener owner;
    final int position;

    FaceEditCallback(FaceEditDialogListener dialogListener, int index) {
        owner = dialogListener;
        position = index;
    }

    @Override
    public final void onConfirm() {
        Intent intent = new Intent(owner.fragment.getActivity(), FaceEditActivity.class);
        intent.putExtra("faceUrl", owner.fragment.videoList.get(position).getImg());
        intent.putExtra("eventId", owner.fragment.videoList.get(position).getEventId());
        owner.fragment.startActivityForResult(intent, 9);
    }
}
