/*
 * Carries edit requests from the screen to three use cases and turns their callbacks into view
 * updates. Each modify method shows the progress dialog, builds a result callback and runs the
 * matching use case with the text. On success the callback hides the dialog, shows a success toast
 * and closes the page; on failure it hides the dialog and maps the error code to a message. The
 * view and the use cases come in through the constructor, which also binds the presenter to the
 * view.
 */
package com.galdarix.uhome.uplus.user.presentation.userinfoedit;

import com.galdarix.uhome.uplus.user.domain.EditNameOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditRealNameOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.EditSecondContractOfCurrentUser;

public class UserInfoEditPresenter implements UserInfoEditContract.Presenter {
    private UserInfoEditContract.View view;            //视图界面
    /**
     * Starting text, compared by checkInputChanged.
     */
    private String mTextValue;                      //编辑框初始时的文字
    private EditNameOfCurrentUser editNameOfCurrentUser;                            //修改昵称用例
    private EditRealNameOfCurrentUser editRealNameOfCurrentUser;       //修改真实姓名用例
    private EditSecondContractOfCurrentUser editSecondContractOfCurrentUser;    //修改常用联系方式用例

    /**
     * Calling setPresenter here is how the view receives this presenter.
     */
    public UserInfoEditPresenter(UserInfoEditContract.View userInfoEditView, String value,
                          EditNameOfCurrentUser editNameOfCurrentUser,
                          EditRealNameOfCurrentUser editRealNameOfCurrentUser,
                          EditSecondContractOfCurrentUser editSecondContractOfCurrentUser) {
        this.view = userInfoEditView;
        mTextValue = value;
        this.editNameOfCurrentUser = editNameOfCurrentUser;
        this.editRealNameOfCurrentUser = editRealNameOfCurrentUser;
        this.editSecondContractOfCurrentUser = editSecondContractOfCurrentUser;

        //绑定view和presenter
        this.view.setPresenter(this);
    }

    /**
     * Empty; the activity calls it right after construction.
     */
    @Override
    public void start() {

    }

    @Override
    public boolean checkInputChanged(String value) {
        // True when the text differs from the starting value: "Tom" against a start of "Tom" gives
        // false, and "Tomm" gives true.
        return !value.equals(mTextValue);
    }

    @Override
    public void modifyNickName(String nickName) {
        // Loading shows before the use case starts, and each callback branch hides it first, so
        // the dialog is dismissed before the tip or error appears.
        view.showLoadingIndicator(true);

        EditNameOfCurrentUser.OnEditNameResult result = new EditNameOfCurrentUser.OnEditNameResult() {
            @Override
            public void onSuccess() {
                view.showLoadingIndicator(false);
                view.showModifySucceedTip();
                view.finishPage();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                view.showLoadingIndicator(false);
                // The message argument is not used; only the code picks the toast.
                showModifyNickNameError(errorCode);
            }
        };

        // The text is passed unchanged; any rejection is reported back only through onFailed.
        editNameOfCurrentUser.executeUseCase(new EditNameOfCurrentUser.RequestValues(nickName,
                result));
    }

    @Override
    public void modifyRealName(String realName) {
        // Same flow as modifyNickName, with the real-name use case and its error mapping.
        view.showLoadingIndicator(true);

        EditRealNameOfCurrentUser.OnEditNameResult result = new EditRealNameOfCurrentUser.OnEditNameResult() {
            @Override
            public void onSuccess() {
                view.showLoadingIndicator(false);
                view.showModifySucceedTip();
                view.finishPage();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                view.showLoadingIndicator(false);
                showModifyRealNameError(errorCode);
            }
        };

        editRealNameOfCurrentUser.executeUseCase(new EditRealNameOfCurrentUser.RequestValues(
                realName, result));
    }

    @Override
    public void modifySecondContact(String secondContact) {
        // Same flow again, with the contact use case and its error mapping.
        view.showLoadingIndicator(true);

        EditSecondContractOfCurrentUser.OnEditNameResult result = new EditSecondContractOfCurrentUser.OnEditNameResult() {
            @Override
            public void onSuccess() {
                view.showLoadingIndicator(false);
                view.showModifySucceedTip();
                view.finishPage();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                view.showLoadingIndicator(false);
                showModifySecondContactError(errorCode);
            }
        };

        editSecondContractOfCurrentUser.executeUseCase(new EditSecondContractOfCurrentUser
                .RequestValues(secondContact, result));
    }

    @Override
    public void cancelRequest() {

    }

    //显示修改昵称时的错误
    private void showModifyNickNameError(int errorCode){
        // Code 2 shows the empty-field toast, 3 the invalid-content toast and 4 the network toast;
        // any other code, such as 1 or 5, falls to the generic failure toast.
        if (errorCode == 2) {
            view.showEmptyNickNameError();
        } else if (errorCode == 3) {
            view.showInvalidNickNameError();
        } else if (errorCode == 4) {
            view.showNetworkStateError();
        } else {
            view.showOperationFailError();
        }
    }

    //显示修改真实姓名时的错误
    private void showModifyRealNameError(int errorCode){
        // Same mapping as for nicknames; code 3 ends in the nickname text because the view reuses
        // that message.
        if (errorCode == 2) {
            view.showEmptyRealNameError();
        } else if (errorCode == 3) {
            view.showInvalidRealNameError();
        } else if (errorCode == 4) {
            view.showNetworkStateError();
        } else {
            view.showOperationFailError();
        }
    }

    //显示修改常用联系方式时的错误
    private void showModifySecondContactError(int errorCode){
        // Same mapping, with the contact messages for codes 2 and 3.
        if (errorCode == 2) {
            view.showEmptySecondContactError();
        } else if (errorCode == 3) {
            view.showInvalidSecondContractError();
        } else if (errorCode == 4) {
            view.showNetworkStateError();
        } else {
            view.showOperationFailError();
        }
    }


}
