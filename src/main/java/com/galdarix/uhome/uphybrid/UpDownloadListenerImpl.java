/*
 * Shows a dialog naming the download URL that the back key cannot dismiss, and opens that URL with
 * an ACTION_VIEW intent only if the user presses the start button. Pressing cancel closes the
 * dialog and nothing is opened.
 */
package com.galdarix.uhome.uphybrid;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galdarix.uhome.uphybrid.util.LOG;

/**
 * 弹出确认对话框, 确认后用外部程序打开下载地址
 */

class UpDownloadListenerImpl implements UpDownloadListener {

    @Override
    public void onDownloadStart(final Context context, UpDownloadInformation info) {
        // The URL is read once into a final local so the button lambda below can use it.
        final String url = info.getUrl();
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.dialog_download)
                .setMessage(context.getString(R.string.dialog_download_prompt, url))
                .setPositiveButton(R.string.dialog_download_start, (dialog, which) -> {
                    LOG.logger().info("Download URL -> " + url + "\n");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no installed app handles the URI, the exception is caught and only
                    // logged, so the user sees nothing more.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG.logger().info("No activity found to open URL -> " + url + "\n");
                    }
                })
                .setNegativeButton(R.string.dialog_download_cancel,
                        (dialog, which) -> dialog.cancel())
                .show();
    }


}
