/*
 * Checks a proposed family name and, when it differs from the current one, submits it through the
 * EditFamilyName use case on an IO thread, with results handled on the main thread. The presenter
 * registers itself with the view at construction. The held Family is renamed in place only once
 * the request completes.
 */
package com.galdarix.uhome.uplus.familychat.presentation.name;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.EditFamilyName;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class NameEditPresenter implements NameEditContract.Presenter{

    private NameEditContract.View view;

    private EditFamilyName editFamilyNameUseCase;

    private Family family;

    public NameEditPresenter(NameEditContract.View view, Family data, EditFamilyName editFamilyName) {
        this.view = view;
        this.family = data;
        this.editFamilyNameUseCase = editFamilyName;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Success is signalled by completion, and emitted items are ignored. An error whose message is
     * exactly "network error" shows the network failure. Every other error shows the operation
     * failure.
     */
    private void editFamilyName(final String familyName) {
        view.showLoadingIndicator(true);

        editFamilyNameUseCase.executeUseCase(new EditFamilyName.RequestValues(family.getFamilyId(),familyName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(),
                        throwable -> {
                            view.showLoadingIndicator(false);
                            if ("network error".equals(throwable.getMessage())) {
                                view.showNetworkFail();
                            } else {
                                view.showOperationFail();
                            }
                        }, () -> {
                            view.showLoadingIndicator(false);
                            // Renaming only here keeps a failed request from changing the local
                            // name; the caller's Family object, being the same reference, sees the
                            // change.
                            family.setFamilyName(familyName);
                            view.showInformationPage(family);
                        });
    }

    /**
     * True only when the pattern strips nothing. In "café" the é (U+00E9) lies outside every
     * allowed range, so it is removed, the strings differ and the result is false.
     */
    public static boolean filterEditNameString(String str) {
        // 仅允许字母、数字、中文、可打印ASCII字符、空白及全角字符
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5\\x21-\\x7e\\s\\u0391-\\uFFE5]");

        String temp = p.matcher(str).replaceAll("");
        return temp.equals(str);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void changeName(String name) {
        if (TextUtils.isEmpty(name)) {
            view.showNoEmptyFail();
        } else if (!filterEditNameString(name)) {
            view.showFormatFail();
        } else if (name.equals(family.getFamilyName())){
            view.showInformationPage(family);
        }else{
            editFamilyName(name);
        }
    }
}
