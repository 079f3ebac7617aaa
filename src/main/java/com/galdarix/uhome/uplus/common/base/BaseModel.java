/*
 * Base model that gives every subclass one shared HTTP service, fetched from HttpClient once when
 * the class initializes.
 */
package com.galdarix.uhome.uplus.common.base;

import com.galdarix.uhome.uplus.common.mvp.IModel;
import com.galdarix.uhome.uplus.common.net.HttpClient;
import com.galdarix.uhome.uplus.common.net.HttpService;

public class BaseModel implements IModel {

    protected static HttpService httpService = HttpClient.getHttpService();

}
