/*
 * Parses a JSON envelope and, when its code is "00000", returns its data field as a raw string.
 */
package com.galdarix.library.sumhttp.plugin.resp;

import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.Response;

public class JsonStringResponse extends Response<String> {

    @Override
    public String parse(String body) throws HttpParseException {

        ResponseData data = JSON.parseObject(body, ResponseData.class) ;
        String code = data.getCode();
        String message = data.getMessage() ;

        if ("00000".equals(code)) {
            return data.getData();
        }

        // As in JsonResponse, "40001" becomes code 40001, while a non-numeric or null code becomes
        // -1 with the full body as the message.
        int nCode ;
        try {
            nCode = Integer.parseInt(code) ;
        } catch (NumberFormatException e){
            nCode = -1 ;
            message = body ;
        }

        throw  new HttpParseException(nCode, message) ;
    }
}
