/*
 * Contract for delivering a JavascriptCreator's payload to the page behind an H5Event.
 */
package com.galdarix.uhome.nebula.speech.recognition;

import com.alipay.mobile.h5container.api.H5Event;

public interface JavascriptRunner {
    void runJavaScript(H5Event event, JavascriptCreator creator);
}
