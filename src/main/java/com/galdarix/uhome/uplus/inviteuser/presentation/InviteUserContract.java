/*
 * Defines the two sides of the invite-code screen. The Presenter submits a code with its type,
 * decodes the nickname for display and releases pending work on destroy. The View receives one
 * callback per outcome, plus progress and nickname updates.
 */
package com.galdarix.uhome.uplus.inviteuser.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class InviteUserContract {
    interface Presenter extends BasePresenter {
        void oneKeyFill(String inviteCode,String codeType);

        void destroy();

        void decodeNickName(boolean isFromUrl,String nickName);
    }


    interface View extends BaseView<Presenter> {

        /**
         * 跳转到登录页面
         */
        void jumpToLogin(String loginUrl);

        /**
         * 邀请一键填邀请码成功
         */
        void showSuccessTip();

        /**
         * 老用户 用户不在有效时间内
         */
        void showTimeOutTip();

        /**
         * 历史上已经自助填写过邀请码
         */
        void showRepeatTip();

        /**
         * 自己不能填自己的邀请码
         */
        void showSelfInviteCodeTip();

        /**
         * 超限
         */
        void showBeyondLimitTip();

        /**
         * 被邀请黑名单用户
         */
        void showBlackLimitTip();

        /**
         * 该用户已经注册过
         */
        void showHadRegisteredTip();


        /**
         * 网络错误
         */
        void showNetError();

        /**
         * Shown before the submit request starts, and hidden before any outcome callback is made.
         */
        void showProgressDialog();

        void dismissProgressDialog();

        /**
         * Receives a decoded nickname or the default nickname string, never the raw empty value.
         */
        void refreshNickName(String nickName);
    }

}
