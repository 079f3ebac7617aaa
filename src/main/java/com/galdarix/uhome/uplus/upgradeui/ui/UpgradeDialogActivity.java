/*
 * Activity that hosts one upgrade dialog view, built by the configured UI provider, inside its
 * container layout. Each launch or new intent goes through refreshDialogUi. That method drops the
 * previous progress subject, then reads the extras and quits if the offered version is already
 * installed. Otherwise it registers a fresh PublishSubject with DownloadManager under the resource
 * URL and attaches the provider's view. onDestroy removes that subject. Back presses are ignored
 * for force-type dialogs.
 */
package com.galdarix.uhome.uplus.upgradeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.manager.LocalDelegateManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import io.reactivex.subjects.PublishSubject;

public class UpgradeDialogActivity extends Activity {
    private VersionInfo versionInfo;
    private DialogType dialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeUILog.logger().info("UpgradeDialogActivity onCreate ");
        setContentView(R.layout.activity_dialog);

        initIntent();
    }

    private void initIntent(){
        if (getIntent() != null){
            refreshDialogUi(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Hands the new intent to the autotrack injector before the default handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null){
            refreshDialogUi(intent);
        }
    }

    private void refreshDialogUi(Intent intent){
        // The old subject must be removed before versionInfo is reassigned below, because after
        // that the old resource URL is no longer reachable.
        if (versionInfo != null){
            DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        }
        dialogType = DialogType.fromType(intent.getStringExtra("dialogType"));
        versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");

        String currentApkVersion = getCurrentApkVersion();
        long currentApkVersionCode = LocalDelegateManager.getInstance().getSystemDelegate().getCurrentApkVersionCode(this);
        Log.i("UpgradeUI", "currentApkVersion = " + currentApkVersion + ", currentVersionCode = " + currentApkVersionCode);

        // Compares the package's own versionName and code with the offer; a missing versionInfo
        // extra also closes the activity at once.
        if (versionInfo == null || (TextUtils.equals(currentApkVersion, versionInfo.getAppVersion()) && currentApkVersionCode == versionInfo.getVersionCode())){
            Log.e("UpgradeUI", "version equals return");
            finish();
            return;
        }

        RelativeLayout dialogRoot = findViewById(R.id.container);
        if (dialogRoot == null){
            Log.e("UpgradeUI", "RelativeLayout dialogRoot is null");
            finish();
            return;
        }
        // Clears the dialog left by an earlier intent, so the container holds only one dialog.
        dialogRoot.removeAllViews();

        UIProvider.OperateOnClick uiOperateOnClick = LocalDelegateManager.getInstance().getUiOperateOnClick(this, versionInfo);

        // The same subject goes to DownloadManager, keyed by resource URL, and to the provider's
        // view. Progress published for that URL therefore reaches this dialog.
        PublishSubject<Integer> downloadProgress = PublishSubject.create();
        try{
            // If registration throws, the activity closes without showing a dialog.
            DownloadManager.getInstance().putPublishProgress(versionInfo.getResUrl(), downloadProgress);
        }catch (Exception e){
            Log.e("UpgradeUI", "DownloadManager putPublishProgress  e  = " + e);
            finish();
            return;
        }
        View dialogView = UpgradeUI.getInstance().getUiProvider().showDialog(UpgradeDialogActivity.this, dialogType, versionInfo, uiOperateOnClick, downloadProgress);

        // The dialog fills the width, wraps its height and is centered in the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialogView.setLayoutParams(params);
        UpgradeUILog.logger().info("addView");
        dialogRoot.addView(dialogView);
    }

    /**
     * Returns "0" if the package lookup throws. The name check in refreshDialogUi then fails
     * unless the offered version is also "0".
     */
    private String getCurrentApkVersion(){
        PackageManager manager = getPackageManager();
        try{
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        }catch(Exception e){
            UpgradeLog.logger().info("getCurrentApkVersion e ", e);
            return "0";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the cleanup in refreshDialogUi, so the subject registered for this URL does not
        // outlive the activity.
        if (versionInfo != null){
            DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Force types swallow the back key, so it cannot dismiss the dialog.
        if (isForceType()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean isForceType() {
        // Four types count as forcing: both force dialogs plus the downloading and damage-retry
        // states.
        boolean isForceType = dialogType.equals(DialogType.UPGRADE_FORCE) ||
            dialogType.equals(DialogType.INSTALL_FORCE) ||
            dialogType.equals(DialogType.UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY) ||
            dialogType.equals(DialogType.UPGRADE_DOWNLOADING);
        UpgradeUILog.logger().info("dialogActivity isForceType =" + isForceType);
        return isForceType;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Lets the autotrack injector record the menu selection before default handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
