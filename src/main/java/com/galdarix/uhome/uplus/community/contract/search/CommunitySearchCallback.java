package com.galdarix.uhome.uplus.community.contract.search;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The post search page: answers of the search presenter and taps in the result list.
 */
public interface CommunitySearchCallback {
    /** The first page of a new search; searchCount is the server's count of matches. */
    void onSearchResult(List<CommunitiesBean> communities, int searchCount);

    /** A further page: the posts shown so far and the new ones. */
    void onLoadMoreResult(List<CommunitiesBean> lastData, List<CommunitiesBean> communities, int searchCount);

    void onRequestError(RefreshAction.RequestType type, ErrorType errorType, String errorCode);

    /** The server's answer to a like (its operation type). */
    void onResultMessage(String message);

    void onLikeClick(CommunitiesBean bean, int position);

    void onImageClick(int position, ArrayList<String> imagesUrl);
}
