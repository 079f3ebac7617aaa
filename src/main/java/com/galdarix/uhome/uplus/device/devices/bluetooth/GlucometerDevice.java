/*
 * Stores the readings and status flags reported by a Bluetooth glucometer. setAttributeValues
 * matches each attribute name case-insensitively against fixed codes and parses the value into the
 * matching field, which the getters expose. getGlucoseUnit turns the stored unit number into a
 * label. Attributes with other names are ignored without logging.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

public class GlucometerDevice extends BDevice {

    private static final long serialVersionUID = -3644522082651679620L;

    private static final String TAG = GlucometerDevice.class.getSimpleName();

    public final static int GLUCOSE_LEVEL_NORMAL = 0;
    public final static int GLUCOSE_LEVEL_1 = 1;
    public final static int GLUCOSE_LEVEL_2 = 2;
    public final static int GLUCOSE_LEVEL_3 = 3;


    /**
     * status and mode keep the integer values of attributes 615001 and 61500d as reported, with no
     * range check.
     */
    private int status;
    /**
     * time holds the value of attribute 615002 as a raw string, while measureTime comes from
     * 6150a2 as a parsed long.
     */
    private String time;
    private int mode;
    private String correctionCode;
    private long measureTime;
    private double glucose;
    private double averageGlucose;
    /**
     * Unit code as reported; 0 until set, which getGlucoseUnit reports as mol/L.
     */
    private int glucoseUnit;
    /**
     * These three flags come from Boolean.parseBoolean, so only "true" in any case sets them;
     * every other value, including null, gives false.
     */
    private boolean lowBattery;
    private boolean bluetoothStatus;
    private boolean bluetoothConnected;

    public GlucometerDevice(UpCloudDevice device) {
        super(device);
        // Each instance carries the same fixed third-party id.
        setThirdId("0012-GREVWE3GBF");
    }

    @Override
    public void setAttributeValues(Attribute attr) {
        Log.logger().info(TAG, "setAttributeValues attr=" + attr.getName() + "," + attr.getValue());
        if (attr.getName().equalsIgnoreCase("615001")) {
            // Integer, long and double fields are read with the matching parse method, so a
            // malformed value throws NumberFormatException and the field keeps its old value.
            setStatus(Integer.parseInt(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("615002")) {
            setTime(attr.getValue());
        } else if (attr.getName().equalsIgnoreCase("61500d")) {
            setMode(Integer.parseInt(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500c")) {
            setCorrectionCode(attr.getValue());
        } else if (attr.getName().equalsIgnoreCase("6150a2")) {
            setMeasureTime(Long.parseLong(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500f")) {
            setGlucose(Double.parseDouble(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500g")) {
            setAverageGlucose(Double.parseDouble(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("6150a3")) {
            Log.logger().debug(TAG, "GlucoseUnit:" + attr.getValue());
            setGlucoseUnit(Integer.parseInt(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500a")) {
            setLowBattery(Boolean.parseBoolean(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500e")) {
            setBluetoothStatus(Boolean.parseBoolean(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500j")) {
            setBluetoothConnected(Boolean.parseBoolean(attr.getValue()));
        }
    }

    /**
     * Leaves every reading in place and does not call super.clearData().
     */
    @Override
    public void clearData() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getCorrectionCode() {
        return correctionCode;
    }

    public void setCorrectionCode(String correctionCode) {
        this.correctionCode = correctionCode;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public double getGlucose() {
        return glucose;
    }

    public void setGlucose(double glucose) {
        this.glucose = glucose;
    }

    public double getAverageGlucose() {
        return averageGlucose;
    }

    public void setAverageGlucose(double averageGlucose) {
        this.averageGlucose = averageGlucose;
    }

    /**
     * Returns "kg/L" only for code 1; code 2 and any other value, including the default 0, give
     * "mol/L".
     */
    public String getGlucoseUnit() {
        if (glucoseUnit == 1) {
            return "kg/L";
        } else if (glucoseUnit == 2) {
            return "mol/L";
        }
        return "mol/L";
    }

    public void setGlucoseUnit(int glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
    }

    public boolean isLowBattery() {
        return lowBattery;
    }

    public void setLowBattery(boolean lowBattery) {
        this.lowBattery = lowBattery;
    }

    public boolean isBluetoothStatus() {
        return bluetoothStatus;
    }

    public void setBluetoothStatus(boolean bluetoothStatus) {
        this.bluetoothStatus = bluetoothStatus;
    }

    public boolean isBluetoothConnected() {
        return bluetoothConnected;
    }

    public void setBluetoothConnected(boolean bluetoothConnected) {
        this.bluetoothConnected = bluetoothConnected;
    }
}
