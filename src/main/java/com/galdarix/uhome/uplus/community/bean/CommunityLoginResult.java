/*
 * Holds a single flag that reads false until setLogin is called.
 */
package com.galdarix.uhome.uplus.community.bean;

/**
 * 社区登录状态事件：登录/退出广播收到后发到事件总线，login为true表示登录成功，false表示退出
 */
public class CommunityLoginResult {

    private boolean login;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
