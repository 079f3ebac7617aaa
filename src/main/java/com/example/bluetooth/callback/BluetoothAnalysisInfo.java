package com.example.bluetooth.callback;

/**
 * Callbacks a Bluetooth connection uses to report state, errors and measurement values to its
 * owner.
 */
public interface BluetoothAnalysisInfo {
    //connection state
    void onConnectionState(String state, int stateCode);
    //error info
    void onError(int errorCode,String errorInfo);
    //measurement state
    void onMeasurementState(int stateCode,String MeasurementState);
    //long result time
    void onMeasurementTime(long time,String state);
    //unit
    void onUnit(int unit,String state);
    //initialized data length
    void onDataNumber(int currentNumber,int initalizedNumber);
    //systric
    void onSystric(int systric);
    //diastric
    void onDiastric(int diastric);

    void onPulse(int pulse);

    /**
     * Receives each chunk of raw bytes as it was read; the shown callers pass CLIENT or SERVER as
     * state.
     */
    void onMeasurementOriginalData(byte[] originalData,String state);

}
