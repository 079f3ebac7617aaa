package com.example.bluetoothsdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.example.bluetooth.callback.BluetoothAnalysisInfo;
import com.example.bluetooth.callback.BluetoothTransferData;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the connection service of the classic-Bluetooth blood-pressure SDK (the vendor
 * class is not in the tree). It makes the serial links: connect() opens a client socket to the
 * meter and a listening socket for the meter to call back, reads both through BluetoothClient /
 * BluetoothServer into the read callback and reports the connection (2 connected, 0 off). The
 * vendor's handshake (what the phone answers to the meter's READY/OK frames, handed here through
 * getMbluetooth()) is not in the tree, so the stand-in answers nothing: frames are only logged.
 */
public class BluetoothService extends Service {
    private static final String TAG = "BluetoothService";
    /** The standard Serial Port Profile UUID. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private String mThirdPartyId;
    private Device mDevice;
    private BluetoothAnalysisInfo mReadCallback;
    private BluetoothClient mClient;
    private BluetoothServer mServer;
    private BluetoothServerSocket mServerSocket;

    private final BluetoothTransferData<String[]> mTransferData = new BluetoothTransferData<String[]>() {
        @Override
        public void onTransferData(String[] data) {
            Log.d(TAG, mThirdPartyId + " frame " + Arrays.toString(data) + " (no handshake reply in this stand-in)");
        }

        @Override
        public void onSocketConnectionError(Object errorInfo) {
            close();
        }
    };

    /** Made by the system when DeviceService binds it. */
    public BluetoothService() {
    }

    public BluetoothService(Context context, String thirdPartyId) {
        mThirdPartyId = thirdPartyId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public void setmDevice(Device device) {
        mDevice = device;
    }

    public void setReadCallback(BluetoothAnalysisInfo readCallback) {
        mReadCallback = readCallback;
    }

    public BluetoothTransferData<String[]> getMbluetooth() {
        return mTransferData;
    }

    public void connect(final BluetoothDevice device, final boolean secure) {
        if (device == null || mReadCallback == null) return;
        close();
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen(secure);
                try {
                    BluetoothSocket socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                            : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) adapter.cancelDiscovery();
                    socket.connect();
                    synchronized (BluetoothService.this) {
                        mClient = new BluetoothClient(mReadCallback, socket, mTransferData);
                        mClient.setRead();
                    }
                    mReadCallback.onConnectionState(device.getAddress(), 2);
                } catch (IOException e) {
                    Log.w(TAG, "connect failed", e);
                    mReadCallback.onConnectionState(device.getAddress(), 0);
                }
            }
        }, TAG).start();
    }

    /** Accepts one call from the meter on a background thread. */
    private void listen(boolean secure) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        try {
            final BluetoothServerSocket serverSocket = secure
                    ? adapter.listenUsingRfcommWithServiceRecord(TAG, SPP_UUID)
                    : adapter.listenUsingInsecureRfcommWithServiceRecord(TAG, SPP_UUID);
            synchronized (this) {
                mServerSocket = serverSocket;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BluetoothSocket socket = serverSocket.accept();
                        synchronized (BluetoothService.this) {
                            mServer = new BluetoothServer(mReadCallback, socket, mTransferData);
                            mServer.setRead();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "listening ended", e);
                    }
                }
            }, TAG + "-accept").start();
        } catch (IOException e) {
            Log.w(TAG, "listen failed", e);
        }
    }

    public synchronized void close() {
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
        try {
            if (mServer != null) mServer.close();
            if (mServerSocket != null) mServerSocket.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
        mServer = null;
        mServerSocket = null;
    }
}
