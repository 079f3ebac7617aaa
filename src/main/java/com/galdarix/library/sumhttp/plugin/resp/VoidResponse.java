/*
 * Only checks the JSON envelope: code "00000" succeeds with a null value.
 */
package com.galdarix.library.sumhttp.plugin.resp;

import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.Response;

public class VoidResponse extends Response<Void>{

    @Override
    public Void parse(String body) throws HttpParseException {

        ResponseData data = JSON.parseObject(body, ResponseData.class) ;
        String code = data.getCode() ;
        String message = data.getMessage() ;

        if ("00000".equals(code)){
            return null ;
        }

        // Any other code is thrown with the default code 10002, and the message joins both fields,
        // for example "code:40001 message:..." for code 40001.
        throw  new HttpParseException("code:" + code + " message:" + message) ;
    }
}
