/*
 * Re-exports JPush's message extra key so the receiver can read it.
 */
package com.galdarix.uhome.uplus.message.push.jpush;

import cn.jpush.android.api.JPushInterface;

public class JPushConstant {
    public static final String EXTRA_MESSAGE = JPushInterface.EXTRA_MESSAGE;
}
