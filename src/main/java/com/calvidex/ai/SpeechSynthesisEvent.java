/*
 * Integer codes naming speech-synthesis events: audio data, completion and error.
 */
package com.calvidex.ai;

public final class SpeechSynthesisEvent {
    public final static int SPEECH_SYNTHESIS_EVENT_AUDIO = 0;
    public final static int SPEECH_SYNTHESIS_EVENT_COMPLETE = 1;
    public final static int SPEECH_SYNTHESIS_EVENT_ERROR = 2;
}
