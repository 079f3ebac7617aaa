/*
 * Runs a serial (RFCOMM) link to one meter on two threads. connect cancels any earlier threads and
 * starts a ConnectThread; when it succeeds, it hands the socket to connected, which starts a
 * ConnectedThread that reads in a loop and passes each chunk to the meter's protocol. State
 * changes go through setState, which broadcasts them, except in stop, which resets silently. The
 * state and thread fields are guarded by this object's lock. When a DataTools instance exists, the
 * constructor registers this link with it, which drops the cached blood-pressure protocol so the
 * next one writes here.
 */
package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial (RFCOMM) link to a meter. States: 0 none, 2 connecting, 3 connected (Device.getState maps
 * them). Every change is broadcast locally as "ACTION_BLUETOOTH_SERVICE" with "ACTION_TYPE", the
 * action DeviceService listens to; bytes read go to the protocol of the meter (a "sinocare" named
 * meter to SinocareWL1BGProtocol, others to BeilisBPProtocol), which broadcasts the readings.
 */
class CarelinkerBluetooth {
    private static final String TAG = "CarelinkerBluetooth";
    /** The standard Serial Port Profile UUID. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    static final int STATE_NONE = 0;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;

    private final LocalBroadcastManager mLocalBroadcastManager;
    private volatile int mState = STATE_NONE;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private SinocareWL1BGProtocol mSinocareProtocol;

    CarelinkerBluetooth(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        DataTools tools = DataTools.getInstance();
        if (tools != null) tools.setBluetoothService(this);
    }

    synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state, String actionType) {
        mState = state;
        Intent intent = new Intent("ACTION_BLUETOOTH_SERVICE");
        intent.putExtra("ACTION_TYPE", actionType);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    synchronized void connect(BluetoothDevice device, boolean secure) {
        // Cancelling comes before the new state is broadcast, so a reader thread closed here has
        // its canceled flag set and does not report the link as lost.
        cancelThreads();
        setState(STATE_CONNECTING, "BLUETOOTH_CONNECTING");
        mConnectThread = new ConnectThread(device, secure);
        mConnectThread.start();
    }

    synchronized void stop() {
        cancelThreads();
        // Set directly rather than through setState, so stopping sends no broadcast.
        mState = STATE_NONE;
    }

    /** Writes unsynchronized bytes to the connected meter; nothing is written when not connected. */
    void write(byte[] out) {
        ConnectedThread r;
        // The thread is taken under the lock but written to outside it, so a slow write does not
        // block connect or stop; if the link is cancelled in between, the write fails and is only
        // logged.
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    private void cancelThreads() {
        if (mConnectThread != null) { mConnectThread.cancel(); mConnectThread = null; }
        if (mConnectedThread != null) { mConnectedThread.cancel(); mConnectedThread = null; }
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // The connect thread is cleared without being cancelled, because its socket now belongs to
        // the new reader thread.
        mConnectThread = null;
        if (mConnectedThread != null) { mConnectedThread.cancel(); }
        // The protocol is chosen once per connection from the device name, compared without case,
        // so a meter named "Sinocare" also goes to the glucose protocol; a null name picks the
        // blood-pressure one.
        mConnectedThread = new ConnectedThread(socket, "sinocare".equalsIgnoreCase(device.getName()));
        mConnectedThread.start();
        setState(STATE_CONNECTED, "BLUETOOTH_CONNECTED");
    }

    private void parse(byte[] data, boolean sinocare) {
        if (sinocare) {
            // The glucose protocol is made on first use and kept for later connections; the
            // blood-pressure protocol comes from DataTools, and nothing is parsed while DataTools
            // has none.
            if (mSinocareProtocol == null) mSinocareProtocol = new SinocareWL1BGProtocol(mLocalBroadcastManager);
            mSinocareProtocol.parseData(data);
        } else {
            BeilisBPProtocol protocol = DataTools.get_mBeilisBPProtocol();
            if (protocol != null) protocol.parseData(data);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mSocket;
        private final BluetoothDevice mDevice;

        ConnectThread(BluetoothDevice device, boolean secure) {
            mDevice = device;
            BluetoothSocket socket = null;
            try {
                socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "socket create failed", e);
            }
            mSocket = socket;
        }

        @Override
        public void run() {
            try {
                if (mSocket == null) throw new IOException("no socket");
                mSocket.connect();
            } catch (IOException e) {
                cancel();
                setState(STATE_NONE, "BLUETOOTH_CONNECTION_FAILED");
                return;
            }
            connected(mSocket, mDevice);
        }

        void cancel() {
            try {
                if (mSocket != null) mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private final boolean mSinocare;
        private volatile boolean mCanceled;

        ConnectedThread(BluetoothSocket socket, boolean sinocare) {
            mSocket = socket;
            mSinocare = sinocare;
        }

        @Override
        public void run() {
            // Each read copies out just the bytes received, at most 1024, so the protocol gets its
            // own array and the buffer is reused at once; one meter message may arrive split over
            // several reads.
            byte[] buffer = new byte[1024];
            try {
                InputStream in = mSocket.getInputStream();
                while (true) {
                    int len = in.read(buffer);
                    if (len < 0) throw new IOException("end of stream");
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    parse(data, mSinocare);
                }
            } catch (IOException e) {
                // Only a drop not caused by cancel is broadcast as lost, so connect and stop do
                // not report their own shutdown.
                if (!mCanceled) setState(STATE_NONE, "BLUETOOTH_CONNECTION_LOST");
            }
        }

        void write(byte[] out) {
            try {
                OutputStream os = mSocket.getOutputStream();
                os.write(out);
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        void cancel() {
            mCanceled = true;
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }
}
