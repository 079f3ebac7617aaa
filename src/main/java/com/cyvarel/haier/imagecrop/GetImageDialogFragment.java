/*
 * A two-item chooser that launches either a content picker or the camera from the fragment itself.
 * A successful result is forwarded to the target fragment under the target's own request code,
 * tagged with its source. For the camera, a MediaStore entry is created first; its uri is handed
 * to the camera and also saved in preferences, since the returned intent may carry no data. The
 * fragment stays attached while the other activity runs and is dismissed once the result returns.
 */
package com.cyvarel.haier.imagecrop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cyvarel.haier.util.HaierConstants;
import com.cyvarel.haier.util.HaierUtils;

/**
 * Lets the user pick an image from the gallery or take one with the camera, then tells the target
 * fragment with RESULT_OK and the source in HaierConstants.KEY_REQUEST_CODE: REQUEST_CODE_GALLERY
 * with the picked image's uri as data, or REQUEST_CODE_TAKE_PICTURE with the photo's uri kept under
 * "photo_uri" in the app's shared preferences.
 */
public class GetImageDialogFragment extends DialogFragment {

    private boolean mAwaitingResult;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = {"Gallery", "Camera"};
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is set before launching, so the dialog closing on the item tap does
                        // not remove the fragment that must receive onActivityResult.
                        mAwaitingResult = true;
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, HaierConstants.REQUEST_CODE_GALLERY);
                        } else {
                            Uri uri = getActivity().getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            HaierUtils.putValueInSharedPreference("photo_uri", uri == null ? "" : uri.toString());
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, HaierConstants.REQUEST_CODE_TAKE_PICTURE);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // While a result is awaited, the base dismissal is skipped so the fragment stays added.
        if (!mAwaitingResult) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment target = getTargetFragment();
        if (resultCode == Activity.RESULT_OK && target != null) {
            // The camera usually returns no intent, so a new one is made to carry the source
            // extra.
            Intent result = data == null ? new Intent() : data;
            result.putExtra(HaierConstants.KEY_REQUEST_CODE, requestCode);
            // The target gets its own request code; which source was used travels in the extra.
            // Cancelled or failed results reach no one.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
        }
        // The result can arrive while the host is not yet resumed, after its state was saved, when
        // a plain dismiss could throw.
        dismissAllowingStateLoss();
    }
}
