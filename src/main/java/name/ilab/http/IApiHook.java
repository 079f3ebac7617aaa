/*
 * Callbacks keyed by request URI for the outgoing request, its data, the raw response and the
 * response data.
 */
package name.ilab.http;

public interface IApiHook {
    void onRequest(String uri, HttpRequest request, Object data, Class dataCls);
    void onRequestData(String uri, Object data, Class dataCls);
    void onResponse(String uri, ResponseType type, HttpResponse response);
    void onResponseData(String uri, ResponseType type, HttpResponse response, Class dataCls);
}
