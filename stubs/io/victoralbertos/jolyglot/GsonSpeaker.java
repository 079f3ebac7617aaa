// Stand-in for Jolyglot's Gson binding (com.github.VictorAlbertos.Jolyglot, JitPack only, not served):
// the serializer RxCache is given; the in-memory stand-in cache never writes to disk, so it only holds a Gson.
package io.victoralbertos.jolyglot;

import com.google.gson.Gson;

public class GsonSpeaker {
    private final Gson gson;

    public GsonSpeaker() {
        this(new Gson());
    }

    public GsonSpeaker(Gson gson) {
        this.gson = gson;
    }

    public Gson getGson() {
        return gson;
    }
}
