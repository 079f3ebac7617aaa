/*
 * Drives the screen for a device's network-config countdown. While the presenter scans for and
 * binds a device, the fragment shows progress and status text. Once the device is found, it
 * switches to a result view where the user can edit the name and location and then finish. The
 * presenter passed to setPresenter calls the view methods to open dialogs and pages, and the
 * fragment sends clicks, dialog choices and returned activity results back to the presenter.
 * Binding is paused in onPause, resumed in onResume only when no dialog is up, and torn down in
 * onDestroyView.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.presentation.CircularProgressWidget;
import com.galdarix.uhome.uplus.binding.presentation.DeviceBindEditActivity;
import com.galdarix.uhome.uplus.binding.presentation.duplicate.DuplicateDeviceActivity;
import com.galdarix.uhome.uplus.binding.presentation.fail.DeviceConfigFailActivity;
import com.galdarix.uhome.uplus.binding.presentation.password.PasswordResetActivity;
import com.galdarix.uhome.uplus.binding.presentation.steps.ConfigStepsActivity;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Locale;

/**
 * setPresenter must run before onActivityCreated and before any click handler fires, because every
 * callback dereferences presenter without a null check.
 */
public class UsualConfigFragment extends Fragment implements UsualConfigContract.View {

    /**
     * Request codes that onActivityResult switches on. The edit page uses the literal 1000, which
     * must stay equal in showEditDeviceInfoPage and onActivityResult.
     */
    private static final int REQUEST_PASSWORD_ERROR = 2;
    private static final int REQUEST_CODE_REBIND = 193;
    private CircularProgressWidget mCountdownProgress;
    private TextView mCountdownTextView;
    private ImageView mBackImageView;

    private TextView mDeviceConfigTitle;
    private TextView mDeviceConfigTip;
    private TextView mConnectedTextView;
    private View mDeviceConfigView;
    private TextView mDisplayNameTextView;
    private TextView mPositionTextView;
    private Button mDeviceConfigDone;
    // 绑定进度框
    private MProgressDialog mProgressDialog;
    /**
     * Holds whichever alert dialog was opened last. onResume reads it to decide whether to resume
     * binding, and onDestroy reads it to cancel a dialog that is still showing.
     */
    private MAlertDialog mAlertDialog;

    private UsualConfigContract.Presenter presenter;

    /**
     * Set by showRebindDevicePage before the duplicate-device page opens. It is protected so that
     * subclasses can read the device once the rebind result returns.
     */
    protected UpLegacyDevice rebindDevice;

    @Override
    public void setPresenter(UsualConfigContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_config_device_countdown, container, false);

