/*
 * Returns the successful body text unchanged, with no envelope check, so any 200 body completes.
 */
package com.galdarix.library.sumhttp.plugin.resp;

import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.Response;

public class SimpleStringResponse extends Response<String>{

    @Override
    public String parse(String body) throws HttpParseException {
        return body;
    }
}
