// Stand-in for the Qiniu QPlayer media engine (com.qiniu.qplayer.mediaEngine, native, not served).
// It keeps the parameters and the view it is given and accepts every call, but has no decoder:
// nothing is ever rendered, position and duration stay 0, and it sends no events.
package com.qiniu.qplayer.mediaEngine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayer implements BasePlayer {

    private final Map<Integer, Integer> params = new HashMap<>();
    private BasePlayer.onEventListener listener;
    private Object view;
    private String source;
    private int volume;

    public int Init(Context context, int mode) {
        return 0;
    }

    public void Uninit() {
        listener = null;
        view = null;
        source = null;
    }

    public void setEventListener(BasePlayer.onEventListener listener) {
        this.listener = listener;
    }

    public void SetView(Object view) {
        this.view = view;
    }

    public int Open(String url, int flags) {
        source = url;
        return 0;
    }

    public int Play() {
        return 0;
    }

    public int Pause() {
        return 0;
    }

    public int Stop() {
        return 0;
    }

    public int SetPos(long pos) {
        return 0;
    }

    public int GetPos() {
        return 0;
    }

    public int GetDuration() {
        return 0;
    }

    public void SetVolume(int volume) {
        this.volume = volume;
    }

    public int SetParam(int id, int value, Object obj) {
        params.put(id, value);
        return 0;
    }

    public int GetParam(int id, int value, Object obj) {
        Integer v = params.get(id);
        return v == null ? 0 : v;
    }
}
