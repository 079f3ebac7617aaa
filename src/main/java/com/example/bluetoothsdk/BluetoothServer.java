/*
 * Does the same job as BluetoothClient for the server-side socket: a reader thread polls the input
 * stream and passes each chunk to onMeasurementOriginalData tagged "SERVER", and setWrite sends
 * each payload on its own thread that waits for the one before it. It differs in using a 20-byte
 * read buffer and in also calling BluetoothTransferData.onSocketConnectionError(null) when a read
 * fails. Its close passes IOException on to the caller. setFlag and setReadthread let outside code
 * stop the read loop or replace the reader that close cancels.
 */
package com.example.bluetoothsdk;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.example.bluetooth.callback.BluetoothAnalysisInfo;
import com.example.bluetooth.callback.BluetoothControl;
import com.example.bluetooth.callback.BluetoothTransferData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothServer implements BluetoothControl {

    private BluetoothSocket socket = null;

    private BluetoothTransferData<String[]> btf = null;

    private BluetoothAnalysisInfo mAnalysisInfo;

    private InputStream is;
    private OutputStream os;
    private ReadThread readthread = null;
    private WriteThread writethread = null;
    /**
     * Stays true until setFlag(false), close, or a failed read; the reader checks it once per
     * pass.
     */
    private volatile boolean readflag = true;
    private boolean writeflag = true;
    private int command = -1;

    public BluetoothServer(BluetoothAnalysisInfo mAnalysisInfo,BluetoothSocket socket, BluetoothTransferData<String[]> btf) {
        this.mAnalysisInfo = mAnalysisInfo;
        this.socket = socket;
        this.btf = btf;
    }

    /**
     * Replaces the reader that close will cancel; it does not start or stop any thread.
     */
    public void setReadthread(ReadThread readthread) {
        this.readthread = readthread;
    }

    /**
     * Passing false stops the read loop after its current sleep and read return, because the flag
     * is checked only at the top of each pass.
     */
    public void setFlag(boolean b) {
        this.readflag  = b;
    }

    @Override
    public void setRead() {
        readthread = new ReadThread();
        readthread.start();
    }

    /**
     * Throws on the first failing stream or socket close, and then skips cancelling the threads,
     * clearing readflag and the final callback.
     */
    public void close() throws IOException {
        if(is!=null) is.close();
        if(os!=null) os.close();
        if(socket != null) socket.close();
        WriteThread wt = writethread;
        if(wt != null) wt.cancel();
        ReadThread rt = readthread;
        if(rt != null) rt.cancel();
        readflag = false;
        mAnalysisInfo.onConnectionState(null, 0);
    }

    @Override
    public void setWrite(byte[] writedata) {
        // Holds this object's monitor while swapping writethread, so each new writer is linked to
        // exactly one predecessor and writes keep their call order.
        synchronized (this) {
            WriteThread previous = writethread;
            writethread = new WriteThread(writedata);
            writethread.previous = previous;
            writethread.start();
        }
    }

    //read data
    private class ReadThread extends Thread{

        @Override
        public void run() {
            super.run();
            if(socket !=null) {

                // With a 20-byte buffer, any burst longer than 20 bytes is split across several
                // onMeasurementOriginalData calls.
                byte[] read = new byte[20];
                try {
                    is = socket.getInputStream();
                    while (readflag) {
                        // Waits 600 ms before each blocking read, so chunks are delivered at most
                        // about once per pass.
                        Thread.sleep(600);
                        int len = is.read(read);
                        if ((len != -1)) {
                            ByteArrayOutputStream ou = new ByteArrayOutputStream();
                            ou.write(read, 0, len);
                            mAnalysisInfo.onMeasurementOriginalData(ou.toByteArray(),"SERVER");
                            ou.close();
                        }
                    }
                } catch (IOException e ) {

                    // The read stream is closed before listeners are told, and the socket error
                    // callback fires before onConnectionState.
                    if(is!=null) {
                        try {
                            is.close();
                        }catch (IOException e2){
                            e2.printStackTrace();
                        }
                    }
                    Log.e("fange", "server error.........");
                    e.printStackTrace();
                    btf.onSocketConnectionError(null);
                    mAnalysisInfo.onConnectionState(null,0);
                    readflag = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Drops the reader reference under the same lock setWrite holds, once the loop has
                // ended for any reason.
                synchronized (BluetoothServer.this) {
                    readthread = null;
                }
            }

        }


        /**
         * Reports the disconnect whether or not the socket close succeeds.
         */
        public void cancel(){

            if(socket!=null){
                try {
                    socket.close();
                    mAnalysisInfo.onConnectionState(null,0);
                } catch (IOException e) {
                    mAnalysisInfo.onConnectionState(null,0);
                    e.printStackTrace();
                }
            }
        }
    }


    //write data
    public class WriteThread extends Thread{
        byte[] writedata = null;
        WriteThread previous = null;

        public WriteThread(byte[] writedata){
            this.writedata = writedata;
        }

        @Override
        public void run() {
            super.run();
            // With no socket the thread exits without writing and leaves writethread pointing at
            // itself.
            if(socket !=null) {
                if (previous != null) {
                    try {
                        // Waits for the previous payload to be flushed; an interrupt is recorded
                        // on the thread and the write goes ahead.
                        previous.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    previous = null;
                }
                try {
                    if (os == null) {
                        os = socket.getOutputStream();
                    }
                    os.write(writedata);
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    mAnalysisInfo.onConnectionState(null,0);
                }
                synchronized (BluetoothServer.this) {
                    // Leaves the field alone if a newer writer was queued meanwhile.
                    if (writethread == this) writethread = null;
                }
            }
        }

        public void cancel(){

            if(socket!=null){
                try {
                    socket.close();
                    mAnalysisInfo.onConnectionState(null,0);
                } catch (IOException e) {
                    mAnalysisInfo.onConnectionState(null,0);
                    e.printStackTrace();
                }
            }
        }
    }
}
