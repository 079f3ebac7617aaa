/*
 * Refreshes the family list from the family data source, stores it, and sends events for the
 * refresh outcome, for family details, and for a change of the current family. createOperation
 * returns SUCCESS with no list when the settings disable family refresh. Otherwise, on a
 * successful fetch it records the store's current family id in currentFamilyId, checks the fetched
 * list against the store, writes it only if it is non-empty, and returns the store's list with the
 * comparison flag. onSuccess compares that recorded id with the store's id afterwards and then
 * overwrites the field, so the field carries state between the mapping step, onSuccess and later
 * runs.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpCheckListBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

public class RefreshFamilyListOp extends Operator<List<Family>> {
    public static final String OP_KEY = "op-refresh_family_list";

    /**
     * 当前家庭id
     */
    private String currentFamilyId;

    public RefreshFamilyListOp(UpUserDomainProvider upUserDomainProvider) {
        super(OP_KEY, upUserDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<Family>>> createOperation(OperatorArgs args) {
        // With refresh disabled the result is a plain UpBaseResult with a null list, so onSuccess
        // skips the equality test and always notifies.
        if (!userDomainProvider.provideUpUseDomain().getSettings().isRefreshFamilyListEnabled()) {
            return Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, null, null, "isRefreshFamilyListEnabled is false, RefreshFamilyListOp return SUCCESS"));
        }
        return userDomainProvider.provideFamilyDataSource().refreshFamilyList().map(refreshResult -> {

            UpUserDomainLog.logger().debug("RefreshFamilyListOp.createOperation <-- {}", refreshResult);

            UpBaseResult<List<Family>> resultToReturn;

            if (refreshResult.isSuccessful()) {
                // The id is captured before updateFamilyList so that onSuccess can compare the
                // current family from before this refresh with the one after. It is captured only
                // on a successful fetch, so after a failed fetch onSuccess compares against the
                // value left by the previous onSuccess.
                currentFamilyId = userDomainProvider.provideUpUserDomainStore().getCurrentFamilyId();
                List familyList = refreshResult.getExtraData();

                boolean isEqual = userDomainProvider.provideUpUserDomainStore().checkFamilyEqual(familyList);

                // A null or empty fetch leaves the stored families in place, and the result then
                // returns those stored families even though the fetch returned none.
                if (familyList != null && familyList.size() > 0) {
                    userDomainProvider.provideUpUserDomainStore().updateFamilyList(familyList);
                }

                resultToReturn = new UpCheckListBaseResult<>(
                        refreshResult.getErrorCode(),
                        userDomainProvider.provideUpUserDomainStore().getFamilyList(),
                        refreshResult.getExtraCode(),
                        refreshResult.getExtraInfo(),
                        isEqual
                );
            } else {
                resultToReturn = new UpBaseResult<>(
                        refreshResult.getErrorCode(),
                        null,
                        refreshResult.getExtraCode(),
                        refreshResult.getExtraInfo()
                );
            }
            return resultToReturn;
        });
    }

    @Override
    protected boolean onSuccess(UpBaseResult<List<Family>> result) {

        final UpUserDomainStore upUserDomainStore = userDomainProvider.provideUpUserDomainStore();

        // Written only while false: a later failed result does not clear a completed flag, while
        // onFailure does for non-IO errors.
        if (!upUserDomainStore.isRefreshFamilyListCompleted()) {
            upUserDomainStore.setRefreshFamilyListCompleted(result.isSuccessful());
        }

        EventHandlerManager eventManager = userDomainProvider.provideEventManager();

        // A successful result first requests a refresh of every family's details, before the list
        // notification is decided.
        if (result.isSuccessful()) {
            eventManager.sendEvent(Event.OPERATE_REFRESH_ALL_FAMILY_DETAIL);
        }

        boolean isNotified = userDomainProvider.provideEventManager().isNotified(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);

        // The notification is skipped only for a successful UpCheckListBaseResult whose list is
        // unchanged while isNotified reports true for the success event. Every other case sends
        // success or failure according to isSuccessful.
        if (result instanceof UpCheckListBaseResult && result.isSuccessful() && isNotified) {
            UpCheckListBaseResult checkResult = (UpCheckListBaseResult) result;
            if (!checkResult.isEqual()) {
                UpUserDomainLog.logger().debug("tryUpdateFamilyList: notify family list refreshed.");
                notifyRefreshFamilyList(result.isSuccessful());
            }
        } else {
            notifyRefreshFamilyList(result.isSuccessful());
        }

        String newCurrentFamilyId = userDomainProvider.provideUpUserDomainStore().getCurrentFamilyId();

        // A null previous id suppresses the change event. Otherwise the event fires whenever
        // UpBaseHelper.equals reports a difference; for example, a recorded id A while the store
        // now reports B sends NOTIFY_CURRENT_FAMILY_CHANGED and the field becomes B.
        if (currentFamilyId != null && !UpBaseHelper.equals(currentFamilyId, newCurrentFamilyId)) {
            UpUserDomainLog.logger().debug("tryUpdateFamilyList: family changed");
            eventManager.sendEvent(Event.NOTIFY_CURRENT_FAMILY_CHANGED);
        }
        // Updated for every result passed here, failures included, so the next run compares
        // against the id seen now.
        currentFamilyId = newCurrentFamilyId;

        return super.onSuccess(result);
    }

    void notifyRefreshFamilyList(boolean success) {
        EventHandlerManager eventManager = userDomainProvider.provideEventManager();

        if (success) {
            eventManager.sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
        } else {
            eventManager.sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_FAILED);
        }
    }

    @Override
    protected boolean onFailure(Throwable ex) {
        UpUserDomainLog.logger().warn("RefreshFamilyListOp onFailure " + ex);
        // An IOException leaves the completed flag as it was; any other throwable clears it. The
        // failed event is sent either way.
        if (!(ex instanceof IOException)) {
            final UpUserDomainStore upUserDomainStore = userDomainProvider.provideUpUserDomainStore();
            upUserDomainStore.setRefreshFamilyListCompleted(false);
        }
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_FAILED);
        return super.onFailure(ex);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }
}
