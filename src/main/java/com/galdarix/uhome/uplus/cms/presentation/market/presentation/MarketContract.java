/*
 * Defines the two sides of the market screen. The View side renders adverts, discovery entries and
 * recommendations, toggles the scanner entrance and opens detail pages. The Presenter side takes
 * the user's taps through its open* methods. MarketActivity implements View and gets its Presenter
 * through setPresenter, which it overrides from BaseView.
 */
package com.galdarix.uhome.uplus.cms.presentation.market.presentation;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.cms.domain.model.AdvertDto;
import com.galdarix.uhome.uplus.cms.domain.model.DiscoveryListItem;
import com.galdarix.uhome.uplus.cms.domain.model.RecommendCommodity;

import java.util.List;

public interface MarketContract {

    public interface View extends BaseView<Presenter> {

        void showAdHeadlines(List<AdvertDto> advertList);

        void showAdItemList(List<DiscoveryListItem> infoList);

        void showRecommendations(RecommendCommodity uplusCommodity);

        void jumpAdItemDetailPage(DiscoveryListItem item);

        void jumpRecommendationDetailPage(String url);

        void jumpRecommendationMorePage(String url);

        void jumpAdHeadlineDetailsPage(AdvertDto advertDto);

        void showCodeScannerEntrance(boolean isShow);

        void showCodeScanner();

        void hidePointExchange();
    }

    /**
     * start(), which the activity calls on every resume, is inherited from BasePresenter.
     */
    public interface Presenter extends BasePresenter {

        void openAdItemDetails(DiscoveryListItem item);

        void openRecommendationDetails(String url);

        void openMoreRecommendations(String url);

        void openAdHeadlineDetails(AdvertDto advertDto);

        void openCodeScanner();
    }
}
