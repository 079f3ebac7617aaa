/*
 * Shows the device-configuration countdown screen and handles the view side of a presenter-driven
 * binding flow. The presenter calls the show methods to switch between the searching and found
 * layouts, start or stop the countdown, open dialogs, and launch the follow-up error,
 * Wi-Fi-switch, duplicate-device and edit screens. User taps and returned activity results go back
 * to the presenter. A java.util.Timer ticks ten times a second on a background thread and posts
 * each tick to a Handler, which advances the progress ring and label on the Handler's looper
 * thread and reports timeouts. The timer is paused in onPause and restarted in onResume, and a
 * failure reported while paused is held and replayed on resume.
 */
package com.galdarix.uhome.uplus.binding.presentation.countdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galdarix.uhome.uplus.binding.BindingConstants;
import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ConfigInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.CircularProgressWidget;
import com.galdarix.uhome.uplus.binding.presentation.DeviceBindEditActivity;
import com.galdarix.uhome.uplus.binding.presentation.changed.WifiChangedActivity;
import com.galdarix.uhome.uplus.binding.presentation.duplicate.DuplicateDeviceActivity;
import com.galdarix.uhome.uplus.binding.presentation.fail.DeviceConfigFailActivity;
import com.galdarix.uhome.uplus.binding.presentation.password.PasswordWrongActivity;
import com.galdarix.uhome.uplus.binding.presentation.router.RouterConfigWrongActivity;
import com.galdarix.uhome.uplus.binding.presentation.scan.MAlertBindDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the contract's View. setPresenter must be called before onActivityCreated, because
 * that method and every click listener dereference mPresenter.
 */
public class ConfigDeviceCountdownFragment extends Fragment implements ConfigDeviceCountdownContract.View {

    private static final int COUNTDOWN_TIMES_PER_SECOND = 10;
    /**
     * Tick period in milliseconds: 1000 / 10 gives 100, so one second of countdown equals ten
     * ticks.
     */
    private static final int COUNTDOWN_INTERVAL = 1000 / COUNTDOWN_TIMES_PER_SECOND;
    private static final int MESSAGE_COUNT_DOWN = 1;
    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, and it
     * ignores results from any of these screens unless they are RESULT_OK.
     */
    private static final int REQUEST_PASSWORD_ERROR = 2;
    private static final int REQUEST_ENCRYPT_ERROR = 3;
    private static final int REQUEST_CODE_ROUTER = 98;
    private static final int REQUEST_CODE_DEVICE = 99;
    private static final int REQUEST_CODE_REBIND = 193;
    private static final int REQUEST_CODE_EDIT = 194;
    private ConfigDeviceCountdownContract.Presenter mPresenter;
    private TextView mDeviceConfigTitle;
    private TextView mDeviceConfigTip;
    private TextView mConnectedTextView;
    private TextView mDisplayNameTextView;
    private TextView mPositionTextView;
    private Button mDeviceConfigDone;
    private View mDeviceConfigView;
    private View mNameNextView;
    private View mPositionNextView;
    private CircularProgressWidget mCountdownProgress;
    private TextView mCountdownTextView;
    private ImageView mBackImageView;
    /**
     * Countdown length in ticks, not seconds: showCountdown(60) stores 600.
     */
    private int totalTime;
    /**
     * Ticks elapsed since showCountdown. The handler increments it, and pause and resume leave it
     * untouched, so a restarted timer continues rather than starting over.
     */
    private int parsedTime;
    private Timer timer;
    private MAlertDialog mAlertDialog;
    private MAlertDialog tipsDialog;
    private MProgressDialog mProgressDialog;
    /**
     * Set true by showFindDeviceView and false by showBindingFailed. While it is true, the handler
     * never reports a timeout and the back icon leads to the device list.
     */
    protected Boolean deviceBindSuccess = false;
    /**
     * Set by showDeviceNoFound. It lets the back icon finish the activity directly when no
     * terminate dialog is open.
     */
    private boolean isDirectDevice;
    private ProductInfo productInfo;
    private BindingInfo bindingInfo;
    /**
     * Together with productInfo and bindingInfo, this holds a failure reported while the timer was
     * paused, for onResume to replay.
     */
    private boolean isNeedShowFail;
    /**
     * True only after pauseTimer canceled a live timer. onResume uses it to decide whether to
     * restart ticking.
     */
    private boolean isTimerPaused;
    protected UpLegacyDevice rebindDevice;
    private boolean isHotWifi;

