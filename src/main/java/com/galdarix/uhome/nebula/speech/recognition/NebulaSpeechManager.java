/*
 * Registers UpSpeechRecognitionModule with the mPaaS Nebula container as a "page" H5 plugin for
 * each speech action name in SpeechRecognitionConst. The registration runs once per process:
 * initialize guards it with a static flag and passes the context to the lazily created singleton,
 * whose onInit stores it and registers the plugin. Callers only need initialize, since getInstance
 * alone registers nothing.
 */
package com.galdarix.uhome.nebula.speech.recognition;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.galdarix.uhome.nebula.speech.recognition.SpeechRecognitionConst.*;

public class NebulaSpeechManager {
    /**
     * Process-wide flag kept outside the singleton, so the once-only check in initialize holds for
     * every caller.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static class Singleton {
        static final NebulaSpeechManager INSTANCE = new NebulaSpeechManager();
    }

    public static NebulaSpeechManager getInstance() {
        // The holder class loads on first use, so the instance is created lazily and only once.
        return Singleton.INSTANCE;
    }

    private NebulaSpeechManager() {

    }

    /* 初始化SDK */
    public static void initialize(Context context) {
        // compareAndSet moves the flag from false to true for exactly one caller, so repeated or
        // concurrent initialize calls run onInit only once.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private Context context;

    private void onInit(Context context) {
        this.context = context;

        // Each name here also appears in the module's filter in onPrepare and in its dispatch
        // switches, so adding an action means updating all three lists in step.
        MPNebula.registerH5Plugin(UpSpeechRecognitionModule.class.getName(), null, "page",
                new String[]{
                        SDK_INIT,
                        SDK_RELEASE,
                        CREATE_ASR_RECORDER,
                        CREATE_NLU,
                        CREATE_TTS_PLAYER,
                        START_ASR_RECORDER,
                        CANCEL_ASR_RECORDER,
                        STOP_ASR_RECORDER,
                        START_NLU,
                        STOP_NLU,
                        RECOG_NLU,
                        START_TTS,
                        STOP_TTS,
                        PLAY_TTS,
                        PAUSE_TTS,
                        ATTACH_ASR_RECORDER,
                        DETACH_ASR_RECORDER,
                        ATTACH_NLU,
                        DETACH_NLU,
                        ATTACH_TTS,
                        DETACH_TTS,
                        SHOW_AI_ASSISTANT_VIEW,
                        DISMISS_AI_ASSISTANT_VIEW,
                        INIT_OK
                });
    }
}
