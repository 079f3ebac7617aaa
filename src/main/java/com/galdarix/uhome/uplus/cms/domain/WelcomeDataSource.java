/*
 * Welcome-screen contract that reports whether the guide should show and fetches advertisements
 * for the request values defined by the GetAdvertisementList use case.
 */
package com.galdarix.uhome.uplus.cms.domain;

import com.galdarix.uhome.uplus.cms.domain.model.Advertisement;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetAdvertisementList;

import io.reactivex.Observable;

import java.util.List;

public interface WelcomeDataSource {

    Observable<Boolean> isShowGuide();

    Observable<List<Advertisement>> getAdvertisementList(GetAdvertisementList.RequestValues requestValues);
}