    /**
     * Created at field initialization, so the no-arg Handler binds to the Looper of the thread
     * that constructs the fragment, which is where tick handling then runs.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    public void setPresenter(ConfigDeviceCountdownContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_config_device_countdown, container, false);

        mCountdownProgress = (CircularProgressWidget) root.findViewById(R.id.holoCircularProgressBar);
        mCountdownTextView = (TextView) root.findViewById(R.id.count);
        mBackImageView = (ImageView) root.findViewById(R.id.nav_icon_back);
        // The back icon runs configProcedureOperation, which decides between the device list,
        // finishing, or asking the presenter to terminate.
        mBackImageView.setOnClickListener(v -> configProcedureOperation());
        mDeviceConfigTitle = (TextView) root.findViewById(R.id.title_msg);
        mDeviceConfigTip = (TextView) root.findViewById(R.id.device_config_tips);
        mConnectedTextView = (TextView) root.findViewById(R.id.device_config_connected);
        mDeviceConfigView = root.findViewById(R.id.device_config_view);
        mNameNextView = root.findViewById(R.id.device_config_name_view);
        mPositionNextView = root.findViewById(R.id.device_config_location_view);
        mDeviceConfigDone = (Button) root.findViewById(R.id.btn_device_config_done);
        mDisplayNameTextView = (TextView) root.findViewById(R.id.txt_device_config_name);
        mPositionTextView = (TextView) root.findViewById(R.id.txt_device_config_loc);
        // The name and position texts and their arrow rows all open the same edit action.
        mDisplayNameTextView.setOnClickListener(v -> mPresenter.editNameAndPosition());
        mPositionTextView.setOnClickListener(v -> mPresenter.editNameAndPosition());
        mNameNextView.setOnClickListener(v -> mPresenter.editNameAndPosition());
        mPositionNextView.setOnClickListener(v -> mPresenter.editNameAndPosition());
        mDeviceConfigDone.setOnClickListener(v -> mPresenter.bindingDeviceFinished());
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field above is assigned before the presenter can
        // call any show method.
        mPresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results from every launched screen are dropped here, so none of the
        // deliver methods runs for them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PASSWORD_ERROR:
                deliverPasswordError(data);
                break;
            case REQUEST_ENCRYPT_ERROR:
                deliverEncryptError(data);
                break;
            case REQUEST_CODE_ROUTER:
                deliverSwitchToRouterResult();
                break;
            case REQUEST_CODE_DEVICE:
                deliverSwitchToDeviceResult();
                break;
            case REQUEST_CODE_REBIND:
                deliverRebind();
                break;
            default:
                break;
        }
    }

    private void deliverSwitchToDeviceResult() {
        // Reached when the Wi-Fi-changed screen opened with routerCase true returns OK. Each
        // presenter type gets its own follow-up, and other presenter types do nothing.
        if (mPresenter instanceof SoftAccessPointConfigPresenter) {
            ((SoftAccessPointConfigPresenter) mPresenter).configBySoftAP(false);
            Log.logger().info("BindingDevice.SoftAP.CONFIG.SWITCH_WIFI");
        }

        if (mPresenter instanceof SmartApConfigPresenter) {
            Log.logger().info("BindingDevice.SmartAP.Switch To Router Success");
            ((SmartApConfigPresenter) mPresenter).getSmartLinkError();
        }
    }

    /**
     * Counterpart for routerCase false: both SoftAP and SmartAP presenters are sent to
     * showWaitOnline.
     */
    private void deliverSwitchToRouterResult() {
        if (mPresenter instanceof SoftAccessPointConfigPresenter) {
            ((SoftAccessPointConfigPresenter) mPresenter).showWaitOnline();
            Log.logger().info("BindingDevice.SoftAP.CONFIG.START");
        }

        if (mPresenter instanceof SmartApConfigPresenter) {
            Log.logger().info("BindingDevice.SmartAP.Switch To Device Success");
            ((SmartApConfigPresenter) mPresenter).showWaitOnline();
        }
    }

    private void deliverEncryptError(Intent data) {
        if (mPresenter instanceof SmartApConfigPresenter) {

            // A missing action extra reads as 0, which confirms termination. Any other value
            // cancels the countdown and closes the config-failed activities instead.
            int actionEncrypt = data.getIntExtra("action", 0);
            if (actionEncrypt == 0) {
                mPresenter.terminateBindingConfirmed();
            } else {
                cancelCountDown();
                UpActivityManager.getInstance().finishConfigFailedActivitys();
            }

        }
    }

