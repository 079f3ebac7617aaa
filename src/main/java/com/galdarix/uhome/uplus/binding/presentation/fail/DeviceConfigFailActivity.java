/*
 * Reports why network configuration of a device failed and lets the user upload that report or
 * retry. Four check boxes act as one exclusive choice, and a text field adds a custom reason. Both
 * feed failReasonMap, and the upload button is enabled only while that map has an entry. Upload
 * and retry go to the presenter, which calls back to show a loading dialog, a success toast, an
 * error dialog or the Wi-Fi settings, or to close binding screens. The back button does nothing
 * here.
 */
package com.galdarix.uhome.uplus.binding.presentation.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.presentation.steps.ConfigStepsActivity;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.binding.util.BindingUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.HashMap;
import java.util.Map;

public class DeviceConfigFailActivity extends Activity implements DeviceConfigFailContract.View, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextErrEditText.OnTextErrlistener {

    private Button mBtnUpload;
    private CheckBox currentOption;
    private TextErrEditText mInputEdit;
    private DeviceConfigFailContract.Presenter presenter;
    private MProgressDialog mProgressdialog;
    /**
     * Holds at most one check box reason plus an optional CUSTOM entry with the trimmed input; the
     * same map object is passed to presenter.submit, including from the error dialog's right
     * button.
     */
    private Map<DeviceConfigFailContract.FailReason, String> failReasonMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_config_failed);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views are set up before the presenter exists, so anything start pushes to the view finds
        // them ready.
        initView(); //初始化界面
        //初始化数据
        UserInjection.injectContext(this);
        // The instance is not kept here; the presenter field is only assigned through
        // setPresenter, so the start call below needs this constructor to have called it.
        new DeviceConfigFailPresenter(this, DeviceBindInjection.provideUploadFail(), UserInjection.provideGetCurrentUser());
        presenter.start();

        //重新渲染后埋点
        AnalyticsUtils.onEventTrace(this, "1004192006");
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    public void setPresenter(DeviceConfigFailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        // At most one dialog exists: a show request while one is open is ignored, and hiding drops
        // the reference so the next show builds a new one.
        if (isShow) {
            if (mProgressdialog == null) {
                mProgressdialog = new MProgressDialog(this, false);
                mProgressdialog.show(R.string.please_wait);
            }
        } else if (mProgressdialog != null) {
            mProgressdialog.dismiss();
            mProgressdialog = null;
        }
    }

    @Override
    public void showSubmitSuccess() {
        new MToast(this, R.string.dev_config_commit);
    }

    @Override
    public void showHaierMall() {
        WebParam webParam = new WebParam(false, false);
        WebViewLauncher.getInstance().launchWebView(this, "http://m.mall.example", webParam);
    }

    @Override
    public void disposeBindingPages() {
        // Closes the Wi-Fi binding screens tracked by the activity manager.
        UpActivityManager.getInstance().finishWifiBindActivitys();
    }

    @Override
    public void disposeBindingResultPages() {
        // The flag is set before the config-failed screens are closed and the steps screen is
        // started.
        BindingUtils.setIsFromConfigFail(true);
        UpActivityManager.getInstance().finishConfigFailedActivitys();
        Intent intent = new Intent(DeviceConfigFailActivity.this, ConfigStepsActivity.class);
        startActivity(intent);
    }

    @Override
    public void showSubmitError() {
        // The left button opens Wi-Fi settings through the presenter; the right one submits the
        // current map again.
        MAlertDialog dialog = new MAlertDialog(this, 2, v -> {
            if (v.getId() == R.id.left_btn) {
                presenter.openWifiSettings();
            }
            if (v.getId() == R.id.right_btn) {
                presenter.submit(failReasonMap);
            }
        });
        dialog.show();
        dialog.getMsg().setText(getString(R.string.dev_config_message));
        dialog.getLeftButton().setText(getString(R.string.dev_config_left));
        dialog.getRightButton().setText(getString(R.string.dev_config_right));

    }

    @Override
    public void showWifiSettings() {
        // This action string opens the standard Android Wi-Fi settings screen.
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    //初始化界面
    private void initView() {
        mInputEdit = (TextErrEditText) findViewById(R.id.device_config_input);

        CheckBox mImageOne = (CheckBox) findViewById(R.id.device_config_choose1);
        mImageOne.setOnCheckedChangeListener(this);

        CheckBox mImageTwo = (CheckBox) findViewById(R.id.device_config_choose2);
        mImageTwo.setOnCheckedChangeListener(this);

        CheckBox mImageThree = (CheckBox) findViewById(R.id.device_config_choose3);
        mImageThree.setOnCheckedChangeListener(this);

        CheckBox mImageFour = (CheckBox) findViewById(R.id.device_config_choose4);
        mImageFour.setOnCheckedChangeListener(this);

        mBtnUpload = (Button) findViewById(R.id.device_config_upload);
        mBtnUpload.setOnClickListener(this);

        Button mBtnRetry = (Button) findViewById(R.id.dev_config_retry);
        mBtnRetry.setOnClickListener(this);


        // Byte limit for the free-text reason; problems with the field's input arrive in onTextErr
        // below.
        mInputEdit.setMaxByteLength(50);
        mInputEdit.setOnTextErrlistener(this);
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit recomputes the CUSTOM entry and the upload button state.
                refreshSubmitButton();
            }
        });
    }

    //点击按钮处理
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_config_upload) {
            // Sends the current map, which is non-empty whenever the button is enabled, according
            // to refreshSubmitButton.
            presenter.submit(failReasonMap);
            AnalyticsUtils.onEventTrace(this, "1004192013");
        } else if (id == R.id.dev_config_retry) {
            presenter.retry();
            AnalyticsUtils.onEventTrace(this, "1004192014");
        }
    }

    //选择问题处理
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clearing first drops both the old check box reason and CUSTOM; refreshSubmitButton at
        // the end puts CUSTOM back from the text field.
        failReasonMap.clear();
        if (isChecked) {
            if (currentOption != null) {
                // Unchecking the previous box re-enters this method with isChecked false, which
                // clears the map and refreshes before the new reason is added. Example: with box 1
                // checked, tapping box 2 leaves only NOT_FOUND_DEVICE plus any CUSTOM text.
                currentOption.setChecked(false);
            }
            currentOption = (CheckBox) buttonView;
            currentOption.setChecked(true);
            int id = currentOption.getId();
            if (id == R.id.device_config_choose1) {
                failReasonMap.put(DeviceConfigFailContract.FailReason.NO_DEVICE, getString(R.string.dev_config_problem1));
            } else if (id == R.id.device_config_choose2) {
                failReasonMap.put(DeviceConfigFailContract.FailReason.NOT_FOUND_DEVICE, getString(R.string.dev_config_problem2));
            } else if (id == R.id.device_config_choose3) {
                failReasonMap.put(DeviceConfigFailContract.FailReason.NO_NETWORK, getString(R.string.dev_config_problem3));
            } else if (id == R.id.device_config_choose4) {
                failReasonMap.put(DeviceConfigFailContract.FailReason.NO_CONFIG_MODE, getString(R.string.dev_config_problem4));
            }
        } else {
            // Unchecking leaves no check box reason, so the upload button stays enabled only if
            // the text field has content.
            if (currentOption != null) {
                currentOption.setChecked(false);
            }
        }
        refreshSubmitButton();
    }

    private void refreshSubmitButton() {
        // Text is trimmed, so input of only spaces removes CUSTOM instead of sending blanks.
        String content = mInputEdit.getText().toString().trim();
        if (content.isEmpty()) {
            failReasonMap.remove(DeviceConfigFailContract.FailReason.CUSTOM);
        } else {
            failReasonMap.put(DeviceConfigFailContract.FailReason.CUSTOM, content);
        }
        // Example: no box checked and the text "fan" leave one CUSTOM entry, so the button is
        // enabled.
        mBtnUpload.setEnabled(!failReasonMap.isEmpty());
    }

    @Override
    public void onTextErr(int errorType) {
        switch (errorType) {
            case 1: // 输入过长
                new MToast(this, R.string.input_value_too_long);
                break;
            case 2: // 输入内容不合法
                new MToast(this, R.string.input_value_undue);
                break;
            // Any other error code shows nothing.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open loading dialog so it does not outlive the activity.
        showLoadingIndicator(false);
        super.onDestroy();
    }
}
