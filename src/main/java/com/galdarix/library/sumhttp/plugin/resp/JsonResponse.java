/*
 * Parses a JSON envelope and, when its code is "00000", returns the envelope's data as one object
 * of the given class.
 */
package com.galdarix.library.sumhttp.plugin.resp;

import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.Response;

public class JsonResponse<T> extends Response<T>{

    private Class<T> mClazz ;

    public JsonResponse(Class<T> clazz){
        this.mClazz = clazz ;
    }

    @Override
    public T parse(String body) throws HttpParseException {

        ResponseData data = JSON.parseObject(body, ResponseData.class) ;
        String code = data.getCode() ;
        String message = data.getMessage() ;

        if ("00000".equals(code)){
            return JSON.parseObject(data.getData(), mClazz) ;
        }

        // A numeric envelope code is passed on, so "40001" gives 40001. A non-numeric or null code
        // gives -1, with the whole body as the message.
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
