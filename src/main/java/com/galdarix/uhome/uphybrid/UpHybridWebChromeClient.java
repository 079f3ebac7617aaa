/*
 * Events reach the wrapped client, or Cordova's SystemWebChromeClient when none is set, before any
 * listener, so listeners see the state after that handling. The listener lists are copy-on-write,
 * so a listener can add or remove listeners from inside a callback without breaking the loop in
 * progress. setWebChromeClient can replace the wrapped client at any time, and passing null
 * returns to Cordova's handling.
 */
package com.galdarix.uhome.uphybrid;

import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chrome client UpHybrid pages run with: it hands progress and title events to the client it
 * wraps (when one is set, else to Cordova's own handling) and then to its listeners, which drive
 * the container's progress bar and title.
 */
public class UpHybridWebChromeClient extends SystemWebChromeClient {

    private SystemWebChromeClient webChromeClient;

    private final List<ProgressChangeListener> progressChangeListeners = new CopyOnWriteArrayList<>();

    private final List<ReceiveTitleListener> receiveTitleListeners = new CopyOnWriteArrayList<>();

    /**
     * @param client the client wrapped, may be null
     */
    public UpHybridWebChromeClient(SystemWebViewEngine parentEngine, SystemWebChromeClient client) {
        super(parentEngine);
        this.webChromeClient = client;
    }

    public void setWebChromeClient(SystemWebChromeClient client) {
        this.webChromeClient = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Exactly one of the wrapped client or super handles the event, so a wrapped client that
        // also wants Cordova's behaviour has to supply it itself.
        if (webChromeClient != null) {
            webChromeClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
        // Iterates over a snapshot, so a listener removed during this loop is still called for
        // this progress value.
        for (ProgressChangeListener listener : progressChangeListeners) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webChromeClient != null) {
            webChromeClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
        for (ReceiveTitleListener listener : receiveTitleListeners) {
            listener.onReceivedTitle(view, title);
        }
    }

    public void addProgressChangeListener(ProgressChangeListener listener) {
        // Null and an already added listener are ignored, so each listener is called at most once
        // per event.
        if (listener != null && !progressChangeListeners.contains(listener)) {
            progressChangeListeners.add(listener);
        }
    }

    public void removeProgressChangeListener(ProgressChangeListener listener) {
        // Removing a listener that was never added does nothing.
        progressChangeListeners.remove(listener);
    }

    public void addReceivedTitleListener(ReceiveTitleListener listener) {
        if (listener != null && !receiveTitleListeners.contains(listener)) {
            receiveTitleListeners.add(listener);
        }
    }

    public interface ProgressChangeListener {
        void onProgressChanged(WebView view, int progress);
    }

    public interface ReceiveTitleListener {
        void onReceivedTitle(WebView view, String title);
    }
}
