/*
 * Collects a phone number and a password typed twice, checks them on the client, and asks
 * UserManager to register the account. Validation runs in a fixed order and stops at the first
 * failing check with a toast; for field errors it also moves focus to that field. On success it
 * opens IdentifyActivity with the phone number, the password and the caller's
 * "intent_activity_class_name" extra, then closes itself. Cancelling the progress dialog or
 * pressing back cancels this activity's HTTP requests.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

public class RegisterActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "RegisterActivity";
    private UplusApplication app;
    private Context mContext;

    // 帐号
    private EditText mAccount = null;
    // 密码
    private EditText mPassword = null;
    // 密码再次确认
    private EditText mPasswordAgain = null;

    // 用户协议
    private TextView mHaierProtocol = null;
    // 提交
    private Button mSubmit = null;

    // 清空手机号码
    private ImageView mCleanNumber;

    // 加载进度条
    private MProgressDialog mProgressDialog;
    // 网络提示
    private NetManager netManager;

    /**
     * Intent this screen was started with, kept so the success callback can forward its
     * "intent_activity_class_name" extra.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        this.setContentView(R.layout.register_activity);

        // 网络加载中进度条
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        netManager = NetManager.getInstance(this);

        mAccount = (EditText) findViewById(R.id.edit_msg);
        mCleanNumber = (ImageView) findViewById(R.id.clean_img);

        mPassword = (EditText) findViewById(R.id.password);
        mPasswordAgain = (EditText) findViewById(R.id.password_again);
        mHaierProtocol = (TextView) findViewById(R.id.haier_protocol);
        mHaierProtocol.setOnClickListener(this);

        mSubmit = (Button) findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(this);
        mSubmit.setEnabled(true);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        // 返回
        imgBack.setOnClickListener(this);
        // 清除注册名
        mCleanNumber.setOnClickListener(this);

        mCheckBox = (CheckBox) findViewById(R.id.chk_agree_protocol);
        // The agreement box starts checked, so registering needs no extra tap unless the user
        // clears it.
        mCheckBox.setChecked(true);

        mIntent = getIntent();

    }

    private CheckBox mCheckBox = null;

    @Override
    public void onClick(View view) {
        // Checks run in this order: network, agreement, empty phone, empty password, empty
        // confirmation, phone format, password rules, confirmation rules, then equality. If both
        // passwords pass the rules but differ, only the mismatch toast appears and both fields are
        // selected.
        if (view.equals(mSubmit)) {

            if (netManager.getNetworkState() == 0) {
                new MToast(RegisterActivity.this, R.string.network_none);
            } else if (!mCheckBox.isChecked()) {
                new MToast(RegisterActivity.this, R.string.none_agree_protocol);
            } else if (TextUtils.isEmpty(mAccount.getText().toString())) {
                new MToast(RegisterActivity.this, R.string.none_telephone);
                // Focusable flags are set before requestFocus because requestFocus has no effect
                // on a view that cannot take focus.
                mAccount.setFocusable(true);
                mAccount.setFocusableInTouchMode(true);
                mAccount.requestFocus();
            } else if (TextUtils.isEmpty(mPassword.getText().toString())) {
                new MToast(RegisterActivity.this, R.string.none_password);
                mPassword.setFocusable(true);
                mPassword.setFocusableInTouchMode(true);
                mPassword.requestFocus();
            } else if (TextUtils.isEmpty(mPasswordAgain.getText().toString())) {
                new MToast(RegisterActivity.this, R.string.none_confirm_passsword);
                mPasswordAgain.setFocusable(true);
                mPasswordAgain.setFocusableInTouchMode(true);
                mPasswordAgain.requestFocus();
            } else if (!RegExpValidator.isPhone(mAccount.getText().toString())) {
                new MToast(RegisterActivity.this, R.string.error_telephone);
                mAccount.setFocusable(true);
                mAccount.setFocusableInTouchMode(true);
                mAccount.requestFocus();
                // Selecting all the text lets the user type straight over the rejected number.
                mAccount.selectAll();
            } else if (!RegExpValidator.isPasswordValid(mPassword.getText().toString())) {
                new MToast(RegisterActivity.this, R.string.error_password);
                mPassword.setFocusable(true);
                mPassword.setFocusableInTouchMode(true);
                mPassword.requestFocus();
                mPassword.selectAll();
            } else if (!RegExpValidator.isPasswordValid(mPasswordAgain.getText().toString())) {
                new MToast(RegisterActivity.this, R.string.error_confirm_password);
                mPasswordAgain.setFocusable(true);
                mPasswordAgain.setFocusableInTouchMode(true);
                mPasswordAgain.requestFocus();
                mPasswordAgain.selectAll();
            } else if (!mPassword.getText().toString().equals(mPasswordAgain.getText().toString())) {
                new MToast(RegisterActivity.this, R.string.difference_password);
                mPassword.selectAll();
                mPasswordAgain.selectAll();
            } else {
                // 请求服务器注册
                UserManager.getInstance(this).register(this, mAccount.getText().toString(),
                        mPassword.getText().toString(), new ResultHandler<UplusResult>() {

                            @Override
                            public void onSuccess(UplusResult t) {
                                mProgressDialog.dismiss();
                                new MToast(RegisterActivity.this, R.string.succeed_register);
                                Intent intent = new Intent(RegisterActivity.this, IdentifyActivity.class);
                                // The fields are read again at success time, so the values passed
                                // on are whatever the fields hold then.
                                intent.putExtra("handset", mAccount.getText().toString());
                                intent.putExtra("password", mPassword.getText().toString());
                                intent.putExtra("intent_activity_class_name", mIntent
                                        .getStringExtra("intent_activity_class_name"));
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(HDError error, UplusResult result) {
                                Log.d(TAG, "error code = " + error.getCode());
                                Log.d(TAG, "error info = " + error.getInfo());
                                mProgressDialog.dismiss();
                                // Three specific server codes are reported as an already
                                // registered phone number and are checked first. An HTTP error
                                // with code "0" is reported as a timeout, and anything else as a
                                // generic failure.
                                if (error.getCode().equals("22803") || error.getCode().equals("22106")
                                        || error.getCode().equals("22105")) {
                                    new MToast(RegisterActivity.this, R.string.registered_telephone);
                                } else if (error.getErrorType() == ErrorType.HTTP_ERROR
                                        && error.getCode().equals("0")) {
                                    new MToast(RegisterActivity.this, R.string.net_time_out);
                                } else {
                                    new MToast(RegisterActivity.this, R.string.operation_failure);
                                }
                            }
                        });
                mProgressDialog.show(R.string.please_wait);
            }
        } else if (view.equals(mHaierProtocol)) {
            // Opens ProtocolActivity to show the agreement; this screen stays underneath it.
            Intent intent = new Intent(this, ProtocolActivity.class);
            startActivity(intent);
        } else if (view.equals(imgBack)) {
            // Cancels requests started with this activity before closing.
            HttpRequestManager.cancelRequest(this);
            this.finish();
        } else if (view.equals(mCleanNumber)) {
            // The clear icon empties all three fields, not only the phone number.
            mAccount.setText(null);
            mPassword.setText(null);
            mPasswordAgain.setText(null);
        }
    }

    private ImageView imgBack;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog cancels this activity's requests, the same way the back
        // icon does.
        HttpRequestManager.cancelRequest(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

}
