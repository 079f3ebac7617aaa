/*
 * Drives the message center screen: it pages through the current account's push messages, deletes
 * a message, and opens a message's link in a web view. Each query first resolves the current
 * account, then runs the use case on an I/O thread and handles the result on the main thread.
 * There, messageList grows and index advances by the number of messages received. Deleting clears
 * that state and reloads from offset 0. The view is cast to Context for launching pages and
 * reading app identity, so it must be a Context.
 */
package com.galdarix.uhome.uplus.messagecenter.presentation;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.messagecenter.domain.model.PushInfo;
import com.galdarix.uhome.uplus.messagecenter.domain.usecase.DeletePushInfo;
import com.galdarix.uhome.uplus.messagecenter.domain.usecase.QueryPushInfo;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCenterPresenter implements MessageCenterContract.Presenter {

    private MessageCenterContract.View view;
    /**
     * All messages received since the last reset, in arrival order; the same list instance is
     * passed to the view each time.
     */
    private List<PushInfo> messageList;
    /**
     * Page size sent with every query.
     */
    private int count = 30;
    /**
     * Offset of the next page, equal to the number of messages received since the last reset.
     */
    private int index = 0;
    private QueryPushInfo queryPushInfo;
    private DeletePushInfo deletePushInfo;
    private GetCurrentAccount getCurrentAccount;

    public MessageCenterPresenter(QueryPushInfo queryPushInfo, DeletePushInfo deletePushInfo,
                                  GetCurrentAccount getCurrentAccount, MessageCenterContract.View view) {
        this.view = view;
        this.queryPushInfo = queryPushInfo;
        this.deletePushInfo = deletePushInfo;
        this.getCurrentAccount = getCurrentAccount;
        messageList = new ArrayList<>();
    }

    @Override
    public void start() {
        queryMessages();
    }


    @Override
    public void openMessage(PushInfo message) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(message.getUrl())) {
            Map<String, String> params = message.getParams();
            String url = message.getUrl();
            if (params != null && params.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                Iterator<String> interator = params.keySet().iterator();
                while (interator.hasNext()) {
                    String key = interator.next();
                    // "upappinfo=1" is replaced by the app's identity parameters
                    if ("upappinfo".equals(key) && "1".equals(params.get(key))) {
                        appendUpappinfoParams(buffer);
                    } else {
                        buffer.append("&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    }
                }
                // the leading '&' starts the query string, or joins one the url already has
                if (buffer.length() > 0) {
                    buffer.replace(0, 1, url.contains("?") ? "&" : "?");
                }
                url += buffer.toString();
            }
            WebParam webParam = new WebParam(false, true);
            webParam.setShowTitle(true);
            // The view doubles as the Context for the launch, so a view that is not a Context
            // throws ClassCastException here.
            WebViewLauncher.getInstance().launchWebView((Context) view,
                    url, webParam);
        }
    }

    @Override
    public void deleteMessage(PushInfo message) {
        // Resolves the account, then deletes by message id and account id. On success it drops all
        // paged state and reloads the first page, so the shown list is rebuilt rather than edited
        // in place. Failures are only printed.
        getCurrentAccount.executeUseCase().flatMap(account -> deletePushInfo.executeUseCase(
            new DeletePushInfo.Request(message.getId(), account.getId())))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(value -> {
                    index = 0;
                    messageList.clear();
                    queryMessages();
                },throwable -> throwable.printStackTrace()
            );
    }

    @Override
    public void scrollToNextPage() {
        // Fetches the page after the messages already received, using the current index as the
        // offset.
        queryMessages();
    }

    /**
     * Shared by start, delete and scrolling; the request uses whatever index holds when the
     * account resolves, and errors are only printed.
     */
    private void queryMessages() {
        getCurrentAccount.executeUseCase()
            .flatMap(account -> queryPushInfo.executeUseCase(new QueryPushInfo.RequestValue(index, count,
                    QueryPushInfo.RequestValue.PushType.PUSH_MESSAGE,
                    account.getId(), QueryPushInfo.RequestValue.ReadState.ALL))
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(responseValue -> {
                    List<PushInfo> inList = responseValue;
                    messageList.addAll(inList);
                    index += inList.size();
                    // An empty first page (index still 0) shows the no-message tip; an empty later
                    // page means the end was reached and leaves the shown list unchanged.
                    if (inList.size() == 0) {
                        if (index == 0) {
                            view.showNoMessageTip();
                        }
                    } else if (messageList.size() == 0) {
                        view.showNoMessageTip();
                    } else {
                        // Passes the whole accumulated list, so after pages of 30 and 12 the view
                        // gets 42 messages and index is 42.
                        view.showMessageList(messageList);
                    }
                }, throwable -> throwable.printStackTrace()
            );
    }

    /**
     * Expands the upappinfo flag into four URL-encoded parameters (appid, appkey, appversion and
     * clientid) read through the view as Context, each prefixed with '&' like the other
     * parameters.
     */
    private void appendUpappinfoParams(StringBuffer paramsBuffer) throws UnsupportedEncodingException {
        String appId = CommonUtils.getAppId((Context) view);
        String appKey = CommonUtils.getAppKey((Context) view);
        String appVersion = CommonUtils.getVersionName((Context) view);
        String clientId = CommonUtils.getClentId((Context) view);
        paramsBuffer.append("&appid=" + URLEncoder.encode(appId, "UTF-8"));
        paramsBuffer.append("&appkey=" + URLEncoder.encode(appKey, "UTF-8"));
        paramsBuffer.append("&appversion=" + URLEncoder.encode(appVersion, "UTF-8"));
        paramsBuffer.append("&clientid=" + URLEncoder.encode(clientId, "UTF-8"));
    }
}
