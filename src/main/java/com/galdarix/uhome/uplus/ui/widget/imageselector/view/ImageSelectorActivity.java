/*
 * Opens the system content picker for images at once, copies each returned image into the app's
 * cache directory and answers the caller with the copies' paths. start packs the limit and mode
 * into the intent, onCreate reads the mode to ask for one or several images, and onActivityResult
 * collects the uris, copies at most the limit and finishes.
 */
package com.galdarix.uhome.uplus.ui.widget.imageselector.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks up to maxSelectNum images from the system picker (several when mode is 1) and returns
 * their local copies' paths under "outputList" to the caller's request code 68.
 */
public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 68;
    private static final int PICK = 1;

    public static void start(Activity activity, int maxSelectNum, int mode, boolean... options) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("MaxSelectNum", maxSelectNum);
        intent.putExtra("SelectMode", mode);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the picker is already open and its result
        // still arrives here.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Any mode other than 1 asks for one image; a missing mode counts as 1.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("SelectMode", 1) == 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Several picks come as ClipData, a single one as the intent's data; when neither is set
        // the list stays empty and an empty path list is returned.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Picks past the limit are dropped, e.g. 12 picks with a limit of 9 copy only the first 9.
        int max = getIntent().getIntExtra("MaxSelectNum", 9);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size() && i < max; i++) {
            // Timestamp plus index keeps the names apart within one batch.
            File file = new File(getCacheDir(), "selected_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                paths.add(file.getPath());
            } catch (Exception e) {
                // An image that cannot be read is left out.
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("outputList", paths));
        finish();
    }
}
