/*
 * Defines the two interfaces the bind-phone screen and its presenter talk through. The view
 * exposes messages, a progress indicator, countdown styling and closing with a result code. The
 * presenter accepts user actions (send code, bind, back, logout, confirm tip) and reports whether
 * a countdown is running.
 */
package com.galdarix.uhome.uplus.account.presentation.bindphone;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class BindMobileContract {
  /**
   * Package-private, so only types in this package can implement or refer to it.
   */
  interface View extends BaseView<Presenter> {

    /**
     * 显示等待
     */
    void showLoadingIndicator(boolean isShow);

    /**
     * 手机号为空
     */
    void showNonePhoneNumError();

    /**
     * 验证码错误
     */
    void showVerificationCodeError();

    /**
     * 显示网络错误
     */
    void showNetworkError();

    /**
     * 验证码过期
     */
    void showVerificationCodeOverdueError();

    /**
     * 验证码重试
     */
    void showRetryInfo();

    /**
     * 验证码为空
     */
    void showNoneVerificationCodeError();

    /**
     * 设置获取验证码按钮可点击
     */
    void setVerificationCodeEnabled(Boolean isEnable);

    /**
     * 显示可以使用手机登录的提醒
     */
    void showCanUsePhoneLoginTips(String phoneNumber);

    /**
     * 手机号已被注册
     */
    void showPhoneHasRegistedError();

    /**
     * 刷新计数器
     */
    void refreshCounter(int mTime);

    /**
     * 网络错误
     */
    public void showNetworkUnconnectedError();

    /**
     * 设置计数器开始/结束对应的样式
     */
    void showCounterStart(boolean isStart);

    /**
     * 关闭界面
     */
    void back(int resultCode);

  }

  /**
   * Package-private like View. The activity reads isCounting when deciding whether the get-code
   * label may be enabled.
   */
  interface Presenter extends BasePresenter {

    /**
     * 绑定手机号
     */
    void bindPhone(String phoneNumber, String verificationCode);

    /**
     * 点击可使用手机号登录提醒对话框中的按钮
     */
    void confirmPhoneLoginTips();

    /**
     * 返回
     */
    void goBack();

    /**
     * 检测当前是否正在计数
     */
    boolean isCounting();

    /**
     * 退出登录
     */
    void logout();

    /**
     * 发送验证码
     */
    void sendVerificationCode(String phoneNumber);

  }
}
