/*
 * Sets the event name, then runs the base upload, whose multipart body is wrapped here. Each write
 * of the wrapped body passes through a counting sink. The counting sink turns bytes sent into a
 * whole percentage and emits a change event only when that value moves. Events are raised on
 * whatever thread writes the body.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * uploadFileWithProgressForHTTP: the upload of uploadFileForHTTP, reporting the sent share
 * (progress 0-100) as change events under the eventName argument.
 */
public class UploadMediaFilesAction extends UploadFileAction {

    public static final String ACTION_NAME = "uploadFileWithProgressForHTTP";

    public UploadMediaFilesAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(JSONObject arguments) throws Exception {
        // Runs first so that getEventName has a value by the time progress is reported.
        parseAndSetEventName(arguments);
        super.execute(arguments);
    }

    @Override
    protected RequestBody body(final RequestBody body) {
        return new RequestBody() {
            // Starting at -1 makes the first write always report, even 0. The field lives on the
            // body, so if writeTo runs again on the same body, percentages already reported are
            // skipped.
            private int reported = -1;

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // When the length is unknown (below zero) or zero, the guard below reports 0
                // throughout.
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    private long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        // Integer percentage from long math: total 2000 with 500 sent gives 25.
                        // sent only grows, so the value never falls.
                        int progress = total > 0 ? (int) (sent * 100 / total) : 0;
                        // Only changes are reported, so one pass gives at most 101 events (0
                        // through 100).
                        if (progress != reported) {
                            reported = progress;
                            reportProgress(progress);
                        }
                    }
                };
                BufferedSink buffered = Okio.buffer(counting);
                body.writeTo(buffered);
                // The flush is needed to push the last buffered bytes through the counting sink;
                // without it the final percentage, such as 100, may never be reported.
                buffered.flush();
            }
        };
    }

    private void reportProgress(int progress) {
        JSONObject data = new JSONObject();
        try {
            // If the put fails, the failure is logged and the event is still sent with whatever
            // data holds.
            data.put("progress", progress);
        } catch (JSONException e) {
            HttpPluginLogger.logger().error("reportProgress error", e);
        }
        onChanged(createChangedData(getEventName(), data));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
