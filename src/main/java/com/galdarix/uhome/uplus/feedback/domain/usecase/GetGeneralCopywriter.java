/*
 * Use case that loads the feedback page's copywriting and needs no input, so its request type is
 * Void; it returns the data source's stream directly. ResponseValue hands the caller the text and
 * link list wrapped in a GeneralCopywriter.
 */
package com.galdarix.uhome.uplus.feedback.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.feedback.domain.FeedbackDataSource;
import com.galdarix.uhome.uplus.feedback.domain.model.Copywriter;
import com.galdarix.uhome.uplus.feedback.domain.model.GeneralCopywriter;

import io.reactivex.Observable;

import java.util.List;

public class GetGeneralCopywriter extends RxUseCase<Void, GetGeneralCopywriter.ResponseValue> {

    private FeedbackDataSource dataSource;

    public GetGeneralCopywriter(FeedbackDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(Void requestValues) {
        return dataSource.getGeneralCopywriter();
    }

    /**
     * Built by the repository from the converted server response; the constructor creates the
     * GeneralCopywriter itself rather than receiving one.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private GeneralCopywriter generalCopywriter;

        public ResponseValue(String copywrite, List<Copywriter> copywriters) {
            this.generalCopywriter = new GeneralCopywriter(copywrite, copywriters);
        }

        public GeneralCopywriter getGeneralCopywriter() {
            return generalCopywriter;
        }
    }
}
