/*
 * Refreshes the stored device list from the device data source and turns the outcome into store
 * flags and refresh events. createOperation has two paths. When the settings disable device
 * refresh, it returns SUCCESS with no list. Otherwise it maps the data source result: a successful
 * fetch is checked against the store, written to it, and returned as the store's list inside an
 * UpCheckListBaseResult that carries the comparison flag. onSuccess reads that flag, the store's
 * completion flags and the event manager's isNotified state to choose which notification to send.
 * onFailure records failure and sends the failed event.
 */
package com.galdarix.uhome.uplus.foundation.operator.device;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpCheckListBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

public class RefreshDeviceListOp extends Operator<List<Device>> {

    public static final String OP_KEY = "op-refresh_device_list";

    public RefreshDeviceListOp(UpUserDomainProvider upUserDomainProvider) {
        super(OP_KEY, upUserDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<Device>>> createOperation(OperatorArgs args) {
        // With refresh disabled the result is a plain UpBaseResult with a null list, not an
        // UpCheckListBaseResult, so onSuccess falls to its else branch, which always sends a
        // notification.
        if (!userDomainProvider.provideUpUseDomain().getSettings().isRefreshDeviceListEnabled()) {
            return Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, null, null, "isRefreshDeviceListEnabled is false, RefreshDeviceListOp return SUCCESS"));
        }

        return userDomainProvider.provideDeviceDataSource().refreshDeviceList().map(refreshResult -> {

            UpUserDomainLog.logger().debug("tryUpdateDeviceList.refreshDeviceList <-- {}", refreshResult);

            UpBaseResult<List<Device>> resultToReturn;

            if (refreshResult.isSuccessful()) {
                List deviceList = refreshResult.getExtraData();
                // The check runs before updateDeviceList so that it sees the store's contents from
                // before this refresh writes them. The resulting flag later lets onSuccess skip a
                // notification for an unchanged list.
                boolean isEqual = userDomainProvider.provideUpUserDomainStore().checkDeviceEqual(deviceList);
                UpUserDomainLog.logger().debug("tryUpdateDeviceList.refreshDeviceList isEqual={}", isEqual);

                userDomainProvider.provideUpUserDomainStore().updateDeviceList(deviceList);
                // The list handed back is read from the store after the update, not the raw
                // fetched list, so callers receive what the store holds.
                resultToReturn = new UpCheckListBaseResult<>(
                        refreshResult.getErrorCode(),
                        userDomainProvider.provideUpUserDomainStore().getDeviceList(null),
                        refreshResult.getExtraCode(),
                        refreshResult.getExtraInfo(),
                        isEqual
                );
            } else {
                // A failed fetch keeps its error code, extra code and info but carries no list.
                // Because it is not an UpCheckListBaseResult, onSuccess takes its else branch and
                // notifies with isSuccessful of this result.
                resultToReturn = new UpBaseResult<>(
                        refreshResult.getErrorCode(),
                        null,
                        refreshResult.getExtraCode(),
                        refreshResult.getExtraInfo()
                );
            }

            UpUserDomainLog.logger().debug("tryUpdateDeviceList.refreshDeviceList map return");
            return resultToReturn;
        });
    }

    @Override
    protected boolean onSuccess(UpBaseResult<List<Device>> result) {
        UpUserDomainLog.logger().debug("RefreshDeviceListOp onSuccess");
        final UpUserDomainStore upUserDomainStore = userDomainProvider.provideUpUserDomainStore();

        // The completed flag is written only while it is false. Once a successful result has set
        // it, later failed results passed here do not clear it; only onFailure resets it, and only
        // for non-IO errors.
        if (!upUserDomainStore.isRefreshDeviceListCompleted()) {
            upUserDomainStore.setRefreshDeviceListCompleted(result.isSuccessful());
        }

        // This flag only ever moves from false to true, on the first successful result.
        if (!upUserDomainStore.isPreRefreshDeviceListComplete() && result.isSuccessful()) {
            upUserDomainStore.setPreRefreshDeviceListComplete(true);
        }

        boolean isNotified = userDomainProvider.provideEventManager().isNotified(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
        UpUserDomainLog.logger().debug("RefreshDeviceListOp onSuccess isNotified={}", isNotified);

        // The notification is skipped only when all four hold: the result carries a comparison
        // flag, it is successful, isNotified reports true for the success event, and the list is
        // unchanged. For example, a successful refresh returning an equal list while isNotified is
        // false still sends SUCCESS.
        if (result instanceof UpCheckListBaseResult && ((UpBaseResult) result).isSuccessful() && isNotified) {
            UpCheckListBaseResult checkResult = (UpCheckListBaseResult) result;
            if (!checkResult.isEqual()) {
                UpUserDomainLog.logger().debug("RefreshDeviceListOp onSuccess: notify device list refreshed.");
                notifyRefreshDeviceList(result.isSuccessful());
            } else {
                UpUserDomainLog.logger().debug("RefreshDeviceListOp onSuccess isEqual");
            }
        } else {
            UpUserDomainLog.logger().debug("RefreshDeviceListOp onSuccess other case");
            notifyRefreshDeviceList(result.isSuccessful());
        }

        UpUserDomainLog.logger().debug("RefreshDeviceListOp onSuccess return");
        return super.onSuccess(result);
    }

    /**
     * Maps the outcome onto one of the two device-list events.
     */
    void notifyRefreshDeviceList(boolean success) {
        if (success) {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_FAILED);
        }
    }

    @Override
    protected boolean onFailure(Throwable ex) {
        UpUserDomainLog.logger().warn("RefreshDeviceListOp onFailure " + ex);
        // An IOException leaves the completed flag as it was; any other throwable clears it. The
        // failed event is sent in both cases.
        if (!(ex instanceof IOException)) {
            final UpUserDomainStore upUserDomainStore = userDomainProvider.provideUpUserDomainStore();
            upUserDomainStore.setRefreshDeviceListCompleted(false);
        }
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_FAILED);
        return super.onFailure(ex);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }
}
