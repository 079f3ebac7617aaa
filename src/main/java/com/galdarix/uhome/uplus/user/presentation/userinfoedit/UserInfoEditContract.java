/*
 * Defines the two sides of the profile-edit screen: the presenter takes edit requests for one of
 * three fields, and the view is driven only through its show methods and finishPage.
 */
package com.galdarix.uhome.uplus.user.presentation.userinfoedit;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface UserInfoEditContract {
    //昵称、真实姓名、常用联系方式
    enum InfoType {NICK_NAME, REAL_NAME, SECOND_CONTACT}

    interface View extends BaseView<Presenter> {
        //一些页面错误视图显示函数
        void showLoadingIndicator(boolean isActive);

        void showNetworkStateError();

        void showOperationFailError();

        void showModifyFailError();

        void showEmptyNickNameError();

        void showInvalidNickNameError();

        void showEmptyRealNameError();

        void showInvalidRealNameError();

        void showEmptySecondContactError();

        void showInvalidSecondContractError();

        void showModifySucceedTip();

        void showHaibeiTip(String tip);

        void finishPage();
    }

    /**
     * Each modify call starts a request whose answer returns through the View methods rather than
     * a return value.
     */
    interface Presenter extends BasePresenter {
        /**请求修改视图中昵称*/
        void modifyNickName(String nickName);

        /**请求修改视图中真实姓名*/
        void modifyRealName(String realName);

        /**请求修改视图中常用联系方式*/
        void modifySecondContact(String secondContact);

        /**判断文本框中值是否改变*/
        boolean checkInputChanged(String text);

        /**取消请求*/
        void cancelRequest();
    }
}
