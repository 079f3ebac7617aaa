package name.ilab.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A response as the API hooks see it: status, headers and the body in the form the request asked for.
 */
public class HttpResponse {

    private final int statusCode;
    private final Map<String, String> headers;
    private final Object content;

    public HttpResponse(int statusCode, Map<String, String> headers, Object content) {
        this.statusCode = statusCode;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** A String, byte[] or File, by the request's {@link ResponseType}. */
    public Object getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "HttpResponse{statusCode=" + statusCode + ", headers=" + headers + ", content=" + content + '}';
    }
}
