package com.galdarix.uhome.hcamera.listener;

/**
 * Buttons of the live player's full-screen menu, handled by the camera page. The menu is not
 * toggled by a tap while the page shows that the camera is disconnected.
 */
public interface FullscreenControlListener {

    void onBackClick();

    void onCaptureClick();

    void onVoiceClick();

    void onMuteClick();

    void onRecordClick();

    void onQualityClick();

    void onImageClick();

    /** Whether the camera connection is lost. */
    default boolean isDisconnected() {
        return false;
    }

    /** Whether the page shows its disconnected layer. */
    default boolean isDisconnectShown() {
        return isDisconnected();
    }

    default boolean isMenuToggleBlocked() {
        return isDisconnectShown();
    }
}
