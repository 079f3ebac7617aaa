// Stand-in for the Flutter Android embedding (io.flutter, not served by Maven): only the members the app calls.
// Without a Dart VM, a message sent on a channel is delivered to the handler set on that channel name.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** A reply envelope: success carries a value, error a code, message and details. */
    private static final class Envelope {
        final boolean success;
        final Object value;
        final String code;
        final String message;

        Envelope(boolean success, Object value, String code, String message) {
            this.success = success;
            this.value = value;
            this.code = code;
            this.message = message;
        }
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        // Unlike Flutter, this stub never encodes calls or replies to bytes with a method codec,
        // so a handler gets the caller's own argument object.
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Envelope(true, result, null, null));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Envelope(false, errorDetails, errorCode, errorMessage));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // Flutter's error reply here puts the stack trace in its own field, but this stub
                // puts e.toString() in the details.
                reply.reply(new Envelope(false, e.toString(), "error", e.getMessage()));
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) return;
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            Envelope envelope = (Envelope) reply;
            if (envelope.success) {
                callback.success(envelope.value);
            } else {
                callback.error(envelope.code, envelope.message, envelope.value);
            }
        });
    }
}