    private void deliverPasswordError(Intent data) {
        if (mPresenter instanceof SmartApConfigPresenter) {

            // An action of 0, which is also the default when the extra is absent, abandons
            // binding: the countdown stops before the presenter is told, and the Wi-Fi bind
            // activities are closed. Any other value continues SoftAP with the password returned
            // by the screen.
            int actionPwd = data.getIntExtra("action", 0);
            if (actionPwd == 0) {
                cancelCountDown();
                mPresenter.terminateBindingCanceled();
                UpActivityManager.getInstance().finishWifiBindActivitys();
            } else {
                String password = data.getStringExtra("password");
                ((SmartApConfigPresenter) mPresenter).continueSoftAp(password);
            }

        }
    }

    /**
     * rebindDevice must be non-null here; showRebindDevice sets it before launching the screen
     * whose result leads to this method.
     */
    private void deliverRebind() {
        //绑定不安全的机型走绑定不安全的流程
        if (BindingConstants.UNSAFE_FRIDGE_TYPE_IDS.contains(rebindDevice.getTypeId())) {
            mPresenter.bindDeviceNotSafety(rebindDevice);
        } else {
            mPresenter.getDeviceBindInfo(rebindDevice);
        }
    }

    private void deliverEditResult(Intent data) {
        String name = data.getStringExtra("name");
        String position = data.getStringExtra("location");
        mPresenter.updateNameAndPosition(name, position);
    }

    /**
     * Searching layout: the countdown label and status tip are visible, while the found-device
     * panel and done button are hidden.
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

    /**
     * Found layout. It also hides the back icon and sets deviceBindSuccess, which suppresses the
     * handler's timeout and redirects configProcedureOperation to the device list.
     */
    @Override
    public void showFindDeviceView() {
        mConnectedTextView.setVisibility(View.VISIBLE);
        mCountdownTextView.setVisibility(View.GONE);
        mDeviceConfigTitle.setText(getString(R.string.device_config_connected));
        mDeviceConfigTip.setVisibility(View.GONE);
        mDeviceConfigView.setVisibility(View.VISIBLE);
        mDeviceConfigDone.setVisibility(View.VISIBLE);
        mBackImageView.setVisibility(View.GONE);
        deviceBindSuccess = true;
    }

    @Override
    public void showDeviceName(String deviceName) {
        mDisplayNameTextView.setText(deviceName);
    }

    @Override
    public void showDevicePosition(String position) {
        mPositionTextView.setText(position);
    }

    @Override
    public void showCountdown(int countdown) {

        Log.logger().debug("Start Countdown : {}", countdown);

        // set max value
        mCountdownProgress.setMax(countdown * COUNTDOWN_TIMES_PER_SECOND);

        // Cancels any running timer and resets elapsed ticks, so a repeated call restarts from
        // full instead of leaving two timers posting ticks.
        cancelCountDown();
        parsedTime = 0;

        totalTime = countdown * COUNTDOWN_TIMES_PER_SECOND;
        startTimer();
    }

