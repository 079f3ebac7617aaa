/*
 * Turns SDK return codes into fixed readable messages. The static table is filled once when the
 * class loads, and getInfo looks codes up in it.
 */
package com.galdarix.uhome.sdk.util;

import java.util.HashMap;

public class ReturnCodeUtil {
	static HashMap<Integer, String> errInfo = new HashMap<Integer, String>();

	static {
		errInfo.put(0, "接口执行成功");
		errInfo.put(100001, "无效参数错误");
		errInfo.put(200001, "WIFI没有连接");
		errInfo.put(40004, "接口执行超时错误");
		errInfo.put(40036, "创建socket错误");
		errInfo.put(40037, "创建线程错误");
		errInfo.put(40038, "配置设备正在工作");
		errInfo.put(40042, "绑定udp socket失败");
		errInfo.put(40043, "初始化smart config需要的udp socket失败");
		errInfo.put(40044, "发送smart config的udp包失败");
		errInfo.put(40045, "socket发生异常");
		errInfo.put(40046, "smart config没有收到smart link的确认包");
		errInfo.put(40049, "设置socket广播属性失败");
		errInfo.put(40212, "smart config被终止");
		errInfo.put(40214, "当前已经没有正在进行的smart配置");

	}

	public static String getInfo(int code) {
		// Any code missing from the table, such as 12345, gets the generic unknown-error text
		// instead of null, so callers can show the result directly.
		return errInfo.containsKey(code) ? errInfo.get(code) : "未知异常";
	}
}
