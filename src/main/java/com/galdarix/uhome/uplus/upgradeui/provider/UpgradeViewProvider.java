package com.galdarix.uhome.uplus.upgradeui.provider;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

import io.reactivex.subjects.PublishSubject;

/**
 * 升级弹窗的内容视图; 弹窗页面(UpgradeDialogActivity)把它放在页面中间.
 */
public interface UpgradeViewProvider {

    /**
     * @param downloadProgress 下载进度(0-100), 下载中的弹窗显示它
     */
    View showDialog(Activity activity, DialogType dialogType, VersionInfo versionInfo,
                    UIProvider.OperateOnClick operateOnClick, PublishSubject<Integer> downloadProgress);
}