    private void startTimer() {
        isTimerPaused = false;
        timer = new Timer();
        // Delay 0 and period 100 ms: the first tick posts at once, then one every 100 ms on the
        // Timer's own thread. That is why ticks go through the handler instead of touching views
        // here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MESSAGE_COUNT_DOWN);
            }
        }, 0, COUNTDOWN_INTERVAL);
    }

    /**
     * Cancels the timer but keeps parsedTime, so the startTimer call in onResume continues from
     * the same tick. If the countdown has already ended and timer is null, the flag stays false
     * and nothing restarts.
     */
    private void pauseTimer(){
        if(null != timer){
            isTimerPaused = true;
            timer.cancel();
        }
    }

    /**
     * Holds the fragment weakly, so queued tick messages do not keep it reachable; a message
     * handled after the fragment is collected does nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ConfigDeviceCountdownFragment> mFragment;
        private MyHandler(ConfigDeviceCountdownFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConfigDeviceCountdownFragment fragment = mFragment.get();
            if (fragment != null) {
                // Every message reaching this handler counts as one tick; the message's what value
                // is not checked.
                fragment.parsedTime = fragment.parsedTime + 1;
                int total = fragment.totalTime;
                // Whole seconds left, by integer division. With total 600 and parsedTime 591, this
                // gives 9 / 10 = 0, so the label reads 0 and the timeout branch runs from tick
                // 591, nine ticks before the ring is full.
                int current = (total - fragment.parsedTime) / COUNTDOWN_TIMES_PER_SECOND;
                // With total 600, current equals 30 for parsedTime 291 through 300, so the
                // remainder check lets notifyHalfTimeOut fire only once, at parsedTime 300.
                if (current == total / COUNTDOWN_TIMES_PER_SECOND /2
                        && (total - fragment.parsedTime) % COUNTDOWN_TIMES_PER_SECOND == 0){
                    // Only SmartAp presenters are told about the halfway point.
                    if(fragment.mPresenter instanceof SmartApConfigPresenter){
                        ((SmartApConfigPresenter)fragment.mPresenter).notifyHalfTimeOut();
                    }
                }
                fragment.mCountdownProgress.setProgress(fragment.parsedTime);
                // Locale.US keeps the digits ASCII, so showDeviceConfigTime can parse them back
                // with Integer.parseInt.
                fragment.mCountdownTextView.setText(String.format(Locale.US, "%d秒", current));
                if (current == 0 && !fragment.deviceBindSuccess) {
                    // For a SmartLink presenter whose checkRouterDevice returns non-null, the
                    // early return skips both the timeout report and the timer cancel. Ticks keep
                    // coming, and the check repeats on each following tick while current is still
                    // 0.
                    if(fragment.mPresenter instanceof SmartLinkConfigPresenter
                            && fragment.mPresenter.checkRouterDevice() != null){
                        return;
                    }
                    fragment.mPresenter.bindingDeviceTimeout();
                    // cancelCountDown nulls the timer, so the block below then finds nothing left
                    // to cancel.
                    fragment.cancelCountDown();
                }
                // Stops ticking when the time is up even after a successful bind, where the
                // timeout block above is skipped.
                if (current == 0 && fragment.timer != null) {
                    fragment.timer.cancel();
                    fragment.timer = null;
                }

            }
        }
    }

    @Override
    public void cancelCountDown() {
        Log.logger().debug("Stop Countdown");
        // A second call finds timer null and only logs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void showRequestPermission(String... permissions) {
        final FragmentActivity activity = getActivity();
        final RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions emits one boolean that is true only when every requested permission is
        // granted. On true, binding starts; otherwise a toast is shown and the host activity
        // closes.
        rxPermissions.request(permissions).subscribe(granted -> {
            if (granted) {
                mPresenter.startBindingDevice();
            } else {
                new MToast(activity, getString(R.string.bind_hit));
                activity.finish();
            }
        });
    }

    @Override
    public void showTerminateConfirmIndicator(boolean visible) {

        // At most one terminate dialog exists: a non-null mAlertDialog means it is showing. Hiding
        // it dismisses the dialog and clears the field, so a later call can build a new one.
        if (visible) {
            if (mAlertDialog == null) {
                mAlertDialog = new MAlertDialog(getContext(), 2, v -> {
                    int viewId = v.getId();
                    // The left button, labeled no, maps to terminateBindingCanceled; the right
                    // button, labeled yes, maps to terminateBindingConfirmed.
                    if (viewId == R.id.left_btn) {
                        mPresenter.terminateBindingCanceled();
                    } else if (viewId == R.id.right_btn) {
                        mPresenter.terminateBindingConfirmed();
                    }
                });
                mAlertDialog.show();
                mAlertDialog.getTitle().setText(getString(R.string.alert_title));
                mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
                mAlertDialog.getLeftButton().setText(R.string.no);
                mAlertDialog.getRightButton().setText(R.string.yes);
            }
        } else {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        }
    }

    @Override
    public void showBindingFailed(ProductInfo productInfo, BindingInfo bindingInfo) {
        Log.logger().debug("showBindingFailed");
        deviceBindSuccess = false;
        // While paused, the failure screen is not opened and the data is kept. onResume calls this
        // method again after restarting the timer, so by then isTimerPaused is false and the
        // launch branch runs.
        if(isTimerPaused){
            isNeedShowFail = true;
            this.productInfo = productInfo;
            this.bindingInfo = bindingInfo;
        }else{
            isNeedShowFail = false;
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), DeviceConfigFailActivity.class);
                intent.putExtra("error_type", 2);
                intent.putExtra("productInfo", productInfo);
                intent.putExtra("bindingInfo", bindingInfo);
                startActivity(intent);
                // The host activity closes after the launch, so the fail screen replaces this one.
                getActivity().finish();
            }
        }
    }

    @Override
    public void showRebindDevice(UpLegacyDevice upDevice, String originDeviceName, String finalDeviceName) {
        // Stored before launching, so deliverRebind has the device when the duplicate screen
        // returns OK.
        rebindDevice = upDevice;
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), DuplicateDeviceActivity.class);
            intent.putExtra("device_mac", upDevice.deviceId());
            intent.putExtra("device_old_name", originDeviceName);
            intent.putExtra("device_new_name", finalDeviceName);
            startActivityForResult(intent, REQUEST_CODE_REBIND);
        }
    }

    @Override
    public void showDeviceDetail(String sn, String typeId, String warrantyCardUrl,
                                 boolean isRebind, boolean isDeviceCacheOld) {
        // A rebind whose cached device data is not old goes to the device list; every other case
        // opens the detail screen. Either way, the Wi-Fi bind activities and the host are closed
        // afterwards.
        if (isRebind && !isDeviceCacheOld) {
            showDeviceList();
        } else {
            DeviceDetailLauncher.launch(sn, typeId, true, warrantyCardUrl);
        }

        UpActivityManager.getInstance().finishWifiBindActivitys();
        getActivity().finish();
    }

    @Override
    public void showPreviousPage() {
        getActivity().finish();
        UpActivityManager.getInstance().finishWifiBindActivitys();
    }

    @Override
    public void showWaitingIndicator(boolean visible) {
        if (visible) {
            // Shown at most once: repeated visible calls while a dialog exists do nothing, and
            // hiding it clears the field.
            if (mProgressDialog == null) {
                mProgressDialog = new MProgressDialog(getActivity(), false);
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void showEditDeviceInfo(ProductInfo productInfo, BindingInfo bindingInfo) {
        // Passes the currently displayed name and position, so the edit screen starts from them.
        // This activity finishes rather than waiting for a result.
        Intent intent = new Intent(getActivity(), DeviceBindEditActivity.class);
        intent.putExtra("name", mDisplayNameTextView.getText().toString());
        intent.putExtra("location", mPositionTextView.getText().toString());
        intent.putExtra("productInfo", productInfo);
        intent.putExtra("bindingInfo", bindingInfo);

        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showCreateFamily() {
        // A new dialog is built on every call. The left button, labeled no, shares the device to a
        // family; the right button, labeled yes, creates a family and invites users.
        final MAlertDialog mCreateFamilyTip = new MAlertDialog(getActivity(), 2, v -> {
            int sureBtn = v.getId();
            if (sureBtn == R.id.left_btn) {
                mPresenter.shareDeviceToFamily();
            } else if (sureBtn == R.id.right_btn) {
                mPresenter.createFamilyAndInviteUsers();
            }
        });
        mCreateFamilyTip.show();
        mCreateFamilyTip.getMsg().setText(getString(R.string.device_binded_invite_message));
        mCreateFamilyTip.getLeftButton().setText(getString(R.string.no));
        mCreateFamilyTip.getRightButton().setText(getString(R.string.yes));
    }

    @Override
    public void showShareDeviceFailed() {
        new MToast(getActivity(), R.string.bind_create_share_fail);
    }

    @Override
    public void showBindingFinished() {
        getActivity().finish();
    }

    @Override
    public void showDeviceNoFound(String deviceFullType) {
        // Marks the flow as direct, so the back icon simply finishes once no terminate dialog is
        // open.
        isDirectDevice = true;
        showResultDialog(R.string.device_not_found, R.string.dev_ok);
    }

    @Override
    public void showShareDeviceError() {
        new MToast(getActivity(), getActivity().getString(R.string.unbind_error));
    }

    @Override
    public void showNetError(UpLegacyDevice upDevice) {
        if (getActivity() != null) {
            // Not cancelable, so the user must pick a button: right retries the bind request for
            // the same device, and left calls terminateBindingConfirmed.
            MAlertBindDialog dialog = new MAlertBindDialog(getActivity(), 2, v -> {
                if (v.getId() == R.id.right_btn) {
                    mPresenter.retryBindRequest(upDevice);
                } else if (v.getId() == R.id.left_btn) {
                    mPresenter.terminateBindingConfirmed();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
            dialog.getTitle().setText(R.string.alert_title);
            dialog.getMsg().setText(R.string.bind_net_error);
            dialog.getLeftButton().setText(R.string.abandon);
            dialog.getRightButton().setText(R.string.retry);
        }
    }

    @Override
    public void showRouterPasswordError() {
        Intent intent = new Intent(getActivity(), PasswordWrongActivity.class);
        // The result returns as REQUEST_PASSWORD_ERROR and is handled by deliverPasswordError,
        // which reads the action and password extras.
        startActivityForResult(intent, REQUEST_PASSWORD_ERROR);
    }

    @Override
    public void showRouterEncryptError() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), RouterConfigWrongActivity.class);
            startActivityForResult(intent, REQUEST_ENCRYPT_ERROR);
        }
    }

    @Override
    public void showWifiChangedPage(boolean routerCase, ProductInfo productInfo, ConfigInfo
            configInfo) {
        if (getActivity() != null) {
            isHotWifi = routerCase;
            Intent intent = new Intent(getActivity(), WifiChangedActivity.class);
            intent.putExtra("productInfo", productInfo);
            intent.putExtra("configInfo", configInfo);
            intent.putExtra("isShowRouterWifi", routerCase);
            // routerCase picks the request code: true returns through deliverSwitchToDeviceResult,
            // and false through deliverSwitchToRouterResult.
            if(routerCase){
                startActivityForResult(intent, REQUEST_CODE_DEVICE);
            }else{
                startActivityForResult(intent, REQUEST_CODE_ROUTER);
            }

        }
    }

    @Override
    public void showStatusTip(int resId) {
        if (getActivity() != null) {
            Activity activity = getActivity();
            // The text update is posted to the UI thread so callers on other threads can use it;
            // when the fragment has no activity, the update is skipped.
            activity.runOnUiThread(() -> mDeviceConfigTip.setText(resId));
        }
    }

    @Override
    public void showStatusTip(String statusTip) {
        if (getActivity() != null) {
            Activity activity = getActivity();
            // The status text is inserted into the config_search_connect format resource.
            activity.runOnUiThread(() -> mDeviceConfigTip.setText(
                    String.format(getString(R.string.config_search_connect), statusTip)));
        }
    }

    @Override
    public int showDeviceConfigTime() {
        // Reverses the handler's label format by stripping the unit suffix. parseInt throws
        // NumberFormatException if the label holds anything other than digits and that suffix.
        String time = mCountdownTextView.getText().toString().replace("秒", "");
        return Integer.parseInt(time);
    }

    /**
     * 设备无法找到提示框
     */
    private void showResultDialog(int msgId, int btnTextId) {
        // Built once; later calls leave the existing dialog as it is, even with other message ids.
        // Its single button reports confirmDeviceNoFound.
        if (tipsDialog == null) {
            tipsDialog = new MAlertDialog(getContext(), 1, view -> {
                mPresenter.confirmDeviceNoFound();
            });
            tipsDialog.show();
            tipsDialog.getTitle().setText(getString(R.string.alert_title));
            tipsDialog.getMsg().setText(msgId);
            tipsDialog.getRightButton().setText(btnTextId);
        }
    }

    protected void showDeviceList() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        // Implicit intent by action string. CLEAR_TOP removes activities above an existing
        // instance of the target in the task, and the target receives intent_tab_index 1.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_tab_index", 1);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticking while in the background; this pairs with the restart in onResume.
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restart must come before the replay below: it clears isTimerPaused, so
        // showBindingFailed takes its launch branch instead of storing the data again.
        if(isTimerPaused){
            startTimer();
        }
        // Replays a failure stored while paused, unless a device was found in the meantime.
        if(!deviceBindSuccess && isNeedShowFail && (productInfo != null) && (bindingInfo != null)){
            showBindingFailed(productInfo, bindingInfo);
        }
    }

    @Override
    public void onDestroy() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.cancel();
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // Drops tick messages still queued. The timer itself was already canceled in onPause,
        // which runs before onDestroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void configProcedureOperation() {
        // Back logic: after a found device, go to the device list. For a not-found direct device
        // with no terminate dialog, just close. Otherwise, close any open terminate dialog and ask
        // the presenter to terminate binding.
        if (deviceBindSuccess) {
            showDeviceList();
        } else if (isDirectDevice && mAlertDialog == null) {
            getActivity().finish();
        } else {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
            mPresenter.terminateBindingDevice();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called as soon as the view hierarchy is torn down, which happens before onDestroy.
        mPresenter.setInterrupted(true);
    }
}
