/*
 * Drives FeedbackPresenter with use cases whose observables are overridden in place, a
 * PublishSubject answering every feedback page request, and a FeedbackContract.View that only
 * records the list it is shown. The io scheduler is swapped for trampoline inside a test and
 * restored after each one. The second test calls FeedbackAdapter.sortData directly on a list in
 * which one entry has an empty date.
 */
package com.galdarix.uhome.uplus.feedback.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetFeedbackList;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetGeneralCopywriter;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/** The feedback list: pages as the list asks for them at its top, and its rows oldest first. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackListTest {

    @After
    public void resetSchedulers() {
        // Clears every RxJavaPlugins hook, so the trampoline io scheduler set in one test does not
        // leak into later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    /** The list goes idle at its top twice while the first page is still on its way: that page shows once. */
    @Test
    public void aPageStillOnItsWayShowsOnce() {
        // Trampoline runs io work on the calling thread, so subscriptions happen inside start()
        // and scrollToNextPage() themselves.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The subject emits nothing until onNext below, which keeps the first page in flight
        // across both scroll calls.
        PublishSubject<List<FeedbackInfo>> page = PublishSubject.create();
        List<FeedbackInfo> shown = new ArrayList<>();
        // Each use case is subclassed in place, with only buildUseCaseObservable replaced.
        FeedbackPresenter presenter = new FeedbackPresenter(RuntimeEnvironment.getApplication(), new ListView(shown),
                new GetGeneralCopywriter(null) {
                    @Override
                    protected Observable<ResponseValue> buildUseCaseObservable(Void requestValues) {
                        return Observable.just(new ResponseValue("c", Collections.emptyList()));
                    }
                },
                new GetFeedbackList(null) {
                    @Override
                    protected Observable<List<FeedbackInfo>> buildUseCaseObservable(RequestValues requestValues) {
                        // Every page request gets this same subject, and one onNext reaches every
                        // subscription to it, so a second load started by the second scroll would
                        // receive the same page too.
                        return page;
                    }
                }, null,
                new GetCurrentAccount(null) {
                    @Override
                    protected Observable<Account> buildUseCaseObservable(Void requestValues) {
                        return Observable.just(new Account("10001", "", "", ""));
                    }
                });

        // start() runs and the looper is idled before any paging call, so the presenter's start-up
        // work has finished first.
        presenter.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Both calls come before any emission, so the second one finds the first page still
        // outstanding.
        presenter.scrollToNextPage();
        presenter.scrollToNextPage();
        List<FeedbackInfo> firstPage = new ArrayList<>();
        // Twenty items dated 2024-01-01 through 2024-01-20; %02d pads the day, so i = 1 gives
        // "2024-01-01 10:00:00" and every date string has the same width.
        for (int i = 1; i <= 20; i++) {
            firstPage.add(new FeedbackInfo("q" + i, String.format("2024-01-%02d 10:00:00", i), null));
        }
        page.onNext(firstPage);
        shadowOf(Looper.getMainLooper()).idle();

        // The view replaces its contents on each show, so 20 means the list holds the page once,
        // not twice.
        assertEquals(20, shown.size());
    }

    /** A feedback whose date does not read goes last, and the others still read oldest first. */
    @Test
    public void anUnreadableDateGoesLastAndTheRestStayOldestFirst() {
        // Given in the order b, x, a: b is dated March 2016, a January 2016, and x has an empty
        // date.
        List<FeedbackInfo> infos = new ArrayList<>(Arrays.asList(new FeedbackInfo("b", "2016-03-02 08:00:00", null),
                new FeedbackInfo("x", "", null), new FeedbackInfo("a", "2016-01-02 08:00:00", null)));
        // The asserts read infos after the call, so the adapter must sort the very list it was
        // given.
        new FeedbackAdapter(RuntimeEnvironment.getApplication(), infos).sortData();

        // Expected order is a (January), then b (March), then x, whose empty date cannot be read
        // and goes last.
        assertEquals("a", infos.get(0).getContent());
        assertEquals("b", infos.get(1).getContent());
        assertEquals("x", infos.get(2).getContent());
    }

    /**
     * Records only showFeedbackList; the other callbacks stay empty because these tests assert
     * nothing about them.
     */
    private static class ListView implements FeedbackContract.View {
        private final List<FeedbackInfo> shown;

        ListView(List<FeedbackInfo> shown) {
            this.shown = shown;
        }

        @Override
        public void showFeedbackList(List<FeedbackInfo> feedbackInfoList) {
            // Clear then addAll makes shown hold the last list shown, not a running total.
            shown.clear();
            shown.addAll(feedbackInfoList);
        }

        @Override
        public void setPresenter(FeedbackContract.Presenter presenter) {
        }

        @Override
        public void showLoadingIndicator(Boolean isActive) {
        }

        @Override
        public void showSendFeedbackError() {
        }

        @Override
        public void showNetworkError() {
        }

        @Override
        public void showSendFeedbackSuccessTip() {
        }

        @Override
        public void showMyInfoPage() {
        }

        @Override
        public void setListHeaderView(Boolean isAllShow) {
        }
    }
}
