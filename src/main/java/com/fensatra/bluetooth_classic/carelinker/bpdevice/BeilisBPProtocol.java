/*
 * Frames and decodes a measuring device's byte stream, and writes start, stop and hibernate
 * commands through CarelinkerBluetooth. parseData turns each chunk into hex text and joins it to
 * the text left over from earlier chunks. It then cuts out each complete packet and hands it to
 * parsePackage, keeping any incomplete tail for the next call. parsePackage broadcasts in-progress
 * pressure and final readings as ACTION_RESPONSE intents, with the type and the values as extras.
 * The leftover buffer and the packet counter are static, so all instances share them; the
 * constructor clears the buffer but not the counter.
 */
package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Locale;

class BeilisBPProtocol{
    private static final String TAG = "BeilisBPProtocol";
    private static final boolean D = true;

    public static final String ACTION_RESPONSE = "ACTION_RESPONSE";
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String ACTION_CMD_INVALID = "ACTION_CMD_INVALID";
    public static final String ACTION_BUSY = "ACTION_BUSY";
    public static final String ACTION_SUCCESS = "ACTION_SUCCESS";
    public static final String ACTION_IN_PROCESS = "ACTION_IN_PROCESS";
    public static final String ACTION_DONE = "ACTION_DONE";

    public static final String VALUE_IN_PROCESS = "VALUE_IN_PROCESS";

    public static final String VALUE_DONE_SYSTOLIC = "VALUE_DONE_SYSTOLIC";
    public static final String VALUE_DONE_DIASTOLIC = "VALUE_DONE_DIASTOLIC";
    public static final String VALUE_DONE_PULSE = "VALUE_DONE_PULSE";
    public static final String VALUE_DONE_HEARTANOMALY = "VALUE_DONE_HEARTANOMALY";

    public static final String FLAG4INTENT = "FLAG4INTENT";

    // 接收残留数据缓冲区
    private static StringBuilder mResidualDataCache = new StringBuilder("");

    private LocalBroadcastManager mLocalBroadcastManager;
    private CarelinkerBluetooth mBluetoothService;

    /**
     * Lowercased, so indexOf and startsWith match only lowercase hex text.
     */
    private static final String RESPONSE_HEAD = "D0C2".toLowerCase(Locale.ENGLISH);
    private static final String RESPONSE_SUCCESS = "D0C20000".toLowerCase(Locale.ENGLISH);
    private static final String RESPONSE_BUSY = "D0C2000E".toLowerCase(Locale.ENGLISH);
    private static final String RESPONSE_INVALID_CMD = "D0C200FF".toLowerCase(Locale.ENGLISH);
    private static final String RESPONSE_RESULT_HEAD_IN_PROCESS = "D0C204CB".toLowerCase(Locale.ENGLISH);
    private static final String RESPONSE_HEAD_DONE = "D0C205CC".toLowerCase(Locale.ENGLISH);

    /**
     * Lengths are counted in hex characters, two per byte, so the four-character head is two
     * bytes.
     */
    private static final int HEAD_LEN_IN_HEXSTRING = RESPONSE_HEAD.length();
    private static final int DATA_LEN_IN_HEXSTRING = 2;
    private static final int CRC_LEN_IN_HEXSTRING = 2;

    // 数据包标识
    private static int mFlag4Intent = 0;

    /**
     * Fixed command frames, written unchanged by the send methods below.
     */
    private final byte[] CMD_START = ProtocolUtils.hexStringToBytes("BEB001c036");
    private final byte[] CMD_STOP = ProtocolUtils.hexStringToBytes("BEB001c168");
    private final byte[] CMD_HIBERNATE = ProtocolUtils.hexStringToBytes("BEB001d0ab");




    public BeilisBPProtocol(LocalBroadcastManager localbroadcastmanager,
										    CarelinkerBluetooth bluetoothService) {
        // Clears the shared buffer, so a new instance drops any partial packet left by an earlier
        // one.
        mResidualDataCache = new StringBuilder("");
        mLocalBroadcastManager = localbroadcastmanager;
        mBluetoothService = bluetoothService;
    }

    /**
     * Each call can complete a packet split across earlier chunks, and can parse several packets
     * from one chunk; an empty chunk only rescans the leftover text.
     */
    public void parseData(byte[] src) {
        StringBuilder dataCache = new StringBuilder("");
        dataCache.append(mResidualDataCache);

    	String srcHexString = ProtocolUtils.bytesToHexString(src);
        dataCache.append(srcHexString);

        while(true){

            int idx = dataCache.indexOf(RESPONSE_HEAD);
            // With no head anywhere, the whole text is kept for the next call.
            if (idx <= -1){
                break;
            }

            // The length byte after the head must have arrived before the packet size can be
            // known.
            if(idx + HEAD_LEN_IN_HEXSTRING + DATA_LEN_IN_HEXSTRING > dataCache.length())
                break;

            String dataLenStr = dataCache.substring(idx + HEAD_LEN_IN_HEXSTRING, idx + HEAD_LEN_IN_HEXSTRING + DATA_LEN_IN_HEXSTRING);
            int data_len = Integer.parseInt(dataLenStr, 16);// data_len in decimal
            // Head, length byte, data and a one-byte check value; for the done prefix the length
            // byte is 05, so the packet is 4 + 2 + 10 + 2 = 18 hex characters.
            int package_len_in_hexstring = HEAD_LEN_IN_HEXSTRING + DATA_LEN_IN_HEXSTRING + data_len * 2 + CRC_LEN_IN_HEXSTRING;

            // Incomplete packet: stop and keep it, from its head onward, for the next chunk.
            if(idx + package_len_in_hexstring > dataCache.length())
                break;

            String package_str = dataCache.substring(idx, idx + package_len_in_hexstring);

            parsePackage(package_str);

            // Deletes from the start of the buffer, so any text before the head is dropped along
            // with the packet.
            dataCache.delete(0, idx + package_len_in_hexstring);
        }

        // The shared buffer's contents are replaced with whatever was not consumed.
        mResidualDataCache.delete(0, mResidualDataCache.length());
        mResidualDataCache.append(dataCache);
    }

