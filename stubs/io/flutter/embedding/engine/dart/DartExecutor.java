// Stand-in for the Flutter Android embedding (io.flutter, not served by Maven): only the members the app calls.
// Without a Dart VM, a message sent on a channel is delivered to the handler set on that channel name.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private DartEntrypoint entrypoint;
    private List<String> entrypointArgs;

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> args) {
        this.entrypoint = entrypoint;
        this.entrypointArgs = args;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public List<String> getEntrypointArgs() {
        return entrypointArgs;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) callback.reply(null);
            return;
        }
        handler.onMessage(message, callback == null ? reply -> { } : callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
