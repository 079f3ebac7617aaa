package com.cyvarel.haier.interfaces;

/**
 * Exposed method for speech to text.
 */
public interface SpeechToTextInterface {

    public void doVoiceToText();
    /**
     * Receives the recognised text from doVoiceToText.
     */
    public void setVoiceToTextResult(String result);

}
