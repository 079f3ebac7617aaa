/*
 * Streams a successful body into the given file and reports whether the copy finished. The string
 * parse path goes unused because parseResponseBody is overridden.
 */
package com.galdarix.library.sumhttp.plugin.resp;

import okhttp3.ResponseBody;
import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileResponse extends Response<Boolean> {

    private File mFile ;

    public FileResponse(File file){
        this.mFile = file ;
    }

    @Override
    public Boolean parse(String body) throws HttpParseException {
        return null;
    }

    @Override
    protected Boolean parseResponseBody(ResponseBody body)
            throws HttpParseException, IOException {

        // A missing body gives false rather than null, while the code stays 200, so RetryTask
        // still completes and passes false.
        if (null == body) {
            return false ;
        }

        InputStream is = body.byteStream();
        try (FileOutputStream fos = new FileOutputStream(mFile)){
            // Copies in 1024-byte chunks until read returns -1. Any read or write failure gives
            // false with the code left at 200, and the file may then hold part of the body.
            byte[] buf = new byte[1024];
            int lenWrite ;
            while ((lenWrite = is.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, lenWrite);
            }
        } catch (IOException e){
            return false ;
        }
        return true ;
    }

}
