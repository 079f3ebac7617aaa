/*
 * Validates the three passwords in a fixed order. If every check passes, it sends the old and new
 * password to the change-password use case from UserInjection and reports back through the view.
 * Network state is checked first, synchronously. On success the loader is hidden, a success
 * message is shown and the screen closes; on failure the loader is hidden and the server's message
 * is shown.
 */
package com.galdarix.uhome.uplus.account.presentation.modifypassword;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.ChangePassword;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能简述 修改密码
 */

public class ModifyPasswordPresenter implements ModifyPasswordContract.Presenter {

    private ModifyPasswordContract.View view;
    private IsNetConnected isNetConnected;

    public ModifyPasswordPresenter(ModifyPasswordContract.View view, IsNetConnected isNetConnected) {
        this.view = view;
        this.isNetConnected = isNetConnected;
        // Registering here is how the activity obtains its presenter reference.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword, String ensurePassword) {
        if (checkInput(oldPassword, newPassword, ensurePassword)) {
            // Nothing is sent unless every check passes; a failing check has already shown its own
            // message.
            doModifyPassword(oldPassword, newPassword, ensurePassword);
        }
    }

    @Override
    public void goBack() {
        view.jumpSettingPage();
    }

    private void doModifyPassword(String oldPassword, String newPassword, String ensurePassword) {
        view.showLoadingIndicator(true);
        ChangePassword.RequestValues requestValues = new ChangePassword.RequestValues(oldPassword, newPassword);
        // Only the old and new passwords are sent, because checkInput has already compared the
        // confirmation. Results are observed on the main thread since the callbacks touch views.
        UserInjection.provideChangePassword().executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseValues -> {
                    // Both branches hide the loader; the failure branch shows the message carried
                    // by baseError.
                    if (responseValues.isSuccess) {
                        successPro();
                    } else {
                        view.showLoadingIndicator(false);
                        view.showResponseErrorInfo(responseValues.baseError.getMessage());
                    }
                });
    }

    private void successPro() {
        view.showLoadingIndicator(false);
        view.showCompletModify();
        view.jumpSettingPage();
    }

    /**
     * Checks stop at the first failure, so each tap shows exactly one message. The order is:
     * network, empty old password, empty or weak new password, empty confirmation, Chinese
     * characters in any field, then mismatch.
     */
    private boolean checkInput(String oldPassword, String newPassword, String ensurePassword) {
        // blockingFirst blocks the calling thread, here the UI thread via onClick, until the
        // connectivity use case emits a value.
        if (!isNetConnected.executeUseCase().blockingFirst()) {
            view.showNetworkUnconnectedError();
            return false;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            view.showOldPasswordError();
            return false;
        }
        if (TextUtils.isEmpty(newPassword) || isPassWordInvalid(newPassword)) {
            view.showNewPasswordError();
            return false;
        }
        if (TextUtils.isEmpty(ensurePassword)) {
            view.showInvalidConfirmPasswordError();
            return false;
        }
        if (isContainChinese(oldPassword)) {
            view.showInvalidPasswordError();
            return false;
        }
        if (isContainChinese(newPassword)) {
            view.showInvalidPasswordError();
            return false;
        }
        if (isContainChinese(ensurePassword)) {
            view.showInvalidPasswordError();
            return false;
        }
        if (!newPassword.equals(ensurePassword)) {
            view.showDifferencePasswordError();
            return false;
        }
        return true;
    }

    private static boolean isContainChinese(String str) {
        // Matches any character in the range U+4E00 to U+9FA5; find returns true on the first such
        // character anywhere in the string.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 密码规则：6-20位，且同时包含字母、数字、字符三项中的两个或以上；不符合时返回true
     */
    private boolean isPassWordInvalid(String password) {
        //判断密码程度标志位（0~3）
        int passWordStrength = 0;
        // A length outside 6 to 20 fails at once; for example, "abc12" has 5 characters and is
        // invalid.
        if (password.length() < 6 || password.length() > 20) {
            return true;
        }
        // Strength is counted only when the whole string fits the allowed set. Otherwise it stays
        // 0 and the password is invalid. Each replaceFirst test changes the string only if at
        // least one character of that kind is present, so each kind adds at most 1.
        if (password.matches("[\\da-zA-Z!@#$%^&*()_+=-{},.;:'\"?`]{6,20}")) {
            // 包含数字
            if (!password.replaceFirst("\\d", "").equals(password)) {
                passWordStrength++;
            }
            // 包含字母
            if (!password.replaceFirst("[a-zA-Z]", "").equals(password)) {
                ++passWordStrength;
            }

            //包含特殊字符
            if (!password.replaceFirst("[!@#$%^&*()_+=\\-{},.;:'\"?`]", "").equals(password)) {
                ++passWordStrength;
            }
        }
        // Two kinds are enough: "abc123" scores 2 and passes, "abcdef" scores 1 and fails,
        // "abc12#" scores 3 and passes.
        if (passWordStrength >= 2) {
            return false;
        } else {
            return true;
        }
    }
}
