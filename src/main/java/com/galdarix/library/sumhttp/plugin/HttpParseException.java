/*
 * Checked exception that body parsers throw; it carries a numeric code, which is 10002 unless the
 * two-argument constructor supplies one.
 */
package com.galdarix.library.sumhttp.plugin;

public class HttpParseException extends Exception {

    private int code = 10002 ;

    public HttpParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpParseException(String message) {
        super(message);
    }
    public int getCode() {
        return code;
    }

}
