package com.galdarix.uhome.uplus.phone;

/**
 * Supplies the current user ID and login state to the analytics code.
 */
public interface LoginProxy {
	/**
	 * UserID
	 * @return
	 */
	public String getUserId();
	
	/**
	 * 用户登录状态
	 * @return
	 */
	public boolean isLogin();
}
