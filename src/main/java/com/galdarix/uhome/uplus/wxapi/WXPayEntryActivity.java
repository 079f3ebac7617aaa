package com.galdarix.uhome.uplus.wxapi;

/**
 * The page WeChat answers a payment at; handled as {@link WXEntryActivity} handles WeChat's answers.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
