// Stand-in for the ChronoCloud RyFit scale library (com.chronocloud.ryfibluetoothlibrary, a vendor
// jar that no registry serves): the scale's connection and measurement callbacks the app implements.
package com.chronocloud.ryfibluetoothlibrary.listener;

import android.content.Context;
import android.content.Intent;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.chronocloud.ryfibluetoothlibrary.entity.User;

import java.util.List;

public interface BluetoothOprationCallback {
    void onZero(int staut);

    void onWriteNumber(int staut);

    void onWeight(int staut, double weight);

    void onUserIsExist(int result);

    void onUpdateUser(int result);

    void onTestDataInfo(TestDataInfo dataInfo);

    void onSelectUserScale(List<TestDataInfo> list);

    void onSelectUserScale(int status);

    void onSelectAllUser(Context context, Intent intent, List<User> users);

    void onResetScaleParam(int status);

    void onReadNumber(String staut);

    void onReadMacAddress(String address);

    void onQuitPureGuestMode(int staut);

    void onPureGuestMode(int staut);

    void onGetUserInfo(User user);

    void onDisconnected(Context context, Intent intent);

    void onDeleteUserScale(int status);

    void onDeleteUser(int status);

    void onCreateNewUser(int staut);

    void onConnectSuccess(Context context, Intent intent);
}
