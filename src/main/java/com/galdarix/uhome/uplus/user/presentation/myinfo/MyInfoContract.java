/*
 * Defines the pair of interfaces through which MyInfoActivity and its presenter talk. View carries
 * the show methods that update widgets and the jump methods that open other screens. Presenter
 * carries the user actions that the activity calls from its click handlers. BaseView<Presenter>
 * gives the view the setPresenter hook that stores the presenter.
 */
package com.galdarix.uhome.uplus.user.presentation.myinfo;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.user.domain.model.User;

/**
 * 个人界面
 */
public interface MyInfoContract {
    /**
     * Implemented by MyInfoActivity. Each jump method starts navigation, and
     * showNetworkUnconnectedError shows a toast with the no-network message.
     */
    interface View extends BaseView<Presenter> {
        //显示用户头像
        void showUserAvatar(String avatarUrl);

        //显示用户昵称
        void showUserName(String nickName, String mobile);

        //跳转到个人信息
        void jumpToUserDetails();

        //跳转到日常签到
        void jumpToDailySign(String userId);

        //跳转到我的订单
        void jumpToMyOrder();

        //跳转到我的钱包
        void jumpToMyWallet();

        //跳转到海贝商城
        void jumpToHaibeiMall();

        //跳转到健康中心
        void jumpToHealthCenter();

        //跳转到设置页面
        void jumpToSettings();

        //跳转到消息中心
        void jumpToMessageCenter();

        //跳转到问题反馈
        void jumpToFeedback();

        //跳转到邀请注册
        void jumpToInvitationCode();

        //跳转到智慧社区
        void jumpToCommunity(User user);

        //跳转到家庭圈
        void jumpToCircle();

        //跳转到设备管理
        void jumpToDeviceList();

        //跳转到场景管理
        void jumpToScene(String familyId, String familyName);

        //显示日常签到界面
        void showDailySignView(boolean visible);

        //无网展示error
        void showNetworkUnconnectedError();

        //跳转到扫一扫页面
        void jumpToScan();
    }

    /**
     * MyInfoActivity calls start() from BasePresenter on every onResume. Its click handlers call
     * every method below except invitationCode and scanToLogin.
     */
    interface Presenter extends BasePresenter {
        //浏览用户详情信息
        void browseUserDetails();

        //浏览消息中心
        void browseMessageCenter();

        //浏览我的订单
        void browseMyOrder();

        //浏览我的钱包
        void browseMyWallet();

        //浏览海贝商城
        void browseHaibeiMall();

        //浏览健康中心
        void browseHealthCenter();

        //日常签到
        void dailySign();

        //问题反馈
        void feedback();

        //邀请注册
        void invitationCode();

        // 智慧社区群
        void openCommunity();
        // 家庭圈
        void openCircle();
        // 设备管理
        void openDevice();
        // 场景管理
        void openScene();
        // 扫描登录
        void scanToLogin();
        // 设置
        void openSettings();
    }
}
