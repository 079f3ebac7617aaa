/*
 * Shows the countdown and status of a Hiwifi binding run and turns the presenter's view callbacks
 * into screens and dialogs. The presenter arrives through setPresenter, is read as early as
 * onCreateView, and is started in onActivityCreated; lifecycle hooks then pause, resume and tear
 * down the bind. Success opens HiwifiModelListActivity using the device cached in UpDeviceCache,
 * failure offers cancel or retry, and both the back arrow and the activity's back key go through
 * showStopBindingDialog. mAlertDialog holds the last dialog shown so onDestroy can cancel it.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.presentation.CircularProgressWidget;
import com.galdarix.uhome.uplus.binding.presentation.hiwifi.HiwifiListActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;

import java.util.List;
import java.util.Locale;

public class HiwifiConfigFragment extends Fragment implements UsualConfigContract.View {

    private CircularProgressWidget mCountdownProgress;
    private TextView mCountdownTextView;
    private ImageView mBackImageView;
    private TextView mDeviceConfigTitle;
    private TextView mDeviceConfigTip;
    private MAlertDialog mAlertDialog;
    /**
     * Assigned only by setPresenter; the lifecycle methods here dereference it, so it must be set
     * before the view is created.
     */
    private UsualConfigContract.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_config_hiwifi_countdown, container, false);
        mCountdownProgress = (CircularProgressWidget) root.findViewById(R.id.holoCircularProgressBar);
        // The progress max is the countdown length in milliseconds, for example 60000 for the
        // Hiwifi presenter, so setProgress below takes elapsed milliseconds on the same scale.
        mCountdownProgress.setMax(new Long(presenter.getCountDownTime()).intValue());
        mCountdownTextView = (TextView) root.findViewById(R.id.count);
        mBackImageView = (ImageView) root.findViewById(R.id.nav_icon_back);
        mBackImageView.setOnClickListener(v -> showStopBindingDialog());
        mDeviceConfigTitle = (TextView) root.findViewById(R.id.title_msg);
        mDeviceConfigTip = (TextView) root.findViewById(R.id.device_config_tips);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.start();
    }

    @Override
    public void showScanDeviceView() {
        mCountdownTextView.setVisibility(View.VISIBLE);
        mDeviceConfigTitle.setText(getString(R.string.device_config_connecting));
        mDeviceConfigTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFindDeviceView() {
        Intent intent = new Intent(getActivity(), HiwifiModelListActivity.class);
        // Takes the type id from the device the presenter stored in UpDeviceCache when
        // configuration succeeded.
        intent.putExtra("typeId", UpDeviceCache.getInstance().getUpDevice().getTypeId());
        getActivity().startActivity(intent);
    }

    @Override
    public void showDeviceNameText(String displayDeviceName) {
    }

    @Override
    public void showDevicePositionText(String displayPosition) {
    }

    @Override
    public void showCountdownText(long totalTime, long flowTime) {
        mCountdownProgress.setProgress(new Long(flowTime).intValue());
        // Shows the remaining whole seconds, truncated: with totalTime 60000 and flowTime 15500
        // the label reads 44秒.
        mCountdownTextView.setText(String.format(Locale.US, "%d秒", (totalTime - flowTime) / 1000));
    }

    @Override
    public void showRequestPermission(String... permissions) {

    }

    @Override
    public void showBindingFailedPage() {
        // The click handler branches on the clicked view's id: the left button cancels and the
        // right one retries.
        mAlertDialog = new MAlertDialog(getContext(), 2, v -> {
            if (v.getId() == R.id.left_btn) {
                DeviceBindDataCache cache = DeviceBindDataCache.getInstance();
                List<ConfigurableDevice> deviceList = cache.getConfigurableDeviceList();
                // With no configurable devices left in the cache, the Hiwifi bind activities are
                // closed; otherwise the user goes to the list to pick another device.
                if (deviceList.isEmpty()) {
                    UpActivityManager.getInstance().finishHiwifiBindActivitys();
                } else {
                    startActivity(new Intent(getActivity(), HiwifiListActivity.class));
                }
            }
            if (v.getId() == R.id.right_btn) {
                // Retry runs start again on the same presenter rather than building a new one.
                presenter.start();
            }
        });
        mAlertDialog.show();
        // Texts are set after show(), through the views the dialog exposes; the button labels
        // match the cancel and retry branches above.
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip2);
        mAlertDialog.getLeftButton().setText(R.string.cancel);
        mAlertDialog.getRightButton().setText(R.string.retry);
    }

    @Override
    public void showRebindDevicePage(UpLegacyDevice upDevice, String finalDeviceName, String finalDevicePosition) {
    }

    @Override
    public void showDeviceDetailPage(String deviceId, String typeId, String manualUrl, boolean isRebind, boolean isDeviceCacheOld) {

    }

    @Override
    public void showWaitingIndicator(boolean isUpgrading) {
    }

    @Override
    public void showEditDeviceInfoPage() {
    }

    @Override
    public void showCreateFamilyDialog() {
    }

    @Override
    public void showCreateShareFailHint() {
    }

    @Override
    public void showStatusText(int statusTip) {
        mDeviceConfigTip.setText(statusTip);
    }

    /**
     * Not a contract override; sets the tip from a string instead of a resource id.
     */
    public void showStatusTip(String statusTip) {
        mDeviceConfigTip.setText(statusTip);
    }

    @Override
    public void showDeviceNoFoundDialog(String typeId) {
    }

    @Override
    public void showShareDeviceHint() {
    }

    @Override
    public void showNetErrorDialog(UpLegacyDevice nextDevice) {
    }

    public void showWifiChangedPage(boolean forStartAp) {
    }

    @Override
    public void showRouterPasswordErrorPage() {

    }

    @Override
    public void showLocationEnabledDialog() {
    }

    @Override
    public void showConnectRouterFailurePage() {
    }

    @Override
    public void showConnectApFailureDialog(String wifiName) {
    }

    @Override
    public void showConnectApNothingDialog(String wifiName) {
    }

    void showStopBindingDialog() {
        // The bind is paused before asking, and the left (no) button resumes it with restartBind,
        // the same pair that onPause and onResume use.
        presenter.pauseBind();
        mAlertDialog = new MAlertDialog(getContext(), 2, v -> {
            if (v.getId() == R.id.left_btn) {
                presenter.restartBind();
            }
            if (v.getId() == R.id.right_btn) {
                // Yes tears the bind down, stops it and then closes the Hiwifi bind activities, in
                // that order.
                presenter.destroyBind();
                presenter.stopBind();
                UpActivityManager.getInstance().finishHiwifiBindActivitys();
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which also runs right after onActivityCreated has called start, so
        // restartBind is called on first display too.
        presenter.pauseBind();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.restartBind();
    }

    @Override
    public void onDestroy() {
        // Cancels a dialog that is still showing so it does not outlive the fragment's window.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bind teardown is tied to the view, so it runs before onDestroy when the fragment is
        // removed or recreated.
        presenter.destroyBind();
    }

    @Override
    public void setPresenter(UsualConfigContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
