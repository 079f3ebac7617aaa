/*
 * Runs the screen for re-entering the Wi-Fi password during device binding and hands the result
 * back to the activity that started it. The page is a passive view: text edits, the auto-password
 * checkbox and button taps go to the presenter, which calls back through the show methods. A
 * confirm returns action 1 with the typed password, and an abandon returns action 0. A back press
 * never closes the page directly; it asks for confirmation first, and a yes also closes the other
 * bind-flow activities.
 */
package com.galdarix.uhome.uplus.binding.presentation.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class PasswordResetActivity extends Activity implements PasswordResetContract.View {

    /**
     * Assigned only through setPresenter, which the presenter's constructor calls during onCreate;
     * every listener and onResume dereferences it.
     */
    private PasswordResetContract.Presenter presenter;

    private EditText etPassword;
    private CheckBox cbAutoPassword;
    private Button btnAbandon;
    private Button btnConfirm;
    private MAlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_wrong);

        // Built before any listener is attached, so the field above is set before the first
        // callback can fire; the instance is reachable only through that field.
        new PasswordResetPresenter(this, this);

        etPassword = (EditText) findViewById(R.id.wifi_password);
        cbAutoPassword = (CheckBox) findViewById(R.id.wrong_auto_password);
        btnAbandon = (Button) findViewById(R.id.password_wrong_cancel);
        btnConfirm = (Button) findViewById(R.id.password_wrong_ok);

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every edit, including the programmatic setText in showPassword, so the
                // confirm button always tracks the field's current content.
                presenter.changePassword(etPassword.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnConfirm.setOnClickListener(view -> {
            presenter.confirm(etPassword.getText().toString(), cbAutoPassword.isChecked());
            AnalyticsUtils.onEventTrace(this, "1004192036");
        });

        btnAbandon.setOnClickListener(view -> {
            presenter.abandon();
            AnalyticsUtils.onEventTrace(this, "1004192037");
        });

        CheckBox mPasswordVisibility = (CheckBox) findViewById(R.id.password_visibility);
        mPasswordVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Swapping the transformation method can move the cursor, so the position is saved
            // first and restored afterwards.
            int index = etPassword.getSelectionStart();
            etPassword.setTransformationMethod(isChecked ?
                    HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance());
            etPassword.setSelection(index);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the stored auto-password choice is
        // reapplied each time the page returns to the foreground.
        presenter.start(etPassword.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // Dismissing any earlier dialog first means repeated back presses leave a single dialog on
        // screen.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        mAlertDialog = new MAlertDialog(this,
                2, view -> {
            int id = view.getId();
            if (id == R.id.right_btn) {
                // Only the right button leaves: the other bind-flow activities are finished
                // through the manager, then this one.
                UpActivityManager.getInstance().finishWifiBindActivitys();
                finish();
            }
        });
        mAlertDialog.show();

        // Texts are filled in after show() through the dialog's view getters.
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    @Override
    public void showIsAutoPassword(boolean isAutoPassword) {
        cbAutoPassword.setChecked(isAutoPassword);
    }

    @Override
    public void showPassword(String password) {
        etPassword.setText(password);
    }

    @Override
    public void showConnectButtonEnabled(boolean isEnabled) {
        btnConfirm.setEnabled(isEnabled);
    }

    @Override
    public void showNoPasswordIndicator() {
        new MToast(this, "请您先输入WiFi密码，提高绑定成功率");
    }

    @Override
    public void showConfirmPage() {
        Intent intent = new Intent();
        // The caller tells the outcomes apart only by "action", because both paths return
        // RESULT_OK; only this path adds the "password" extra.
        intent.putExtra("action", 1);
        intent.putExtra("password", etPassword.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showAbandonPage() {
        Intent intent = new Intent();
        intent.putExtra("action", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setPresenter(PasswordResetContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
