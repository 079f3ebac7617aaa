/*
 * Creates files and directories under the external storage root and copies an InputStream into a
 * file there, reporting progress to a Handler. write2SDFromInput drives the copy. It makes the
 * directory and creates the file, then sends message 30 with the expected size. It sends message
 * 31 after each chunk with that chunk's length, and message 32 once the stream ends. On an I/O
 * failure it deletes the partly written file and returns null, which the caller treats as failure.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /*************************
     *     文件（夹）创建……
     *************************/
    //闪存卡根目录
    private String sDPATH = Environment.getExternalStorageDirectory() +"/";

    public String getSDPATH() {
        return sDPATH;
    }

    /**
     * Ignores its argument, so sDPATH keeps the value set when the object was built.
     */
    public void setSDPATH(String hSDPATH) {}

    //构造……
    public FileUtils(){
        System.out.println("sd card's directory path:"+ sDPATH);
    }

    /*在SD卡上创建文件*/
    public File createSDFile(String fileName) throws IOException {
        File file=new File(sDPATH+fileName);
        // createNewFile returns false if the file already exists, and that result is ignored, so
        // an existing file is reused. It throws IOException if the parent directory is missing.
        file.createNewFile();
        return file;
    }

    //在SD卡上创建目录
    public File createSDDir(String hDirName){
        //创建File封装sdcard的根目录
        File dir=new File(this.sDPATH + hDirName);
        //判断sdcard是否存在
        System.out.println("storage device's state :"+Environment.getExternalStorageState());
        // Creates the directory only when storage is mounted. Otherwise it returns the File
        // without touching the disk.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //创建封装子目录的File对象
            System.out.println("this directory real path is:"+dir.getAbsolutePath());
            // mkdir creates only the last path segment, so each parent directory must already
            // exist.
            System.out.println("the result of making directory:"+dir.mkdir());//mkdirs() 能创建多层目录
        }
        return dir;
    }

    //判断SD卡上的文件是否存在
    public boolean isFileExist(String fileName){
        File file=new File(this.sDPATH+fileName);
        return file.exists();
    }

    /*将一个InputStream里面的数据写入到flash卡中*/
    public File write2SDFromInput(String path, String fileName, InputStream is, Handler handler , int filesize){
        File file =null;
        OutputStream output = null;
        try {
            File tempf=this.createSDDir(path);
            System.out.println("directory in the sd card:"+tempf.exists());//测试文件路径是否存在
            // path is joined directly to fileName, so path needs its own trailing separator for
            // the file to land inside the directory just made.
            file = this.createSDFile(path+ fileName);
            output = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            // Message 30 carries filesize boxed as an Integer, before any bytes are copied.
            Message msg = Message.obtain();
            msg.what = 30;
            msg.obj = filesize;
            handler.sendMessage(msg);

            int len;
            while((len = is.read(buffer)) !=-1){//借助handler与主线程通讯，更新进度
                output.write(buffer, 0, len);
                // Message 31 carries only this chunk's length, not a running total, so the
                // receiver must add them up. For example, a 2500-byte stream gives 1024, 1024 and
                // 452.
                sendmsg(handler, 31, len, filesize);
            }
            // Sent once read reports end of stream, before the output is closed in the finally
            // block.
            handler.sendEmptyMessage(32);
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Deletes the partial file, so isFileExist will not later report a failed copy as
            // present.
            if (file != null) {
                file.delete();
            }
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally{
            try{
                if (output != null) {
                    output.close();
                }
            }
            catch(IOException e){
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * obj stays null when downsize is 0 or less, and becomes 0 when filesize is 0 or less.
     * Otherwise it is the chunk length.
     */
    private void sendmsg(Handler handler, int s, int downsize, int filesize){
        Message msg = Message.obtain();
        msg.what = s;
        if(downsize > 0){
            if(filesize > 0){
                msg.obj = downsize;
            }
            else{
                msg.obj = 0;
            }
        }
        handler.sendMessage(msg);
    }
}
