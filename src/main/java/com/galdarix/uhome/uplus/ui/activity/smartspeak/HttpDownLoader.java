/*
 * Fetches URLs over HTTP. download reads a text response into one string. downFile saves a
 * response to external storage through FileUtils and reports progress to a Handler.
 * getInputStreamFromUrl returns the raw response stream. All three assign the shared url field, so
 * each call overwrites the last value.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 该类用去下载文件
 */
public class HttpDownLoader {


    //将下载的文件转换成字符串
    public String download(String urlStr){

        // Lines are appended with no separator, so the response's line breaks are dropped. On any
        // failure, the text read so far, possibly empty, is returned.
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try{
            url = new URL(urlStr);
            HttpURLConnection urlcon =(HttpURLConnection)url.openConnection();
            // GET is also the default method for HttpURLConnection.
            urlcon.setRequestMethod("GET");
            //将流放入到缓存里读取
            buffer = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
            while((line = buffer.readLine()) !=null){
                sb.append(line);
            }
        }
        catch(MalformedURLException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        finally {
            try{
                if(buffer != null){
                    buffer.close();//关闭缓存
                }
            }
            catch(IOException e){
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /*
     * 下载文件
     * 返回一个整形值：-1：下载失败、0:下载成功、1：文件存在*/
    public int downFile(String urlStr, String path, String fileName, Handler mHandler){
        InputStream inputStream = null;
        FileUtils fileUtils = new FileUtils();
        try {
            // The existence check runs first, so an existing file at that path returns 1 whatever
            // its contents, and nothing is downloaded.
            if(fileUtils.isFileExist(path+ fileName)){
                return 1;
            }
            else{
                url = new URL(urlStr);
                HttpURLConnection urlcon =(HttpURLConnection) url.openConnection();
                inputStream = urlcon.getInputStream();
                // This is -1 when the server sends no Content-Length. The size check below is then
                // skipped.
                int filesize = urlcon.getContentLength();

                // Blocks until the whole body has been copied and the progress messages have been
                // sent to mHandler.
                File file = fileUtils.write2SDFromInput(path, fileName, inputStream, mHandler ,filesize);

                if(file == null){
                    return -1;
                }
                FileInputStream fis = new FileInputStream(file);
                int length;
                try {
                    // For a freshly opened local file, available() gives the bytes left to read,
                    // which is its full size.
                    length = fis.available();
                } finally {
                    fis.close();
                }
                Log.d("FileInputStream", "---->length="+ length + "-->filesize="+filesize);
                // For example, a Content-Length of 5000 with 4096 bytes on disk returns -1. The
                // file stays on disk in that case.
                if(filesize >= 0 && length != filesize){
                    return -1;
                }
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        finally {
            // Runs on every path. On the early return of 1, inputStream is still null and is
            // skipped.
            if(inputStream != null){
                try {
                    inputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the last URL built by any of the three methods.
     */
    private URL url = null;
    //返回InputStream
    public InputStream getInputStreamFromUrl(String urlStr) throws IOException{
        url = new URL(urlStr);
        HttpURLConnection urlCon =(HttpURLConnection)url.openConnection();
        InputStream inputStream = urlCon.getInputStream();
        return inputStream;
    }
}
