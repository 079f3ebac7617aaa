/*
 * Mutable QC state for one device: authorization, control state, thresholds, session data and an
 * optional controller. State changes are batched. setControlState records a pending change type,
 * and notifyInfoChanged later sends it to the shared DeviceInfoObservable and clears it. Callers
 * set fields first and then call notifyInfoChanged once to publish them.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.observer.DeviceInfoObservable;

public class QCDeviceInfo implements Cloneable {

    private boolean isPhoneAuthorized;
    private DeviceControlState controlState = DeviceControlState.NONE;

    private QCDeviceController mQCDeviceController;

    private long phoneAuthorizedTime;

    private boolean invalidSessionKey;

    private int phoneRSSIThreshold;
    private String deviceRSSIThreshold;
    private String sessionKey;
    private String factor;
    private boolean confirmationFlag;
    private String qcTraceId;

    private int qcBleSignalLevel;

    private boolean workOrder;

    private boolean qcNewFlow;

    /**
     * Pending change type sent by the next notifyInfoChanged; 0 means nothing recorded since the
     * last notification.
     */
    private int mLastChangedType = 0;

    private final DeviceInfoObservable mObservable;

    public QCDeviceInfo(DeviceInfoObservable observable) {
        mObservable = observable;
    }

    /**
     * Package-private, so only this package attaches a controller; reset detaches it again.
     */
    void setQCDeviceController(QCDeviceController deviceController) {
        mQCDeviceController = deviceController;
    }

    public boolean isPhoneAuthorized() {
        return isPhoneAuthorized;
    }

    public void setPhoneAuthorized(boolean phoneAuthorized) {
        isPhoneAuthorized = phoneAuthorized;
    }

    public DeviceControlState getControlState() {
        return controlState;
    }

    /**
     * Marks a change only when the value actually differs. Example: NONE to CONTROLLABLE records
     * 3001, while setting CONTROLLABLE again leaves the pending type as it was.
     */
    public QCDeviceInfo setControlState(DeviceControlState controlState) {
        if (this.controlState != controlState) {
            // change type: control state changed
            mLastChangedType = 3001;
        }
        this.controlState = controlState;
        return this;
    }

    public long getPhoneAuthorizedTime() {
        return phoneAuthorizedTime;
    }

    public void setPhoneAuthorizedTime(long phoneAuthorizedTime) {
        this.phoneAuthorizedTime = phoneAuthorizedTime;
    }

    public boolean isInvalidSessionKey() {
        return invalidSessionKey;
    }

    public void setInvalidSessionKey(boolean invalidSessionKey) {
        this.invalidSessionKey = invalidSessionKey;
    }

    public int getPhoneRSSIThreshold() {
        return phoneRSSIThreshold;
    }

    /**
     * When a controller is attached, it immediately rebuilds its signal-level range, so set this
     * after attaching the controller if the range must reflect it.
     */
    public void setPhoneRSSIThreshold(int phoneRSSIThreshold) {
        this.phoneRSSIThreshold = phoneRSSIThreshold;
        if (mQCDeviceController != null) {
            mQCDeviceController.initQCBLESignalLevelRange();
        }
    }

    public String getDeviceRSSIThreshold() {
        return deviceRSSIThreshold;
    }

    public void setDeviceRSSIThreshold(String deviceRSSIThreshold) {
        this.deviceRSSIThreshold = deviceRSSIThreshold;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public boolean isConfirmationFlag() {
        return confirmationFlag;
    }

    public void setConfirmationFlag(boolean confirmationFlag) {
        this.confirmationFlag = confirmationFlag;
    }

    public String getQcTraceId() {
        return qcTraceId;
    }

    public void setQcTraceId(String qcTraceId) {
        this.qcTraceId = qcTraceId;
    }

    /**
     * True only in the CONTROLLABLE_AND_AUTHORIZED state, not in any other controllable state.
     */
    public boolean isAuthCompleted() {
        return controlState == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED;
    }

    public boolean isControllerExist() {
        return mQCDeviceController != null;
    }

    public QCDeviceController getQCDeviceController() {
        return mQCDeviceController;
    }

    public int getQcBleSignalLevel() {
        return qcBleSignalLevel;
    }

    public void setQcBleSignalLevel(int qcBleSignalLevel) {
        this.qcBleSignalLevel = qcBleSignalLevel;
    }

    public boolean isWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(boolean workOrder) {
        this.workOrder = workOrder;
    }

    /**
     * Detaches the controller and clears the flow flags and session strings to false or empty
     * text. It leaves phoneAuthorizedTime, invalidSessionKey, phoneRSSIThreshold, qcTraceId and
     * qcBleSignalLevel unchanged. Because it goes through setControlState, a state other than NONE
     * records 3001 for the next notification.
     */
    public void reset() {
        // Cleared directly rather than through a setter, so no controller callback runs during
        // reset.
        mQCDeviceController = null;
        setPhoneAuthorized(false);
        setConfirmationFlag(false);
        setControlState(DeviceControlState.NONE);
        setDeviceRSSIThreshold("");
        setSessionKey("");
        setFactor("");
        setWorkOrder(false);
        setQcNewFlow(false);
    }

    public boolean isQcNewFlow() {
        return qcNewFlow;
    }

    public void setQcNewFlow(boolean qcNewFlow) {
        this.qcNewFlow = qcNewFlow;
    }

    /**
     * Sends whatever type is pending, which may be 0, and then clears it. Example: after a state
     * change the first call sends 3001 and a second call sends 0.
     */
    public void notifyInfoChanged() {
        uSDKLogger.d("DeviceInfoObserver notifyInfoChanged lastChangedType:%s", mLastChangedType);
        mObservable.notifyChanged(mLastChangedType);
        mLastChangedType = 0;
    }

    /**
     * Uses Object.clone, a shallow copy, so the copy shares the same controller and observable
     * references.
     */
    @Override
    protected QCDeviceInfo clone() throws CloneNotSupportedException {
        return (QCDeviceInfo) super.clone();
    }

    /**
     * Leaves out the controller, observable, trace id and authorization time.
     */
    @Override
    public String toString() {
        return "QCDeviceInfo{" +
                "isPhoneAuthorized=" + isPhoneAuthorized +
                ", controlState=" + controlState +
                ", invalidSessionKey=" + invalidSessionKey +
                ", phoneRSSIThreshold=" + phoneRSSIThreshold +
                ", deviceRSSIThreshold='" + deviceRSSIThreshold + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", factor='" + factor + '\'' +
                ", confirmationFlag=" + confirmationFlag +
                ", qcBleSignalLevel=" + qcBleSignalLevel +
                ", workOrder=" + workOrder +
                ", qcNewFlow=" + qcNewFlow +
                '}';
    }
}
