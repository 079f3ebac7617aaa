/*
 * Drives the screen that answers a family invitation: it accepts or refuses the invite, then
 * offers the user's own devices that are not yet shared for sharing with that family. The
 * constructor blocks until the current user is fetched, hands it to the view and registers itself
 * as presenter; that user's id later selects the owned devices. Accepting runs one reactive chain
 * on the io scheduler that joins, loads owned and shared devices, and appends the difference as
 * Share items to deviceList, which the main-thread completion handler either shows in a dialog or,
 * when empty, skips by exiting. shareDeviceInFamily sends only the items the user selected, and
 * start clears the invite notification.
 */
package com.galdarix.uhome.uplus.familychat.presentation.join;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.usecase.GetFilteredDeviceList;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Share;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevice;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevicePermAuth;
import com.galdarix.uhome.uplus.family.domain.usecase.GetAllDeviceShareToFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.JoinFamily;
import com.galdarix.uhome.uplus.family.domain.usecase.ShareDeviceToFamily;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageNotification;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinPresenter implements JoinContract.Presenter {

    private JoinContract.View view;
    private Context ctx;
    private JoinFamily joinUseCase;
    private GetFilteredDeviceList filteredUseCase;
    private GetAllDeviceShareToFamily shareUseCase;
    private ShareDeviceToFamily setDevicesUseCase;
    private Family family;
    /**
     * Filled with one Share per emission of the accept chain and handed to the share dialog when
     * that chain completes.
     */
    private List<Share> deviceList;
    private User user;

    JoinPresenter(Context ctx, JoinContract.View view, JoinFamily joinFamilyUseCase, GetFilteredDeviceList getFilteredDeviceList,
                  GetAllDeviceShareToFamily getDeviceList, ShareDeviceToFamily shareDeviceToFamily,
                  GetCurrentUser getCurrentUserUseCase, Family family) {
        this.ctx = ctx;
        this.view = view;
        this.joinUseCase = joinFamilyUseCase;
        this.filteredUseCase = getFilteredDeviceList;
        this.shareUseCase = getDeviceList;
        this.setDevicesUseCase = shareDeviceToFamily;
        this.family = family;
        deviceList = new ArrayList<>();
        // blockingFirst waits on the calling thread for the use case's first emission; user must
        // be set here because the device filter in agreeJoinFamily reads its id.
        user = getCurrentUserUseCase.executeUseCase().blockingFirst();
        view.setCurrentUser(user);
        view.setPresenter(this);
    }

    @Override
    public void agreeJoinFamily(String familyId, String inviteCode, String alias) {
        view.showLoadingIndicator(true);
        // The last request flag is true for accepting; refuseJoinFamily sends the same request
        // with false.
        joinUseCase.executeUseCase(new JoinFamily.RequestValues(familyId, inviteCode, alias, true))
            .flatMap((aBoolean) -> {
                // A false result becomes an error, so the chain goes to the error handler, which
                // reports failure and exits instead of loading devices.
                if (!aBoolean) throw new Exception("");
                FamilyInjection.provideSetIsRefresh().executeUseCase(aBoolean);
                // Keeps only devices whose owner id equals the current user's id and whose
                // connection mode is exactly "wifi".
                DeviceInfoFilter deviceInfoFilter = (item) -> TextUtils
                    .equals(user.getId(), item.getRelation().getOwnerId()) &&
                    item.getConnectionMode().equals("wifi");
                // zip pairs the filtered device list with the family's shared devices, emitting
                // one pair for each pair of emissions taken in order.
                return Observable.zip(filteredUseCase.executeUseCase(deviceInfoFilter),
                    shareUseCase.executeUseCase(), (deviceListItems, shareDevices) -> {
                        return Pair.create(deviceListItems, shareDevices);
                    });
            }).flatMap((pair) -> {
                // keep only the owned devices that are not yet shared to the family
                Single<Map<String, DeviceInfo>> singleDeviceListItem = Observable.fromIterable(pair
                    .first).toMap((deviceListItem) -> {
                        return deviceListItem.getDeviceId();
                    });
                Single<Map<String, ShareDevice>> singleShareDevice = Observable.fromIterable(pair
                    .second).toMap((shareDevice) -> {
                        return shareDevice.getShareDeviceBrief().getDeviceId();
                    });
                return Single.zip(singleDeviceListItem, singleShareDevice, (map1, map2) -> {
                    // Removing from keySet drops the matching entries from map1 itself, e.g. owned
                    // {A, B, C} minus shared {B} leaves {A, C}.
                    map1.keySet().removeAll(map2.keySet());
                    return map1;
                }).map((map) -> {
                    return map.values();
                }).toObservable();
            }).flatMap((shareDevices) -> {
                return Observable.fromIterable(shareDevices);
            }).map((deviceInfo) -> {
                // Each offered device is preset with control and view permission, without set
                // permission.
                ShareDevicePermAuth shareDevicePermAuth = new ShareDevicePermAuth();
                shareDevicePermAuth.setControl(true);
                shareDevicePermAuth.setSet(false);
                shareDevicePermAuth.setView(true);
                return new Share(deviceInfo.getDeviceId(), deviceInfo.getBasic().getDisplayName(),
                    shareDevicePermAuth);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (share) -> {
                    // Runs on the main thread, so deviceList is only appended to there.
                    deviceList.add(share);
                }, (throwable) -> {
                    view.showLoadingIndicator(false);
                    view.showOperationFail();
                    view.exit();
                }, () -> {
                    view.showLoadingIndicator(false);
                    // With no unshared devices there is nothing to offer, so the screen closes
                    // directly.
                    if (deviceList.size() > 0) {
                        view.showShareDeviceDialog(deviceList);
                    }
                    else {
                        view.exit();
                    }
                });
    }

    @Override
    public void refuseJoinFamily(String familyId, String inviteCode, String alias) {
        joinUseCase.executeUseCase(new JoinFamily.RequestValues(familyId, inviteCode, alias, false))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (o) -> {
                    // A false reply shows a failure message, but the completion handler still
                    // exits afterwards; an error shows the message without exiting.
                    if (!((boolean) o)) {
                        view.showOperationFail();
                    }
                }, (throwable) -> {
                    view.showOperationFail();
                }, () -> {
                    view.exit();
                });
    }

    @Override
    public void shareDeviceInFamily(String familyId, List<Share> shareDeviceList) {
        // Only items flagged selected in the dialog are sent; if none are selected an empty list
        // is still submitted.
        List<Share> devices = new ArrayList<>();
        for (Share device : shareDeviceList) {
            if (device.isSelected()) {
                devices.add(device);
            }
        }
        view.showLoadingIndicator(true);
        setDevicesUseCase.executeUseCase(new ShareDeviceToFamily.RequestValues(familyId, devices))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Functions.emptyConsumer(), (throwable) -> {
                    // On failure the screen closes with no failure message, unlike the accept
                    // path.
                    view.showLoadingIndicator(false);
                    view.exit();
                }, () -> {
                    // After a successful share the relevant device list is marked expired,
                    // blocking the main thread until that use case emits, before the screen
                    // closes.
                    DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase()
                        .blockingFirst();
                    view.showLoadingIndicator(false);
                    view.exit();
                });
    }

    @Override
    public void refuseShareDeviceInFamily() {
        view.exit();
    }

    @Override
    public void start() {
        // the invite notification id is built from the first five characters of the family id
        String partId = (family.getFamilyId() + "00000").substring(0, 5);
        // Integer.valueOf needs those five characters to be digits or it throws
        // NumberFormatException; e.g. id "12" pads to "1200000", cut to "12000", giving 12000.
        int notificationId = Integer.valueOf(partId);
        MessageNotification.getInstance(ctx).removeInviteNotification(notificationId);

    }
}
