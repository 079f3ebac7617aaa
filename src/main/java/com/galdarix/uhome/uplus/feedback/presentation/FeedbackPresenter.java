/*
 * Drives the feedback screen: it loads a general copywriter object, pages through the current
 * account's feedback entries, and submits new feedback. start() fetches the copywriter first and
 * requests page one only on success, while later pages come from scrollToNextPage(). Each page
 * result goes to refreshFeedbackList, which attaches the copywriter to every entry, appends the
 * entries to a shared accumulated list and decides from the page size whether paging continues.
 * All requests run on the io scheduler, deliver on the Android main thread and register with one
 * CompositeDisposable that cancelRequest() clears.
 */
package com.galdarix.uhome.uplus.feedback.presentation;

import android.content.Context;

import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;
import com.galdarix.uhome.uplus.feedback.domain.model.GeneralCopywriter;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetFeedbackList;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetGeneralCopywriter;
import com.galdarix.uhome.uplus.feedback.domain.usecase.SendFeedback;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    /**
     * Page size sent with each request; a returned page with at least this many items is taken to
     * mean more pages may follow.
     */
    private final static int PER_PAGE_QUANTITY = 20;

    private FeedbackContract.View view;
    private Context context;

    private GetGeneralCopywriter getGeneralCopywriter;
    private GetFeedbackList getFeedbackList;
    private SendFeedback sendFeedback;
    private GetCurrentAccount getCurrentAccount;

    private GeneralCopywriter generalCopywriter;

    /**
     * One-based page to request next; it advances only after a full page arrives, so a failed or
     * cancelled request retries the same page.
     */
    private int pageNum = 1;
    private Boolean isAllLoaded = false;
    /**
     * True while a page request is in flight.
     */
    private boolean isLoading = false;

    /**
     * Entries from all pages loaded so far, passed whole to the view after each non-empty page.
     */
    private List<FeedbackInfo> feedbackInfos;
    private CompositeDisposable compositeDisposable;

    public FeedbackPresenter(Context context, FeedbackContract.View view,
                             GetGeneralCopywriter getGeneralCopywriter,
                             GetFeedbackList getFeedbackList, SendFeedback sendFeedback,
                             GetCurrentAccount getCurrentAccount) {
        this.view = view;
        this.context = context;

        this.getGeneralCopywriter = getGeneralCopywriter;
        this.getFeedbackList = getFeedbackList;
        this.sendFeedback = sendFeedback;
        this.getCurrentAccount = getCurrentAccount;

        this.feedbackInfos = new ArrayList<>();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void sendFeedback(String feedback) {
        view.showLoadingIndicator(true);
        // getCurrentUser blocks the calling thread until the account use case emits, and only then
        // is the send request built.
        sendFeedback.executeUseCase(new SendFeedback.RequestValues(feedback, getCurrentUser().getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                            view.showLoadingIndicator(false);
                            view.showNetworkError();
                        }, () -> {
                            view.showLoadingIndicator(false);
                            view.showSendFeedbackSuccessTip();
                            view.showMyInfoPage();
                        },
                        disposable -> compositeDisposable.add(disposable));
    }

    @Override
    public void scrollToNextPage() {
        queryFeedbacks();
    }

    @Override
    public void cancelRequest() {
        // Disposes every pending request, then clears the in-flight flag so a later scroll or
        // start can request the current page again.
        compositeDisposable.clear();
        isLoading = false;
    }

    @Override
    public void start() {
        view.showLoadingIndicator(true);
        queryCopyWriters();
    }

    private void queryCopyWriters() {
        compositeDisposable.add(getGeneralCopywriter.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseValue -> {
                    // The copywriter is stored before the first page is queried, so entries on
                    // that page get it attached.
                    generalCopywriter = responseValue.getGeneralCopywriter();
                    queryFeedbacks();
                }, throwable -> {
                    throwable.printStackTrace();
                    view.showLoadingIndicator(false);
                    view.setListHeaderView(true);
                }));
    }

    private void queryFeedbacks() {
        // Skips the call when paging has finished or a page is already in flight, so repeated
        // scroll events issue at most one request at a time.
        if (!isAllLoaded && !isLoading) {
            isLoading = true;
            compositeDisposable.add(getFeedbackList.executeUseCase(new GetFeedbackList.RequestValues(getCurrentUser().getId(), pageNum, PER_PAGE_QUANTITY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::refreshFeedbackList, throwable -> {
                        // Clearing the flag on failure lets the next scroll retry the same
                        // pageNum.
                        isLoading = false;
                        throwable.printStackTrace();
                        view.showLoadingIndicator(false);
                        view.setListHeaderView(true);
                    }));
        }
    }

    final void refreshFeedbackList(List<FeedbackInfo> feedbackInfoList) {

        isLoading = false;
        view.showLoadingIndicator(false);

        // Example with page size 20: a page of 20 items advances pageNum from 1 to 2 and passes
        // false to setListHeaderView, while a page of 7, or an empty page, sets isAllLoaded so
        // later queries are skipped and passes true.
        int count = feedbackInfoList.size();
        if (count > 0) {
            insertCopyWriterToFeedbacks(feedbackInfoList);
            feedbackInfos.addAll(feedbackInfoList);
            view.showFeedbackList(feedbackInfos);
        }

        if (count >= PER_PAGE_QUANTITY) {
            pageNum++;
            view.setListHeaderView(false);
        } else {
            isAllLoaded = true;
            view.setListHeaderView(true);
        }
    }

    private void insertCopyWriterToFeedbacks(List<FeedbackInfo> feedbackInfoList) {
        // Modifies the entries in place, setting the same copywriter instance on each.
        for (FeedbackInfo feedbackInfo : feedbackInfoList) {
            feedbackInfo.setGeneralCopywriter(generalCopywriter);
        }
    }

    /**
     * Waits synchronously for the single account emitted by the use case.
     */
    private Account getCurrentUser() {
        return getCurrentAccount.executeUseCase().blockingSingle();
    }

}
