/*
 * Checks a new remark for one user in one family and, when it differs from the stored remark,
 * submits it through the EditRemark use case on an IO thread, with results delivered on the main
 * thread. The family id, user id and current remark are fixed at construction.
 */
package com.galdarix.uhome.uplus.familychat.presentation.remark;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.family.domain.usecase.EditRemark;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class RemarkEditPresenter implements RemarkEditContract.Presenter{

    private RemarkEditContract.View view;

    private EditRemark editRemarkUseCase;

    private String familyId;

    private String userId;

    /**
     * Compared with equals in changeRemark, so it must be non-null.
     */
    private String remark;

    public RemarkEditPresenter(RemarkEditContract.View view, String familyId, String userId,String remark, EditRemark editRemark) {
        this.view = view;
        this.familyId = familyId;
        this.userId = userId;
        this.remark = remark;
        this.editRemarkUseCase = editRemark;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * Completion alone means success. Every error, including network ones, is shown as an
     * operation failure.
     */
    private void changeRemarkFromServer(String newName) {
        view.showLoadingIndicator(true);

        editRemarkUseCase.executeUseCase(new EditRemark.RequestValues(familyId, userId, newName)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Functions.emptyConsumer(),
                        throwable -> {
                            view.showLoadingIndicator(false);
                            view.showOperationFail();
                        }, () -> {
                            view.showLoadingIndicator(false);
                            view.showInformationPage();
                        });


    }

    /**
     * Same character rule as the family name check: true only when the pattern strips nothing from
     * the input.
     */
    private boolean filterEditNameString(String str) {
        // 仅允许字母、数字、中文、可打印ASCII字符、空白及全角字符
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5\\x21-\\x7e\\s\\u0391-\\uFFE5]");

        String temp = p.matcher(str).replaceAll("");
        return temp.equals(str);
    }

    @Override
    public void changeRemark(String name) {
        if (TextUtils.isEmpty(name)) {
            view.showNoEmptyFail();
        } else if (!filterEditNameString(name)) {
            view.showFormatFail();
        } else if (remark.equals(name)){
            view.showInformationPage();
        }else{
            changeRemarkFromServer(name);
        }
    }
}
