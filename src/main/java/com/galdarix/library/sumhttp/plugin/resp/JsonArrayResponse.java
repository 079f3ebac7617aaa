/*
 * Parses a JSON envelope and, when its code is "00000", reads the envelope's data string as a list
 * of the given class.
 */
package com.galdarix.library.sumhttp.plugin.resp;

import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.Response;

import java.util.List;

public class JsonArrayResponse<T> extends Response<List<T>>{

    private Class<T> mClazz ;

    public JsonArrayResponse(Class<T> clazz){
        this.mClazz = clazz ;
    }

    @Override
    public List<T> parse(String body) throws HttpParseException {

        ResponseData data = JSON.parseObject(body, ResponseData.class) ;
        String code = data.getCode() ;
        String message = data.getMessage() ;

        if ("00000".equals(code)){
            return JSON.parseArray(data.getData(), mClazz) ;
        }

        // Any other code is thrown with the default exception code 10002, so Response turns it
        // into CODE_ERROR and retrying stops.
        throw  new HttpParseException("code:" + code + " message:" + message) ;
    }
}
