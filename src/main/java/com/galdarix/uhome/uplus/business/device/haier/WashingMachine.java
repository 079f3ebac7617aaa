package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * Base of the drum washing machines (XQG80, XQG120, XQG8014796): keeps the power, the stage of
 * the running programme and the remaining time the subclasses parse from the reported attributes.
 * Each model sends its own power command.
 */
public abstract class WashingMachine extends UpLegacyDevice {

    public static final String TAG = "WashingMachine";

    /**
     * Stage of the running programme as the device reports it; STANDBY until the first report.
     */
    public enum OperationStage {
        STANDBY, WEIGH, WASH, RINSE, DEHYDRATION, DRY, FINISH, YUYUE, DOUSAN, OTHER
    }

    /**
     * DEFAULT until the device reports a start or a pause.
     */
    public enum WorkingStatus {
        DEFAULT, START, PAUSE
    }

    private boolean power = false;
    private OperationStage operationStage = OperationStage.STANDBY;
    private int remainingTimeHour;
    private int remainingTimeMinute;

    public WashingMachine(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    public abstract void execPower(boolean power, UpOperationCallback<UpStringResult> operationCallback);

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public OperationStage getOperationStage() {
        return operationStage;
    }

    public void setOperationStage(OperationStage operationStage) {
        this.operationStage = operationStage;
    }

    public int getRemainingTimeHour() {
        return remainingTimeHour;
    }

    public void setRemainingTimeHour(int remainingTimeHour) {
        this.remainingTimeHour = remainingTimeHour;
    }

    public int getRemainingTimeMinute() {
        return remainingTimeMinute;
    }

    public void setRemainingTimeMinute(int remainingTimeMinute) {
        this.remainingTimeMinute = remainingTimeMinute;
    }
}
