package name.ilab.http;

/**
 * What a request wants its response body as: text, bytes, or a file saved at its save path.
 */
public enum ResponseType {
    TEXT,
    BYTES,
    FILE
}
