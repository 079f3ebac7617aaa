/*
 * Acts as a go-between: on its first creation it launches the system crop action on the given
 * path, writing into a fresh cache file, and reports that file's path when the crop returns OK. If
 * nothing handles the crop action it reports the input path unchanged at once. The output path is
 * saved across recreation so a restored instance can still answer with it.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * Crops a picture with the system crop page into a cache file and answers its path under
 * "outputList" (result 77, as the selector does); without a crop page it answers the original.
 */
public class ImageCropActivity extends Activity {

    public static final int REQUEST_CROP = 69;
    private static final int CROP = 1;
    private String output;

    public static void startCrop(Activity activity, String path) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is already waiting on the crop it launched earlier; starting again
        // would open a second crop.
        if (savedInstanceState != null) {
            output = savedInstanceState.getString("output");
            return;
        }
        output = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg").getPath();
        Intent crop = new Intent("com.android.camera.action.CROP")
                .setDataAndType(Uri.fromFile(new File(getIntent().getStringExtra("path"))), "image/*")
                .putExtra("crop", "true")
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(output)));
        // resolveActivity returns null when no installed app handles the crop action.
        if (crop.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(crop, CROP);
        } else {
            answer(getIntent().getStringExtra("path"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked because CROP is the only request this activity makes.
        if (resultCode == RESULT_OK) {
            answer(output);
        } else {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        }
    }

    private void answer(String path) {
        ArrayList<String> out = new ArrayList<>();
        out.add(path);
        // The one path goes out as a one-element list under "outputList".
        setResult(77, new Intent().putStringArrayListExtra("outputList", out));
        finish();
    }
}
