/*
 * Applies the password page's rules and keeps the Wi-Fi password and auto-password flag in the
 * shared WifiPersistence store. On start it restores the saved flag, and when that flag is set,
 * the saved password. Text changes decide whether confirm is enabled. A confirm writes both values
 * back before the view closes. Every store access fetches the singleton afresh instead of holding
 * it.
 */
package com.galdarix.uhome.uplus.binding.presentation.password;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence;

public class PasswordResetPresenter implements PasswordResetContract.Presenter {

    private Context ctx;
    private PasswordResetContract.View view;

    public PasswordResetPresenter(Context ctx, PasswordResetContract.View view) {
        this.ctx = ctx;
        this.view = view;

        view.setPresenter(this);
    }

    /**
     * Left empty; the activity calls start(String) from onResume, which does the actual work.
     */
    @Override
    public void start() {
    }

    @Override
    public void start(String etPasswordText) {
        view.showIsAutoPassword(getAutoPassword());
        // Only a set flag copies the saved password into the field, and through the activity's
        // text watcher that also calls changePassword.
        if (getAutoPassword()) {
            view.showPassword(getPassword());
        }
        // The button state comes from the text passed in, which the activity read before this
        // call.
        view.showConnectButtonEnabled(isConnectButtonEnabled(etPasswordText));
    }

    @Override
    public void changePassword(String etPasswordValue) {
        // An empty value, for example after deleting the last character, disables confirm and
        // shows the hint; any non-empty string enables it.
        view.showConnectButtonEnabled(!TextUtils.isEmpty(etPasswordValue));
        if (TextUtils.isEmpty(etPasswordValue)) {
            view.showNoPasswordIndicator();
        }
    }

    @Override
    public void confirm(String etPasswordValue, boolean isAutoPasswordValue) {
        // Both values are stored before showConfirmPage finishes the activity.
        setPassword(etPasswordValue);
        setAutoPassword(isAutoPasswordValue);
        view.showConfirmPage();
    }

    @Override
    public void abandon() {
        view.showAbandonPage();
    }

    private String getPassword() {
        DeviceBindPersistence.WifiPersistence persistence = DeviceBindPersistence.WifiPersistence.getInstance();
        return persistence.getPassword();
    }

    private void setPassword(String password) {
        DeviceBindPersistence.WifiPersistence persistence = DeviceBindPersistence.WifiPersistence.getInstance();
        persistence.setPassword(password);
    }

    private boolean getAutoPassword() {
        DeviceBindPersistence.WifiPersistence persistence = DeviceBindPersistence.WifiPersistence.getInstance();
        return persistence.getAutoPassword();
    }

    private void setAutoPassword(Boolean isAutoPassword) {
        DeviceBindPersistence.WifiPersistence persistence = DeviceBindPersistence.WifiPersistence.getInstance();
        persistence.setAutoPassword(isAutoPassword);
    }

    private boolean isConnectButtonEnabled(String etPasswordText) {
        return !TextUtils.isEmpty(etPasswordText);
    }
}
