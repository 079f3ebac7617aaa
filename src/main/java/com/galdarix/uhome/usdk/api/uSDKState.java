/*
 * Three SDK lifecycle states in ordinal order unstarted, starting, started, each carrying a fixed
 * description returned by getDescription.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKState {
	STATE_UNSTART("uSDK未启动"), 
	STATE_STARTING("uSDK启动中"), 
	STATE_STARTED("uSDK已启动"); 

	private String description;

	uSDKState(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	//根据名称获取状态，无法识别时返回未启动
    public static uSDKState getInstance(String s) {
        try {
            return valueOf(s);
        } catch (Exception ignored) {
            return STATE_UNSTART;
        }
    }
}
