/*
 * Switches CameraAIDetailActivity between its normal and full-screen player layouts when the
 * player opens or closes full screen. It shows or hides the matching views and sets the static
 * isNormalView flag. It then refreshes the mute icons and the quality labels on both the normal
 * controls and the player's own mode text.
 */
package com.galdarix.uhome.hcamera;

import android.view.View;

import com.galdarix.uhome.hcamera.listener.StateListener;

final class CameraAIFullScreenListener implements StateListener {
    final CameraAIDetailActivity activity;

    CameraAIFullScreenListener(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        this.activity.showTitle();
        this.activity.failBackView.setVisibility(View.GONE);
        this.activity.backView2.setVisibility(View.GONE);
        this.activity.controlFrameLayout.setVisibility(View.VISIBLE);
        // The video time tip comes back only while cloudExpireDays is below 30. For example, 45
        // leaves it hidden from onOpen.
        if (this.activity.cloudExpireDays < 30) {
            this.activity.videoTimeTipLayout.setVisibility(View.VISIBLE);
        }
        // This field is static, so every CameraAIDetailActivity instance shares it.
        CameraAIDetailActivity.isNormalView = true;
        this.activity.bitstreamText.setVisibility(View.VISIBLE);
        // Hides the player's full-default image if it was left visible in full screen.
        if (this.activity.livePlayer.getFullDefaultIv().getVisibility() == View.VISIBLE) {
            this.activity.livePlayer.getFullDefaultIv().setVisibility(View.GONE);
        }
        if (this.activity.isMuted) {
            this.activity.muteView.setImageResource(R.drawable.icon_jingyin);
            this.activity.camMuteView.setImageResource(R.drawable.icon_jingyin);
        }
        else {
            this.activity.muteView.setImageResource(R.drawable.icon_bujingyin_dianji);
            this.activity.camMuteView.setImageResource(R.drawable.icon_bujingyin_dianji);
        }
        // videoQuality 2 selects the standard-definition label 标清, and any other value gets 高清.
        // The return skips the high-definition assignments below.
        if (this.activity.videoQuality == 2) {
            this.activity.qualityText.setText("标清");
            this.activity.camQualityText.setText("标清");
            this.activity.livePlayer.getMode().setText("标清");
            return;
        }
        this.activity.qualityText.setText("高清");
        this.activity.camQualityText.setText("高清");
        this.activity.livePlayer.getMode().setText("高清");
    }

    @Override
    public void onOpen() {
        this.activity.videoControlLayout.setVisibility(View.GONE);
        this.activity.titleBarLayout.setVisibility(View.GONE);
        this.activity.backView2.setVisibility(View.VISIBLE);
        this.activity.controlFrameLayout.setVisibility(View.GONE);
        // The title bar is hidden both through its layout and through the activity's own setter.
        this.activity.setTitleBarVisibility(View.GONE);
        this.activity.videoTimeTipLayout.setVisibility(View.GONE);
        this.activity.bitstreamText.setVisibility(View.GONE);
        CameraAIDetailActivity.isNormalView = false;
        this.activity.livePlayer.showFullScreen();
        if (this.activity.isMuted) {
            this.activity.livePlayer.getFullMute().setImageResource(R.drawable.icon_jingyin);
        }
        else {
            // Full screen uses icon_bujingyin for unmuted, while the normal view uses
            // icon_bujingyin_dianji.
            this.activity.livePlayer.getFullMute().setImageResource(R.drawable.icon_bujingyin);
        }
        if (this.activity.videoQuality == 2) {
            this.activity.qualityText.setText("标清");
            this.activity.camQualityText.setText("标清");
            this.activity.livePlayer.getMode().setText("标清");
        }
        else {
            this.activity.qualityText.setText("高清");
            this.activity.camQualityText.setText("高清");
            this.activity.livePlayer.getMode().setText("高清");
        }
        // Called last, once the views and labels reflect the full-screen state.
        this.activity.onFullScreenShown();
    }
}
