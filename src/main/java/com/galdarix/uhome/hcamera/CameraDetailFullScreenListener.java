/*
 * Switches the camera detail screen between full-screen and portrait playback when the listener's
 * open and close callbacks fire, changing the activity's views directly through its fields. onOpen
 * hides the info panel, controls, time bar and bitstream text, sets the shared static
 * sPortraitLayout to FALSE and asks the player to enter full screen. onClose reverses this and
 * sets sPortraitLayout back to TRUE. Both callbacks re-sync the mute icons and the quality labels
 * from the activity's isMuted and videoQuality, so either layout shows the same state.
 */
package com.galdarix.uhome.hcamera;

import com.galdarix.uhome.hcamera.listener.StateListener;

final class CameraDetailFullScreenListener
implements StateListener {
    final CameraDetailActivity detailActivity;

    CameraDetailFullScreenListener(CameraDetailActivity cameraDetailActivity) {
        this.detailActivity = cameraDetailActivity;
    }

    @Override
    public final void onClose() {
        CameraDetailActivity.access$30700(this.detailActivity);
        // Visibility values 8 and 0 are View.GONE and View.VISIBLE.
        this.detailActivity.failBackButton.setVisibility(8);
        this.detailActivity.loadingBackButton.setVisibility(8);
        this.detailActivity.controlLayout.setVisibility(0);
        // The time bar comes back only when cloudExpireDays is under 30; with 45 it stays hidden
        // as onOpen left it.
        if (this.detailActivity.cloudExpireDays < 30) {
            this.detailActivity.videoTimeBar.setVisibility(0);
        }
        CameraDetailActivity.sPortraitLayout = Boolean.TRUE;
        this.detailActivity.bitstreamText.setVisibility(0);
        // The full-screen default image is hidden on return to portrait only if it is currently
        // visible.
        if (this.detailActivity.videoPlayer.getFullDefaultIv().getVisibility() == 0) {
            this.detailActivity.videoPlayer.getFullDefaultIv().setVisibility(8);
        }
        if (this.detailActivity.isMuted) {
            this.detailActivity.videoMuteImage.setImageResource(R.drawable.icon_jingyin);
            this.detailActivity.videoMuteButton.setImageResource(R.drawable.icon_jingyin);
        } else {
            this.detailActivity.videoMuteImage.setImageResource(R.drawable.icon_bujingyin_dianji);
            this.detailActivity.videoMuteButton.setImageResource(R.drawable.icon_bujingyin_dianji);
        }
        // A videoQuality of 2 selects the first label and any other value selects the second,
        // written to both the activity's text and the player's mode view.
        if (this.detailActivity.videoQuality == 2) {
            this.detailActivity.videoQualityText.setText("\u6807\u6e05");
            this.detailActivity.videoPlayer.getMode().setText("\u6807\u6e05");
            return;
        } else {
            this.detailActivity.videoQualityText.setText("\u9ad8\u6e05");
            this.detailActivity.videoPlayer.getMode().setText("\u9ad8\u6e05");
        }
    }

    @Override
    public final void onOpen() {
        this.detailActivity.infoPanel.setVisibility(8);
        this.detailActivity.sdcardStorageText.setVisibility(8);
        this.detailActivity.loadingBackButton.setVisibility(0);
        this.detailActivity.controlLayout.setVisibility(8);
        // controlLayout is hidden both before and after the title bar is hidden.
        this.detailActivity.setTitleBarVisibility(8);
        this.detailActivity.controlLayout.setVisibility(8);
        this.detailActivity.videoTimeBar.setVisibility(8);
        this.detailActivity.bitstreamText.setVisibility(8);
        CameraDetailActivity.sPortraitLayout = Boolean.FALSE;
        this.detailActivity.videoPlayer.enterFullScreen();
        if (this.detailActivity.isMuted) {
            this.detailActivity.videoPlayer.getFullMute().setImageResource(R.drawable.icon_jingyin);
        } else {
            this.detailActivity.videoPlayer.getFullMute().setImageResource(R.drawable.icon_bujingyin);
        }
        if (this.detailActivity.videoQuality == 2) {
            this.detailActivity.videoQualityText.setText("\u6807\u6e05");
            this.detailActivity.videoPlayer.getMode().setText("\u6807\u6e05");
        } else {
            this.detailActivity.videoQualityText.setText("\u9ad8\u6e05");
            this.detailActivity.videoPlayer.getMode().setText("\u9ad8\u6e05");
        }
        // Margins are recomputed last, after every visibility change above has been applied.
        this.detailActivity.updateLayoutMargins();
    }
}
