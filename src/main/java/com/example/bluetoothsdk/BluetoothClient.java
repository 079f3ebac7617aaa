/*
 * Runs one Bluetooth socket connection from the client side, passing incoming bytes to a
 * BluetoothAnalysisInfo and sending outgoing bytes on background threads. setRead starts a polling
 * reader that hands each received chunk to onMeasurementOriginalData tagged "CLIENT". setWrite
 * puts each payload on its own thread, chained to the writer before it. The reader and the writers
 * take the socket's streams into the shared is and os fields when they first run. Read or write
 * failures and close all report onConnectionState(null, 0), and close shuts the streams and the
 * socket and ends the read loop.
 */
package com.example.bluetoothsdk;

import android.bluetooth.BluetoothSocket;

import com.example.bluetooth.callback.BluetoothAnalysisInfo;
import com.example.bluetooth.callback.BluetoothControl;
import com.example.bluetooth.callback.BluetoothTransferData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothClient implements BluetoothControl{


    private BluetoothTransferData<String[]> btf ;

    private BluetoothAnalysisInfo mAnalysisInfo;

    private InputStream is;
    private OutputStream os;
    private BluetoothSocket socket = null;
    public ReadThread readthread = null;
    public WriteThread writethread = null;

    /**
     * Read loop condition; it is cleared by close or by a failed read, and volatile so the reader
     * thread sees the change.
     */
    private volatile boolean readflag = true;
    private boolean writeflag = true;
    private int command = -1;

    public BluetoothClient(BluetoothAnalysisInfo mAnalysisInfo,BluetoothSocket socket, BluetoothTransferData<String[]> btf) {
        this.mAnalysisInfo = mAnalysisInfo;
        this.socket = socket;
        this.btf = btf;
    }

    @Override
    public void setRead() {
        // Each call starts another reader; readthread holds only the most recent one, and that is
        // the one close cancels.
        readthread = new ReadThread();
        readthread.start();
    }

    @Override
    public void setWrite(byte[] writedata) {
        // Each write runs on its own thread, which first waits for the previous writer, so writes
        // reach the socket in the order they were issued.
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
            if(socket != null ){
                // The buffer is reused on every pass, so a message longer than 100 bytes reaches
                // the callback over several calls.
                byte[] read = new byte[100];
                try {
                    is = socket.getInputStream();
                    while (readflag) {
                        // Waits 600 ms before each blocking read; at end of stream (-1) nothing is
                        // delivered and the loop keeps sleeping and reading until readflag is
                        // cleared.
                        Thread.sleep(600);
                        int len = is.read(read);
                        if ((len != -1)) {
                            // Copies only the len bytes actually read, so the callback gets an
                            // exactly sized array that the next read will not overwrite.
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bos.write(read, 0, len);
                            mAnalysisInfo.onMeasurementOriginalData(bos.toByteArray(),"CLIENT");
                        }
                    }
                } catch (IOException e) {
                    // A read failure, including one caused by cancel or close closing the socket,
                    // reports the disconnect and ends the loop.
                    mAnalysisInfo.onConnectionState(null,0);
                    readflag = false;
                    if(is!=null) {
                        try {
                            is.close();
                        }catch (IOException e2){
                            e2.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Locks the same monitor that setWrite uses, so clearing the reference cannot
                // interleave with a writer swap.
                synchronized (BluetoothClient.this) {
                    readthread = null;
                }
            }
        }

        /**
         * Closing the socket makes a blocked read throw IOException, which ends run through its
         * catch block.
         */
        public void cancel(){

            if(socket!=null){
                try {
                    socket.close();
                    mAnalysisInfo.onConnectionState(null,0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //write data
    private class WriteThread extends Thread{
        byte[] writedata = null;
        WriteThread previous = null;

        public WriteThread(byte[] writedata){
            this.writedata = writedata;
        }

        @Override
        public void run() {
            super.run();
            if(socket !=null) {
                // Blocks until the earlier writer finishes, so payloads go out in call order; if
                // interrupted, the flag is restored and this payload is still written.
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    previous = null;
                }
                try {
                    // The output stream is fetched once and then reused; writers run one after
                    // another, so only one thread uses it at a time.
                    if (os == null) {
                        os = socket.getOutputStream();
                    }
                    os.write(writedata);
                    os.flush();
                } catch (IOException e) {
                    mAnalysisInfo.onConnectionState(null,0);
                    e.printStackTrace();
                }
                synchronized (BluetoothClient.this) {
                    // Clears the reference only if no newer writer has replaced this one, so a
                    // later setWrite still chains to the live thread.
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
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Closes the streams and socket first, then cancels the tracked threads; each cancel closes
     * the socket again and fires its own onConnectionState, so listeners can get up to three
     * disconnect callbacks. If any close throws, the rest of the steps are skipped.
     */
    public void close(){
        try {
            if(is!=null)is.close();
            if(os!=null)os.close();
            if(socket!=null)socket.close();
            WriteThread wt = writethread;
            if(wt!=null) wt.cancel();
            ReadThread rt = readthread;
            if(rt!=null) rt.cancel();
            readflag = false;
            mAnalysisInfo.onConnectionState(null,0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
