/*
 * Hiwifi setup screen. It shows a circular countdown and status text, and it maps lifecycle events
 * to presenter calls: start in onActivityCreated, resume in onResume, pause in onPause, teardown
 * in onDestroyView. The presenter calls back to move on to model selection, or to show a dialog
 * offering a rescan or a retry. A second dialog, opened by back, pauses setup and asks whether to
 * stop.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.UpDeviceCache;
import com.galdarix.uhome.uplus.binding.presentation.CircularProgressWidget;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;

import java.util.List;
import java.util.Locale;

/**
 * 说明: Hiwifi配置界面
 */

public class ConfigFragment extends Fragment implements ConfigContract.View {

    private ConfigContract.Presenter presenter;

    private CircularProgressWidget mCountdownProgress;
    private TextView mCountdownTextView;
    private TextView mDeviceConfigTitle;
    private TextView mDeviceConfigTip;
    private ImageView mBackImageView;

    private MAlertDialog mAlertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_config_hiwifi_countdown, container, false);
        mCountdownProgress = (CircularProgressWidget) rootView.findViewById(R.id.holoCircularProgressBar);
        mCountdownTextView = (TextView) rootView.findViewById(R.id.count);
        mBackImageView = (ImageView) rootView.findViewById(R.id.nav_icon_back);
        // The on-screen back icon behaves like the hardware back key handled by the activity.
        mBackImageView.setOnClickListener(view -> showStopBindingDialog());
        mDeviceConfigTitle = (TextView) rootView.findViewById(R.id.title_msg);
        mDeviceConfigTip = (TextView) rootView.findViewById(R.id.device_config_tips);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup starts here because the views now exist and the activity injected the presenter
        // while building ConfigPresenter.
        presenter.startConfig();
    }

    @Override
    public void showScanDeviceView() {
        mCountdownTextView.setVisibility(View.VISIBLE);
        mDeviceConfigTitle.setText(getString(R.string.device_config_connecting));
        mDeviceConfigTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFindDeviceView() {
        Intent intent = new Intent(getActivity(), ModelActivity.class);
        // Reads the device the presenter cached on success and passes its type id to the model
        // screen.
        intent.putExtra("typeId", UpDeviceCache.getInstance().getUpDevice().getTypeId());
        getActivity().startActivity(intent);
    }

    @Override
    public void showCountdownText(long duration, long remain) {
        // The maximum is the total time and the progress is the time remaining, so the ring
        // shrinks as time runs out; the 60 000 ms total fits easily in an int.
        mCountdownProgress.setMax(new Long(duration).intValue());
        mCountdownProgress.setProgress(new Long(remain).intValue());
        // The label shows elapsed whole seconds. For example, a duration of 60000 with 44500
        // remaining gives 15500 / 1000 = 15, shown as "15秒".
        mCountdownTextView.setText(String.format(Locale.US, "%d秒", (duration - remain) / 1000));
    }

    @Override
    public void showBindingFailedPage() {
        // Left (cancel) leaves the Hiwifi flow when no configurable devices are cached, otherwise
        // it opens the scanner to pick another. Right (retry) calls startConfig, which builds a
        // fresh countdown and request.
        mAlertDialog = new MAlertDialog(getContext(), 2, view -> {

            if (view.getId() == R.id.left_btn) {
                DeviceBindDataCache cache = DeviceBindDataCache.getInstance();
                List<ConfigurableDevice> configurableDeviceList = cache.getConfigurableDeviceList();
                if (configurableDeviceList.isEmpty()) {
                    UpActivityManager.getInstance().finishHiwifiBindActivitys();
                } else {
                    startActivity(new Intent(getActivity(), ScannerActivity.class));
                }
            }

            if (view.getId() == R.id.right_btn) {
                presenter.startConfig();
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip2);
        mAlertDialog.getLeftButton().setText(R.string.cancel);
        mAlertDialog.getRightButton().setText(R.string.retry);
    }

    @Override
    public void showStatusText(@StringRes int stringResource) {
        mDeviceConfigTip.setText(stringResource);
    }

    void showStopBindingDialog() {
        // The countdown is paused while the dialog is open. "No" resumes it, and "yes" tears down
        // the request and countdown and then closes every Hiwifi binding activity.
        presenter.pauseConfig();
        mAlertDialog = new MAlertDialog(getContext(), 2, view -> {
            if (view.getId() == R.id.left_btn) {
                presenter.restartConfig();
            }
            if (view.getId() == R.id.right_btn) {
                presenter.destroyConfig();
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
    public void onResume() {
        super.onResume();
        // Resumes the countdown paused in onPause. The first onResume comes after
        // onActivityCreated, so the presenter's countdown already exists.
        presenter.restartConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pauseConfig();
    }

    @Override
    public void onDestroy() {
        // Cancels any open dialog so it does not outlive the fragment.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the setup request and destroys the countdown when the view goes away.
        presenter.destroyConfig();
    }

    @Override
    public void setPresenter(ConfigContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
