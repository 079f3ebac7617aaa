/*
 * Declares the two-step contract for starting and retrying a bind.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

public interface IBind {
   void startBind();
   void retryBind();
}
