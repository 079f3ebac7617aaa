package name.ilab.http;

/**
 * The HTTP method of a request.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
