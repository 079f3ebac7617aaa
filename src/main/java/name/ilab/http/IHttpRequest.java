/*
 * Describes one HTTP request (method, headers, URL and body) and receives the result through an
 * onResponse overload for text, bytes or a saved file.
 */
package name.ilab.http;

import java.io.File;
import java.util.Map;

public interface IHttpRequest {
    HttpMethod getMethod();
    Map<String, String> getHeader();
    String getUrl();
    String getBody();
    void onResponse(int statusCode, Map<String, String> headers, String content);
    void onResponse(int statusCode, Map<String, String> headers, byte[] content);
    void onResponse(int statusCode, Map<String, String> headers, File content);
    ResponseType getResponseType();
    String getFileSavePath();
}
