// Stand-in for the Flutter Android embedding (io.flutter, not served by Maven): only the members the app calls.
// Without a Dart VM, a message sent on a channel is delivered to the handler set on that channel name.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }
}
