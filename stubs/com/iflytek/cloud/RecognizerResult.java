// Stand-in for the iFlytek MSC speech SDK (not served): the text of a recognition as the service returns it.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
