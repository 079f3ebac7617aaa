/*
 * Presents the image viewer: start shows the list from the chosen first image, and saveImage
 * downloads an image and stores it. Saving checks storage permission and downloads with
 * DownloadFile. It then copies the returned stream to external storage in an AsyncTask, asks the
 * media scanner to index the file and reports the file's absolute path.
 */
package com.galdarix.uhome.uplus.circle.presentation.image;

import com.galdarix.uhome.uplus.data.DownloadResult;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.phone.util.StorageUtil;

import java.io.File;
import java.util.List;

class PostImagePresenter implements PostImageContract.Presenter {

    private PostImageContract.View view;
    private String indexImageUrl;
    private List<Link> imageList;
    private Context context;

    PostImagePresenter(PostImageContract.View view, Context context, String indexImageUrl, List<Link> imageList) {
        this.view = view;
        this.context = context;
        this.indexImageUrl = indexImageUrl;
        this.imageList = imageList;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        openImages();
    }

    @Override
    public void goBack() {
        view.showPreviousPage();
    }

    private void openImages() {
        // Passes the first URL and the list given to the constructor straight to the view.
        view.showImages(indexImageUrl, imageList);
    }

    @Override
    public void saveImage(final Link image) {
        // Without external storage permission nothing is downloaded.
        if (!StorageUtil.hasExternalStoragePermission(context)) {
            view.showStoragePermissionError();
            return;
        }
        DownloadFile download = new DownloadFile(context, image.getLinkUrl());
        download.download(new DownloadFile.DownloadListener() {
            @Override
            public void onResult(final DownloadResult result) {
                // onResult runs on the thread that called download, because DownloadFile's handler
                // is bound to that thread's Looper.
                if (!result.isSuccess()) {
                    view.showSaveImageError();
                    return;
                }
                // 内存复制到sd卡的操作要放在线程里面做
                new AsyncTask<Void, Void, File>() {
                    @Override
                    protected File doInBackground(Void... params) {
                        // saveFile also closes the response stream.
                        return DownloadFile.saveFile(result.getInputStream(), result.getFileName());
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        // saveFile returns null on a null stream or any write failure.
                        if (file == null) {
                            view.showSaveImageError();
                        } else {
                            // 通知gallery刷新
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
                            view.showSaveImageSuccess(file.getAbsolutePath());
                        }
                    }
                }.execute();
            }
        });
    }
}
