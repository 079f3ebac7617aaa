/*
 * Holds one HTTP call's method, URL, headers and body, all fixed at construction. The header map
 * is kept by reference, so changes made through getHeader reach every holder of the request.
 */
package name.ilab.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A request as the API hooks see it: method, address, headers and body.
 */
public class HttpRequest {

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> header;
    private final String body;

    public HttpRequest(HttpMethod method, String url, Map<String, String> header, String body) {
        this.method = method;
        this.url = url;
        // A null header map becomes an empty HashMap, so getHeader never returns null.
        this.header = header == null ? new HashMap<String, String>() : header;
        this.body = body;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpRequest{method=" + method + ", url='" + url + "', header=" + header + ", body='" + body + "'}";
    }
}