    private boolean parsePackage(String src){
        boolean parseResult = false;

        Intent intent = new Intent();
        intent.setAction(ACTION_RESPONSE);
        Bundle bundle = new Bundle();

        // Counts every packet passed in, including those that send no broadcast, so receivers may
        // see gaps between numbers.
        ++mFlag4Intent;
        bundle.putInt(FLAG4INTENT, mFlag4Intent);

        if (src.startsWith(RESPONSE_RESULT_HEAD_IN_PROCESS)) {
            intent.putExtra(ACTION_TYPE, ACTION_IN_PROCESS);

            // The prefix carries length byte 04, so the packet is 16 characters and these four, at
            // positions 8 to 11, always lie inside it; they are read as one 16-bit value, e.g.
            // "012c" gives 300.
            String ADC6 = src.substring(RESPONSE_RESULT_HEAD_IN_PROCESS.length(), RESPONSE_RESULT_HEAD_IN_PROCESS.length()+4);
            int Pressure = Integer.parseInt(ADC6, 16);
            bundle.putString(VALUE_IN_PROCESS, String.valueOf(Pressure));
            intent.putExtras(bundle);
            if (D) Log.d(TAG, "ValueInProcess: "+String.valueOf(Pressure));
            mLocalBroadcastManager.sendBroadcast(intent);

            parseResult = true;
        }
        else if (src.startsWith(RESPONSE_HEAD_DONE)) {
            intent.putExtra(ACTION_TYPE, ACTION_DONE);

            // Four single bytes follow the eight-character prefix, each read on its own as 0 to
            // 255, e.g. "78" gives 120.
            String A = src.substring(RESPONSE_HEAD_DONE.length(), RESPONSE_HEAD_DONE.length()+2);
            int Systolic = Integer.parseInt(A, 16);
            String B = src.substring(RESPONSE_HEAD_DONE.length()+2, RESPONSE_HEAD_DONE.length()+4);
            int Diastolic = Integer.parseInt(B, 16);
            String C = src.substring(RESPONSE_HEAD_DONE.length()+4, RESPONSE_HEAD_DONE.length()+6);
            int Pulse = Integer.parseInt(C, 16);
            String anomalyHex = src.substring(RESPONSE_HEAD_DONE.length()+6, RESPONSE_HEAD_DONE.length()+8);
            int HeartAnomaly = Integer.parseInt(anomalyHex, 16);

            bundle.putString(VALUE_DONE_SYSTOLIC, String.valueOf(Systolic));
            bundle.putString(VALUE_DONE_DIASTOLIC, String.valueOf(Diastolic));
            bundle.putString(VALUE_DONE_PULSE, String.valueOf(Pulse));
            bundle.putString(VALUE_DONE_HEARTANOMALY, String.valueOf(HeartAnomaly));
            intent.putExtras(bundle);
            if (D) Log.d(TAG, "A="+String.valueOf(Systolic));
            if (D) Log.d(TAG, "B="+String.valueOf(Diastolic));
            if (D) Log.d(TAG, "C="+String.valueOf(Pulse));
            if (D) Log.d(TAG, "D="+String.valueOf(HeartAnomaly));
            mLocalBroadcastManager.sendBroadcast(intent);

            parseResult = true;
        }
        else if (src.startsWith(RESPONSE_SUCCESS)){
            parseResult = true;
        }
        else if (src.startsWith(RESPONSE_BUSY)){
            parseResult = true;
        }
        else if (src.startsWith(RESPONSE_INVALID_CMD)){
            parseResult = true;
        }
        // False means the packet matched none of the five prefixes; parseData ignores the result
        // either way.
        return parseResult;
    }

    /**
     * Each send method writes one fixed frame and does not wait for a reply; any answer comes back
     * through parseData.
     */
    public void sendStartCmd(){
        Log.d(TAG, "CMD_START");
        mBluetoothService.write(CMD_START);

    }

    public void sendStopCmd(){
        Log.d(TAG, "CMD_STOP");
        mBluetoothService.write(CMD_STOP);
    }

    public void sendHiberateCmd(){
        Log.d(TAG, "CMD_HIBERNATE");
        mBluetoothService.write(CMD_HIBERNATE);
    }

}
