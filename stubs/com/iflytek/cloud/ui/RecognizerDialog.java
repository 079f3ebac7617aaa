// Stand-in for the iFlytek MSC speech SDK (not served): the listening dialog. There is no speech
// service here, so showing it reports an error to the listener at once and recognizes nothing.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
    /** The error code reported when no speech service can be reached. */
    public static final int ERROR_NO_SERVICE = 21001;

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_NO_SERVICE, "no speech service"));
        }
    }
}
