package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;

import java.util.Map;

/**
 * The app's side of signed requests: its id and the headers every request carries.
 */
public interface SignRequestProvider {

    String getAppId(Context context);

    Map<String, String> getCommonHeaders(Context context);
}
