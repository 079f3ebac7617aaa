/*
 * HTTP client abstraction that carries out one request object per call.
 */
package name.ilab.http;

public interface IHttpClient {
    void request(IHttpRequest request);
}
