/*
 * Plugin that shows a float window for a given Activity wrapper and closes it again.
 */
package com.galdarix.uhome.uplus.pluginapi.sale;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * @ClassName SalePlugin
 */
public interface SalePlugin extends BasePlugin{
  public void showFloatWindow(SaleFloatWindow windowInfo);

  void closeFloatWindow();
}