        mCountdownProgress = (CircularProgressWidget) rootView.findViewById(R.id.holoCircularProgressBar);
        mCountdownTextView = (TextView) rootView.findViewById(R.id.count);
        mBackImageView = (ImageView) rootView.findViewById(R.id.nav_icon_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon does not leave the screen at once. configProcedureOperation either
                // jumps to the device list or asks the user to confirm stopping.
                configProcedureOperation();
                AnalyticsUtils.onEventTrace(getActivity(), "1004192040");
            }
        });

        mDeviceConfigTitle = (TextView) rootView.findViewById(R.id.title_msg);
        mDeviceConfigTip = (TextView) rootView.findViewById(R.id.device_config_tips);
        mConnectedTextView = (TextView) rootView.findViewById(R.id.device_config_connected);

        mDeviceConfigView = rootView.findViewById(R.id.device_config_view);
        mDisplayNameTextView = (TextView) rootView.findViewById(R.id.txt_device_config_name);
        mPositionTextView = (TextView)rootView.findViewById(R.id.txt_device_config_loc);
        mDeviceConfigDone = (Button) rootView.findViewById(R.id.btn_device_config_done);
        
        // Tapping either the name row or the location row routes through the presenter. The
        // presenter then calls showEditDeviceInfoPage.
        rootView.findViewById(R.id.layout_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editNameAndPosition();
            }
        });
        rootView.findViewById(R.id.layout_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.editNameAndPosition();
            }
        });
        
        mDeviceConfigDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.finishBind();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // presenter.start() runs only after the host activity exists, so calls the presenter makes
        // into getActivity() do not get null here.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code. A page that returns
        // without RESULT_OK leaves the binding state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // These reads use the keys "displayName" and "position", while
                    // showEditDeviceInfoPage sends "name" and "location". The two key sets are
                    // separate, so the edit page must return its values under the first pair.
                    showDeviceNameText(data.getStringExtra("displayName"));
                    showDevicePositionText(data.getStringExtra("position"));
                    break;
                case REQUEST_PASSWORD_ERROR:
                    deliverPasswordError(data);
                    break;
                case REQUEST_CODE_REBIND:
                    // The user confirmed on the duplicate-device page, so the bind is sent again
                    // for the same device.
                    presenter.bind();
                    break;
                default:break;
            }
        }
    }

    /**
     * Acts only when the presenter is a SmartApConfigPresenter. For any other presenter type, a
     * password-reset result is dropped.
     */
    private void deliverPasswordError(Intent data) {
        if (presenter instanceof SmartApConfigPresenter) {
            // A missing "action" extra defaults to 0. So a result without it stops the bind and
            // closes all Wi-Fi bind activities, and any other value retries through soft AP
            // configuration.
            int actionPwd = data.getIntExtra("action", 0);
            if (actionPwd == 0) {
                presenter.stopBind();
                UpActivityManager.getInstance().finishWifiBindActivitys();
            } else {
                ((SmartApConfigPresenter) presenter).configBySoftAP();
            }
        }
    }

    /**
     * Scanning state: the countdown and tips are visible, and the connected label, the
     * name/location block and the done button stay hidden until showFindDeviceView.
     */
    @Override
    public void showScanDeviceView() {
        mConnectedTextView.setVisibility(View.GONE);
        mCountdownTextView.setVisibility(View.VISIBLE);
        mDeviceConfigTitle.setText(getString(R.string.device_config_connecting));
        mDeviceConfigTip.setVisibility(View.VISIBLE);
        mDeviceConfigView.setVisibility(View.GONE);
        mDeviceConfigDone.setVisibility(View.GONE);
    }

    @Override
    public void showFindDeviceView() {
        Log.logger().debug("BindingDevice is successful");
        mConnectedTextView.setVisibility(View.VISIBLE);
        mCountdownTextView.setVisibility(View.GONE);
        mDeviceConfigTitle.setText(getString(R.string.device_config_connected));
        mDeviceConfigTip.setVisibility(View.GONE);
        mDeviceConfigView.setVisibility(View.VISIBLE);
        mDeviceConfigDone.setVisibility(View.VISIBLE);

        // The back icon is hidden once the device is found, so the done button is the only way
        // forward from this state.
        mBackImageView.setVisibility(View.GONE);

        AnalyticsUtils.onEventTrace(getActivity(), "1004192016");
    }

    @Override
    public void showDeviceNameText(String name) {
        mDisplayNameTextView.setText(name);
    }

    @Override
    public void showDevicePositionText(String position) {
        mPositionTextView.setText(position);
    }

    @Override
    public void showCountdownText(long countDownTime, long runTime) {
        // The progress widget takes ints, so both millisecond values are narrowed with intValue. A
        // span up to about 24 days still fits in an int.
        mCountdownProgress.setMax(new Long(countDownTime).intValue());
        mCountdownProgress.setProgress((new Long(runTime)).intValue());
        // The seconds left use integer division, so they round down. For example, countDownTime
        // 60000 and runTime 15500 give (60000-15500)/1000 = 44, shown as "44秒". Locale.US keeps
        // the digits ASCII.
        mCountdownTextView.setText(String.format(Locale.US, "%d秒", (countDownTime - runTime) / 1000));
    }

    @Override
    public void showRequestPermission(String... permissions) {
        final FragmentActivity activity = getActivity();
        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions emits a single true only when every requested permission is granted. If
        // any permission is refused, the user sees a toast and the whole host activity closes.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    presenter.checkLoactionEnabled();
                } else {
                    new MToast(activity, getString(R.string.bind_hit));
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void showBindingFailedPage() {
        Log.logger().debug("showBindingFailedPage");
        Intent intent = new Intent(getActivity(), DeviceConfigFailActivity.class);
        // The failure page reads this error type. The host activity is finished right after, so
        // going back does not return to the countdown.
        intent.putExtra("error_type", 2);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showConnectRouterFailurePage() {
        // The dialog's only click handler opens system Wi-Fi settings and, at the same time, tells
        // the presenter to switch router. It is not cancelable, so the user must press the button.
        mAlertDialog = new MAlertDialog(getActivity(), 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                presenter.switchRouter();
            }
        });
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.getMsg().setText(String.format(getString(R.string.connect_router_failure), WifiInfo.getWifiName()));
        mAlertDialog.getRightButton().setText(getString(R.string.dev_ok));
    }

    @Override
    public void showRebindDevicePage(UpLegacyDevice device, String oldName, String newName) {
        rebindDevice = device;
        // The device is stored even if the fragment is detached. The duplicate page is launched
        // only while an activity is attached; its RESULT_OK comes back as REQUEST_CODE_REBIND.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), DuplicateDeviceActivity.class);
            intent.putExtra("device_mac", device.deviceId());
            intent.putExtra("device_old_name", oldName);
            intent.putExtra("device_new_name", newName);
            startActivityForResult(intent, REQUEST_CODE_REBIND);
        }
    }

    @Override
    public void showDeviceDetailPage(String deviceId, String typeId, String warrantyCardUrl, boolean isRebind, boolean isDeviceCacheOld) {
        // A rebind with a current device cache goes to the device list. A first bind, or a rebind
        // with an old cache, opens the detail page instead. In both cases every Wi-Fi bind
        // activity and this activity are closed afterwards.
        if (isRebind && !isDeviceCacheOld) {
            showDeviceList();
        } else {
            DeviceDetailLauncher.launch(deviceId, typeId, true, warrantyCardUrl);
        }
        UpActivityManager.getInstance().finishWifiBindActivitys();
        getActivity().finish();
    }

    @Override
    public void showWaitingIndicator(boolean enabled) {
        if (enabled) {
            // A new dialog is built on each enable call. The reference is set back to null on
            // dismiss so that onResume and onDestroy do not treat a dismissed dialog as live.
            mProgressDialog = new MProgressDialog(getActivity(), false);
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showEditDeviceInfoPage() {
        Intent intent = new Intent(getActivity(), DeviceBindEditActivity.class);
        // The current texts are sent as defaults for the edit page. The edited values come back
        // through request code 1000.
        intent.putExtra("name", mDisplayNameTextView.getText().toString());
        intent.putExtra("location", mPositionTextView.getText().toString());

        startActivityForResult(intent, 1000);
    }

    @Override
    public void showCreateFamilyDialog() {
        mAlertDialog = new MAlertDialog(getActivity(), 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                // The button ids decide the branch: left shares the device to an existing family,
                // and right creates a family and invites users.
                if (i == R.id.left_btn) {
                    presenter.shareDeviceToFamily();
                } else if (i == R.id.right_btn) {
                    presenter.createFamilyAndInviteUsers();
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.getMsg().setText(getString(R.string.device_binded_invite_message));
        mAlertDialog.getLeftButton().setText(getString(R.string.no));
        mAlertDialog.getRightButton().setText(getString(R.string.yes));
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showConnectApFailureDialog(String apName) {
        mAlertDialog = new MAlertDialog(getActivity(), 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                // The left button sends the user to Wi-Fi settings to join the AP by hand and
                // tells the presenter the AP is being switched. The right button retries the whole
                // bind.
                if (v.getId() == R.id.left_btn) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    presenter.switchAp();
                } else if (v.getId() == R.id.right_btn) {
                    presenter.retryBind();
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.getMsg().setText(String.format(getString(R.string.connect_ap_failure), apName));
        mAlertDialog.getLeftButton().setText(getString(R.string.connect_ap_hand));
        mAlertDialog.getRightButton().setText(getString(R.string.retry));
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showConnectApNothingDialog(String apName) {
        mAlertDialog = new MAlertDialog(getActivity(), 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.left_btn) {
                    // Any open ConfigStepsActivity is finished first, then a fresh one is started,
                    // so only one copy is left in the stack. The host activity is then closed.
                    UpActivityManager.getInstance().finishActivityByName(ConfigStepsActivity.class.getName());
                    startActivity(new Intent(getActivity(), ConfigStepsActivity.class));
                    getActivity().finish();
                } else if (v.getId() == R.id.right_btn) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    presenter.switchAp();
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.getMsg().setText(String.format(getString(R.string.connect_ap_nothing), apName));
        mAlertDialog.getLeftButton().setText(getString(R.string.anew_config));
        mAlertDialog.getRightButton().setText(getString(R.string.connect_ap_hand));
    }

    @Override
    public void showCreateShareFailHint() {
        new MToast(getActivity(), R.string.bind_create_share_fail);
    }

    @Override
    public void showLocationEnabledDialog() {
        // The left button is labelled cancel but still calls startBind. The right button only
        // opens location settings and does not notify the presenter.
        mAlertDialog = new MAlertDialog(getContext(), 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.left_btn) {
                    presenter.startBind();
                }
                if (view.getId() == R.id.right_btn) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }

        });
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.connect_location_failure);
        mAlertDialog.getLeftButton().setText(R.string.cancel);
        mAlertDialog.getRightButton().setText(R.string.go_setting);
    }

    @Override
    public void showDeviceNoFoundDialog(String typeId) {
        mAlertDialog = new MAlertDialog(getContext(), 1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                // The single confirm button stops the bind. The event is traced after the stop
                // call.
                presenter.stopBind();

                AnalyticsUtils.onEventTrace(getActivity(), "1004192031");
            }
        });

        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.device_not_found);
        mAlertDialog.getRightButton().setText(R.string.dev_ok);
    }

    @Override
    public void showShareDeviceHint() {
        new MToast(getActivity(), getActivity().getString(R.string.unbind_error));
    }

    @Override
    public void showNetErrorDialog(final UpLegacyDevice device) {
        if (getActivity() != null) {
            mAlertDialog = new MAlertDialog(getActivity(), 2, new MAlertDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.left_btn) {
                        AnalyticsUtils.onEventTrace(getActivity(), "1004192042");
                        presenter.stopBind();
                    }
                    if (v.getId() == R.id.right_btn) {
                        AnalyticsUtils.onEventTrace(getActivity(), "1004192041");
                        presenter.retryBindRequest(device);
                    }
                }
            });
            mAlertDialog.show();
            mAlertDialog.setCancelable(false);
            mAlertDialog.getTitle().setText(R.string.alert_title);
            mAlertDialog.getMsg().setText(R.string.bind_net_error);
            mAlertDialog.getLeftButton().setText(R.string.abandon);
            mAlertDialog.getRightButton().setText(R.string.retry);
        }
        
    }

    @Override
    public void showRouterPasswordErrorPage() {
        Intent intent = new Intent(getActivity(), PasswordResetActivity.class);
        startActivityForResult(intent, REQUEST_PASSWORD_ERROR);
    }

    @Override
    public void showStatusText(final int resId) {
        if (getActivity() != null) {
            // Posts to the UI thread because this can be called from a background thread. The call
            // is skipped when the fragment is detached, since getActivity() would be null.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDeviceConfigTip.setText(resId);
                }
            });
        }
    }

    protected void showDeviceList() {
        // An implicit intent with an explicit package. FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // main screen forward and drops what sits above it. This method does not finish the host
        // activity itself.
        Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.galdarix.uhome.uplus");
        intent.putExtra("intent_tab_index", 1);//选中设备tab
        startActivity(intent);
    }

    protected void showStopBindingDialog() {
        // Binding is paused before the question appears, so the countdown does not keep running
        // while the user decides. Left ("no") resumes it, and right ("yes") closes this activity
        // and all Wi-Fi bind activities.
        presenter.pauseBind();
        mAlertDialog = new MAlertDialog(getContext(), 2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.left_btn) {
                    presenter.restartBind();
                }
                if (v.getId() == R.id.right_btn) {
                    getActivity().finish();
                    UpActivityManager.getInstance().finishWifiBindActivitys();
                }
            }
        });

        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume. Leaving the screen, for example to open system settings or a child
        // page, always pauses binding.
        presenter.pauseBind();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Binding resumes only when neither an alert dialog nor a progress dialog is showing. A
        // paused bind behind a dialog therefore stays paused until a dialog button resumes it.
        // This also runs on first display, after presenter.start().
        if (!((mAlertDialog != null && mAlertDialog.isShowing())
                || (mProgressDialog != null && mProgressDialog.isShowing()))) {
            // 真正恢复绑定是在这里.
            presenter.restartBind();
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are closed before the fragment goes away, so no dialog window outlives its
        // activity.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onDestroy();
    }

    /**
     * 配网过程点击操作
     */
    public void configProcedureOperation() {
        // After a successful bind, going back leads to the device list. Otherwise the user must
        // confirm before the bind is abandoned.
        if (presenter.isBindSuccess()) {
            showDeviceList();
        } else {
            showStopBindingDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter releases its bind work when the view is torn down, after which none of the
        // view fields should be touched.
        presenter.destroyBind();
    }

}
