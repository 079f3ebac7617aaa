/*
 * Runs the screen shown after a device configuration fails. The user checks at most one of four
 * preset causes, types an optional comment, or both, and then uploads them. Checkbox changes
 * rebuild failCauses and switch the upload button on or off, and the text watcher keeps the button
 * enabled while a cause or a non-blank comment exists. commitComments copies the causes and adds
 * the comment as an "E0099" entry, and setConfigFailedCauses sends them with the current user ID
 * and the saved device data. It then either closes the Wi-Fi bind screens or reports the error,
 * while back and retry close a set of screens chosen by the from_exist_devicelist extra.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigFailActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TextErrEditText.OnTextErrlistener {

    private ImageView mImageBack;

    private TextErrEditText mInputEdit;

    private CheckBox mImageOne;

    private CheckBox mImageTwo;

    private CheckBox mImageThree;

    private CheckBox mImageFour;

    private Button mBtnUpload;

    private Button mBtnRetry;

    private View viewOne;

    private View viewTwo;

    private View viewThree;

    private View viewFour;

    /**
     * Device data saved for the binding flow, read once in onCreate. It supplies the MAC, barcode
     * and type name for the upload, and if it is null, empty strings are sent instead. The
     * analytics calls fetch the saved data again on each call.
     */
    private DevManaulTypeInfo temp;

    /**
     * Taken from the from_exist_devicelist intent extra, false by default. It picks whether the
     * back icon, retry and system back call finishWifiBindActivitys or
     * finishConfigFailedActivitys.
     */
    private boolean mDeviceExistList;

    /**
     * True only while the first cause box is checked. After a successful upload it makes the
     * activity also open the mall web page.
     */
    private boolean isChooseNoDevice = false;

    /**
     * Shown when an upload starts, and dismissed first thing in both the success and failure
     * callbacks.
     */
    private MProgressDialog mProgressdialog;

    /**
     * Entries are "code;text". It holds at most one checkbox cause; commitComments sends a copy
     * with the typed comment appended.
     */
    private List<String> failCauses = new ArrayList<String>();
    private NetManager nm ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nm = NetManager.getInstance(this);
        setContentView(R.layout.device_config_failed);
        mDeviceExistList = getIntent().getBooleanExtra(
                "from_exist_devicelist", false);

        mProgressdialog = new MProgressDialog(this);
        // Not cancelable, so the wait dialog stays up until one of the upload callbacks dismisses
        // it.
        mProgressdialog.setCancelable(false);
        temp = DeviceUtil.getSaveTempData();
        // Keeps the soft keyboard hidden when the screen opens, even though the comment field is
        // on it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    /**
     * Must run after setContentView, because every lookup needs the inflated layout. Clicks on the
     * back icon, both buttons and the four icon views go to onClick, checkbox changes go to
     * onCheckedChanged, and input errors from the comment field go to onTextErr.
     */
    private void initView() {
        mInputEdit = (TextErrEditText) findViewById(R.id.device_config_input);
        mImageBack = (ImageView) findViewById(R.id.dev_config_back);
        mImageOne = (CheckBox) findViewById(R.id.device_config_choose1);
        mImageTwo = (CheckBox) findViewById(R.id.device_config_choose2);
        mImageThree = (CheckBox) findViewById(R.id.device_config_choose3);
        mImageFour = (CheckBox) findViewById(R.id.device_config_choose4);

        mBtnUpload = (Button) findViewById(R.id.device_config_upload);
        mBtnRetry = (Button) findViewById(R.id.dev_config_retry);

        viewOne = findViewById(R.id.device_config_icon1);
        viewTwo = findViewById(R.id.device_config_icon2);
        viewThree = findViewById(R.id.device_config_icon3);
        viewFour = findViewById(R.id.device_config_icon4);

        mImageBack.setOnClickListener(this);

        mImageOne.setOnCheckedChangeListener(this);
        mImageTwo.setOnCheckedChangeListener(this);
        mImageThree.setOnCheckedChangeListener(this);
        mImageFour.setOnCheckedChangeListener(this);

        mBtnUpload.setOnClickListener(this);
        mBtnRetry.setOnClickListener(this);

        viewOne.setOnClickListener(this);
        viewTwo.setOnClickListener(this);
        viewThree.setOnClickListener(this);
        viewFour.setOnClickListener(this);

        // Caps the comment at 50 bytes as counted by TextErrEditText. Its error reports arrive
        // through the listener set on the next line.
        mInputEdit.setMaxByteLength(50);
        mInputEdit.setOnTextErrlistener(this);
        mInputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and keeps upload disabled unless a cause is selected.
                if (!TextUtils.isEmpty(mInputEdit.getText().toString().trim()) || !failCauses.isEmpty()) {
                    mBtnUpload.setEnabled(true);
                } else {
                    mBtnUpload.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon and retry do the same thing: both close screens through UpActivityManager
        // and log a click. Upload calls commitComments and then logs its click.
        switch (v.getId()) {
        case R.id.dev_config_back:
            if (mDeviceExistList) {
                UpActivityManager.getInstance().finishWifiBindActivitys();
            } else {
                UpActivityManager.getInstance().finishConfigFailedActivitys();
            }
            AnalyticsV200.bindOnClickEvent(this,
                    DeviceConfigFailActivity.class, R.id.dev_config_back,
                    DeviceUtil.getSaveTempData());
            break;
        case R.id.device_config_upload:
            commitComments();
            AnalyticsV200.bindOnClickEvent(this,
                    DeviceConfigFailActivity.class, R.id.device_config_upload,
                    DeviceUtil.getSaveTempData());
            break;
        case R.id.dev_config_retry:
            if (mDeviceExistList) {
                UpActivityManager.getInstance().finishWifiBindActivitys();
            } else {
                UpActivityManager.getInstance().finishConfigFailedActivitys();
            }
            AnalyticsV200.bindOnClickEvent(this,
                    DeviceConfigFailActivity.class, R.id.dev_config_retry,
                    DeviceUtil.getSaveTempData());
            break;
        default:
            break;
        }
    }

    /**
     * Closes the same screens as the back icon but sends no analytics event. It does not call
     * super.onBackPressed, so closing is left entirely to UpActivityManager.
     */
    @Override
    public void onBackPressed() {
        if (mDeviceExistList) {
            UpActivityManager.getInstance().finishWifiBindActivitys();
        } else {
            UpActivityManager.getInstance().finishConfigFailedActivitys();
        }
    }

    /**
     * 提交评论
     */
    private void commitComments() {
        mProgressdialog.show(R.string.please_wait);
        String inputValue = mInputEdit.getText().toString().trim();
        // Works on a copy, so repeated uploads do not add "E0099" entries to failCauses; only
        // checkbox changes alter that list. Example: box three checked and the comment "  no
        // signal " send ["E003;<problem3 text>", "E0099;no signal"]. With no box checked and a
        // blank comment, an empty list is sent.
        List<String> causes = new ArrayList<String>(failCauses);
        if (!TextUtils.isEmpty(inputValue)) {
            String tmp = "E0099" + ";" + inputValue;
            causes.add(tmp);
        }
        setConfigFailedCauses(causes);
    }

    /**
     * Builds a WebParam from a string-resource title, a key and a POST flag, with the URL type
     * fixed at 5, and opens it through UIUtil. Its only caller here is the success path of the
     * upload.
     */
    private void openWebWindow(int titleId, String key, boolean isSubmitByPost) {
        WebParam param = new WebParam();
        param.setTitle(getString(titleId));
        param.setKey(key);
        param.setIsSumitByPost(isSubmitByPost);
        param.setUrlType(5);
        UIUtil.openWebWindow(this, param, true);
    }

    /**
     * The parameter shadows the failCauses field, so the list sent is the copy built by
     * commitComments. The current user's ID is sent along with the device fields from temp.
     */
    private void setConfigFailedCauses(List<String> failCauses) {
        String userId = UserManager.getInstance(this).getCurrentUser().getId();
        String mac = "";
        String barCode = "";
        String typeName = "";
        if (temp != null) {
            mac = temp.getId();
            barCode = temp.getBarcode();
            typeName = temp.getClass2();
        }
        DevServiceManager.getInstance().setConfigFailCause(this, userId, mac,
                barCode, typeName, failCauses,
                new ResultHandler<UplusStringResult>() {

                    // Closes the Wi-Fi bind screens whatever mDeviceExistList says. The mall page
                    // opens afterwards only if the first cause was the one selected.
                    @Override
                    public void onSuccess(UplusStringResult result) {
                        mProgressdialog.dismiss();
                        new MToast(DeviceConfigFailActivity.this,
                                R.string.dev_config_commit);
                        UpActivityManager.getInstance()
                                .finishWifiBindActivitys();
                        if (isChooseNoDevice) {
                            openWebWindow(R.string.haier_mall, "haier_mall", true);
                        }
                    }

                    @Override
                    public void onFailure(HDError error, UplusStringResult result) {
                        mProgressdialog.dismiss();
                        // An HTTP error with code "0" gets a dialog that offers the Wi-Fi
                        // settings. Other errors that carry info text are shown as a toast and
                        // logged with their code. Anything else, including a null error, is only
                        // logged.
                        if (error != null
                                && error.getErrorType() == ErrorType.HTTP_ERROR
                                && "0".equals(error.getCode())) {
                            // Network unavailable: offer to open the Wi-Fi settings
                            MAlertDialog dia = new MAlertDialog(
                                    DeviceConfigFailActivity.this,
                                    2, new MAlertDialog.DialogClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // Only the left button does anything here, opening the
                                            // system Wi-Fi settings. Other buttons fall through to
                                            // default.
                                            switch (view.getId()) {
                                            case R.id.left_btn:
                                                Intent intent = new Intent(
                                                        android.provider.Settings.ACTION_WIFI_SETTINGS);
                                                startActivity(intent);
                                                break;
                                            default:
                                                break;
                                            }

                                        }
                                    });
                            dia.show();
                            dia.getMsg().setText(
                                    getString(R.string.dev_config_message));
                            dia.getLeftButton().setText(
                                    getString(R.string.dev_config_left));
                            dia.getRightButton().setText(
                                    getString(R.string.dev_config_right));
                        } else if (error != null && !TextUtils.isEmpty(error.getInfo())) {
                            new MToast(DeviceConfigFailActivity.this,
                                    error.getInfo());
                            AnalyticsV200.bindOnRequest(
                                    DeviceConfigFailActivity.this, error.getCode(),
                                    DeviceUtil.getSaveTempData());
                        } else {
                            Log.d("TAG", "unknown error");
                        }
                    }

                });
    }

    /**
     * Keeps at most one box checked, and keeps failCauses holding exactly that box's entry. The
     * list is cleared on every call, including the nested calls that setChecked(false) triggers
     * when it unchecks the box that was checked before. CompoundButton notifies only on a real
     * change of state, so checking a box that is already checked does not re-enter this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only one cause can be selected at a time
        failCauses.clear();
        switch (buttonView.getId()) {
        case R.id.device_config_icon1:
        case R.id.device_config_choose1:
            if (isChecked) {
                // Set before the other boxes are unchecked. The unchecked branches of boxes two to
                // four never touch this flag, so it stays true.
                isChooseNoDevice = true;
                mImageOne.setChecked(true);
                mImageTwo.setChecked(false);
                mImageThree.setChecked(false);
                mImageFour.setChecked(false);
                // The entry is added only after the other boxes are unchecked. Each of those
                // unchecks can re-enter this method and clear failCauses, so an entry added
                // earlier could be lost.
                String tmp = "E001" + ";"
                        + getString(R.string.dev_config_problem1);
                failCauses.add(tmp);
                mBtnUpload.setEnabled(true);
                // Only the first box logs a click event when it is checked.
                AnalyticsV200.bindOnClickEvent(this,
                        DeviceConfigFailActivity.class,
                        R.id.device_config_choose1,
                        DeviceUtil.getSaveTempData());
            } else {
                // The list was just cleared at the top of the method, so this test depends only on
                // the trimmed comment. Upload stays enabled only if a non-blank comment remains.
                if (failCauses.size() == 0
                        && TextUtils.isEmpty(mInputEdit.getText().toString()
                                .trim())) {
                    mBtnUpload.setEnabled(false);
                }
                // Cleared so that a later successful upload no longer opens the mall page.
                isChooseNoDevice = false;
            }
            break;
        case R.id.device_config_icon2:
        case R.id.device_config_choose2:
            if (isChecked) {
                isChooseNoDevice = false;
                mImageOne.setChecked(false);
                mImageTwo.setChecked(true);
                mImageThree.setChecked(false);
                mImageFour.setChecked(false);
                // Example: with box one checked, checking box two first clears the list. It then
                // unchecks box one, whose nested call clears the list again, clears
                // isChooseNoDevice and may disable upload. Finally it adds "E002;<problem2 text>"
                // and re-enables upload.
                String tmp = "E002" + ";"
                        + getString(R.string.dev_config_problem2);
                failCauses.add(tmp);
                mBtnUpload.setEnabled(true);
            } else {
                // Reached when the user unchecks this box directly. With a blank comment, upload
                // is disabled until a box is checked or text is typed.
                if (failCauses.size() == 0
                        && TextUtils.isEmpty(mInputEdit.getText().toString()
                                .trim())) {
                    mBtnUpload.setEnabled(false);
                }
            }
            break;
        case R.id.device_config_icon3:
        case R.id.device_config_choose3:
            if (isChecked) {
                isChooseNoDevice = false;
                mImageOne.setChecked(false);
                mImageTwo.setChecked(false);
                mImageThree.setChecked(true);
                mImageFour.setChecked(false);
                String tmp = "E003" + ";"
                        + getString(R.string.dev_config_problem3);
                failCauses.add(tmp);
                mBtnUpload.setEnabled(true);
            } else {
                if (failCauses.size() == 0
                        && TextUtils.isEmpty(mInputEdit.getText().toString()
                                .trim())) {
                    mBtnUpload.setEnabled(false);
                }
            }
            break;
        case R.id.device_config_icon4:
        case R.id.device_config_choose4:
            if (isChecked) {
                isChooseNoDevice = false;
                mImageOne.setChecked(false);
                mImageTwo.setChecked(false);
                mImageThree.setChecked(false);
                mImageFour.setChecked(true);
                String tmp = "E004" + ";"
                        + getString(R.string.dev_config_problem4);
                failCauses.add(tmp);
                mBtnUpload.setEnabled(true);
            } else {
                if (failCauses.size() == 0
                        && TextUtils.isEmpty(mInputEdit.getText().toString()
                                .trim())) {
                    mBtnUpload.setEnabled(false);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onTextErr(int errorType) {
        // Only informs the user: code 1 and code 2 each show their own message, and any other code
        // is ignored. The text and the upload button state are left to the field and the text
        // watcher.
        switch (errorType) {
        case 1:
            new MToast(this, R.string.input_too_long);

            break;
        case 2:
            new MToast(this, R.string.input_undue);
            break;
        default:
            break;
        }
    }
}
