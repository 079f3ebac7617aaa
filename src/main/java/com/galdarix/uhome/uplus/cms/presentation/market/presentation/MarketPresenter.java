/*
 * Drives the market screen for its activity view. start reads the login state synchronously to
 * decide on the code-scanner entrance, then launches three independent loads: discovery headlines,
 * discovery items and point recommendations. Each load subscribes on the io scheduler and delivers
 * its result to the view on the Android main thread. The open methods forward navigation straight
 * to the view, and the constructor hands itself to the view once its fields are set.
 */
package com.galdarix.uhome.uplus.cms.presentation.market.presentation;

import android.content.Context;

import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;
import com.galdarix.uhome.uplus.cms.domain.model.DiscoveryListItem;
import com.galdarix.uhome.uplus.cms.domain.usecase.AdvertUseCase;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDiscoveryList;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetHaibeiRecommend;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.IsLogin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MarketPresenter implements MarketContract.Presenter {

  private final Context context;
  private final MarketContract.View view;

  private GetHaibeiRecommend getHaibeiRecommend;
  private GetCurrentAccount  getCurrentAccount;
  private IsLogin            isLogin;
  private AdvertUseCase      advertUseCase;
  private GetDiscoveryList   getDiscoveryList;

  MarketPresenter(Context context, MarketActivity marketActivity,
                  GetHaibeiRecommend getHaibeiRecommend, GetCurrentAccount getCurrentAccount,
                  IsLogin isLogin, AdvertUseCase advertUseCase, GetDiscoveryList getDiscoveryList) {
    this.context = context;
    this.view = marketActivity;
    this.getHaibeiRecommend = getHaibeiRecommend;
    this.getCurrentAccount = getCurrentAccount;
    this.isLogin = isLogin;
    this.advertUseCase = advertUseCase;
    this.getDiscoveryList = getDiscoveryList;
    this.view.setPresenter(this);
  }

  @Override
  public void start() {
    // blockingSingle waits on the calling thread for exactly one login value before anything is
    // shown; loadHaibeiPoint queries isLogin again on its own.
    boolean loginStatus = this.isLogin.executeUseCase().blockingSingle();
    view.showCodeScannerEntrance(loginStatus);
    loadAdHeadlines();
    loadAdItemList();
    loadHaibeiPoint();
  }

  private void loadAdHeadlines() {
    this.advertUseCase.executeUseCase(AdvertUseCase.AdvertType.DISCOVERY).
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(adHeadlines -> view.showAdHeadlines(adHeadlines), Throwable::printStackTrace);
  }

  private void loadAdItemList() {
    getDiscoveryList.executeUseCase().
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(adItems -> view.showAdItemList(adItems), Throwable::printStackTrace);
  }

  private void loadHaibeiPoint() {
    this.isLogin.executeUseCase().
            filter((loginStatus) -> {
              // Logged-out users get no point exchange section
              if (loginStatus == false) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> view.hidePointExchange());
              }
              return loginStatus;
            }).
            flatMap((login) -> this.getCurrentAccount.executeUseCase()).
            flatMap(currentAccount -> getHaibeiRecommend.executeUseCase(currentAccount.getId())).
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(recommends -> view.showRecommendations(recommends), throwable -> {
              throwable.printStackTrace();
              // On any failure in the chain, the view receives null recommendations rather than
              // nothing.
              view.showRecommendations(null);
            });
  }

  @Override
  public void openAdItemDetails(DiscoveryListItem item) {
    view.jumpAdItemDetailPage(item);
  }

  @Override
  public void openRecommendationDetails(String detailUrl) {
    view.jumpRecommendationDetailPage(detailUrl);
  }

  @Override
  public void openMoreRecommendations(String url) {
    view.jumpRecommendationMorePage(url);
  }

  @Override
  public void openAdHeadlineDetails(AdvertDto advert) {
    view.jumpAdHeadlineDetailsPage(advert);
  }

  @Override
  public void openCodeScanner() {
    view.showCodeScanner();
  }

}
