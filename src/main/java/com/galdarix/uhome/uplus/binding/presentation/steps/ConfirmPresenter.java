/*
 * Drives a two-choice confirmation screen. start() reads the success text, failure text and
 * success image URL from the shared bind-data cache, shows both texts, then downloads the image
 * and shows it once a local path comes back. chooseOkState() and chooseNoState() set one shared
 * flag and have the view reflect it. confirm() reads that flag to pick the config page or the
 * steps page.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;
import com.galdarix.uhome.uplus.binding.util.GifDownloadUtils;

public class ConfirmPresenter implements ConfirmContract.Presenter {

    /**
     * Starts as true, so calling confirm() before any choice is made jumps to the config page.
     */
    private boolean isOkState = true;

    private ConfirmContract.View view;

    private Context ctx;

    public ConfirmPresenter(Context ctx, ConfirmContract.View view) {
        this.ctx = ctx;
        this.view = view;
        // Registers itself on the view, so the view's user actions call back into this presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Reads only what an earlier step stored in the cache. Both texts are on screen before the
        // image download begins.
        CheckDeviceInfo checkDeviceInfo = DeviceBindDataCache.getInstance().getCheckDeviceInfo();
        String okText = checkDeviceInfo.getBindSuccess();
        String okImage = checkDeviceInfo.getBindSuccessImg();
        String noText = checkDeviceInfo.getBindFailed();
        view.showOkText(okText);
        view.showNoText(noText);
        downloadImageFile(okImage);
    }

    @Override
    public void chooseOkState() {
        isOkState = true;
        view.showChooseState(isOkState);
    }

    @Override
    public void chooseNoState() {
        isOkState = false;
        view.showChooseState(isOkState);
    }

    @Override
    public void confirm() {
        if (isOkState) {
            view.jumpConfigPage();
        } else {
            view.jumpStepsPage();
        }
    }

    private String getImageFileName(String imageUrl) {
        String fileName;
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.lastIndexOf("/") != -1) {
            fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
        } else {
            fileName = "";
        }
        return fileName;
    }

    private void downloadImageFile(String imageUrl) {
        GifDownloadUtils gifDownloadUtils = new GifDownloadUtils();
        gifDownloadUtils.download(ctx, imageUrl, getImageFileName(imageUrl), new GifDownloadUtils.OnDownloadListener() {
                    @Override
                    public void onDownload(String nativeUrl) {
                        // An empty local path from the download is ignored, so the view keeps
                        // whatever image it had.
                        if (!TextUtils.isEmpty(nativeUrl)) {
                            view.showImage(nativeUrl);
                        }
                    }
                }
        );
    }
}
