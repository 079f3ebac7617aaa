/*
 * Base class for the bridge actions: it holds the plugin given at construction and exposes a final
 * execute(event, bridgeContext) that forwards to the subclass's execute along with that plugin.
 * Each subclass calls callbackToJavaScript to send its JSON reply back through the bridge context.
 */
package com.galdarix.uhome.nebula.speech.recognition.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionPlugin;

public abstract class SpeechRecognitionModuleAction {
    /**
     * Final and set once, so every call to execute on an instance uses the same plugin.
     */
    private final UpSpeechRecognitionPlugin upSpeechRecognitionPlugin;

    public SpeechRecognitionModuleAction(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin) {
        this.upSpeechRecognitionPlugin = upSpeechRecognitionPlugin;
    }

    /**
     * Final, so subclasses cannot skip the step that supplies the stored plugin to their own
     * execute.
     */
    public final void execute(H5Event event, H5BridgeContext bridgeContext) {
        execute(upSpeechRecognitionPlugin, event, bridgeContext);
    }

    /**
     * Package-private, so only classes in this package can implement or call it directly.
     */
    abstract void execute(UpSpeechRecognitionPlugin upSpeechRecognitionPlugin, H5Event event, H5BridgeContext bridgeContext);

    /**
     * Sends the reply through the event's bridge context. It is protected and not final, so a
     * subclass can override how the reply is delivered.
     */
    protected void callbackToJavaScript(H5BridgeContext bridgeContext, JSONObject jsonObject) {
        bridgeContext.sendBridgeResult(jsonObject);
    }
}
