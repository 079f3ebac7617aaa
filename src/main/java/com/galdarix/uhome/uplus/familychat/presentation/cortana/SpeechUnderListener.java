/*
 * Collects speech recognition output and hands the finished sentence to the presenter. Partial
 * text is appended as it arrives and cleared whenever speech, recording or a voice activity
 * timeout starts over; onEnd chooses between sending, a no-speech tip or a permission tip, then
 * clears the buffer. Volume updates go straight to the view.
 */
package com.galdarix.uhome.uplus.familychat.presentation.cortana;

import android.text.TextUtils;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.understander.USCSpeechUnderstanderListener;
import cn.yunzhisheng.understander.USCUnderstanderResult;

/**
 * Description：实现监听语音输入结果的listener
 */

class SpeechUnderListener implements USCSpeechUnderstanderListener {

    private CortanaContract.View view;
    private CortanaContract.Presenter presenter;

    /**
     * Accumulates the recognised fragments of one utterance.
     */
    private String recognizer = "";

    public SpeechUnderListener(CortanaContract.View view, CortanaContract.Presenter presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    private void resetRecognizerString() {
        recognizer = "";
    }

    @Override
    public void onSpeechStart() {
        resetRecognizerString();
    }

    @Override
    public void onRecordingStart() {
        resetRecognizerString();
    }

    @Override
    public void onRecordingStop() {

    }

    @Override
    public void onVADTimeout() {
        resetRecognizerString();
    }

    @Override
    public void onRecognizerResult(String s, boolean b) {
        if (!TextUtils.isEmpty(s)) {
            recognizer += s;
        }
    }

    @Override
    public void onUpdateVolume(int i) {
        view.showVolume(i);
    }

    @Override
    public void onUnderstanderResult(USCUnderstanderResult uscUnderstanderResult) {

    }

    @Override
    public void onEnd(USCError uscError) {
        if (uscError == null) {
            // Whitespace-only text counts as silence; errors other than the permission code show
            // nothing.
            if (TextUtils.isEmpty(recognizer.trim())) {
                view.showNoTalkTip();
            } else {
                presenter.send(recognizer);
            }
        } else if (uscError.code == -61002) {
            // no record permission
            view.showNoRecordPermissionErrorTip();
        }
        // Cleared after every end, so the next utterance starts empty.
        recognizer = "";
    }

}
