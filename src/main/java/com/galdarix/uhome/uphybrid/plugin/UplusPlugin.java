package com.galdarix.uhome.uphybrid.plugin;

/**
 * 用于声明一个插件能提供的管理器。
 */
public interface UplusPlugin {

	/**
	 * 返回该插件提供的管理器。
	 *
	 * @return 插件对应的管理器
	 */
	Object getManager();

}
