/*
 * Keyword search for posts. The request goes unchanged to the family-circle data source, and each
 * emitted response has a null post list replaced with an empty one, so subscribers can iterate
 * without a null check. Request carries the page size, a timestamp, the keyword and a load flag.
 * Response carries the found posts and a last-data time.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class SearchPostByKeyWord extends RxUseCase<SearchPostByKeyWord.Request, SearchPostByKeyWord.Response> {

    private FamilyCircleDataSource familyCircleDataSource;
    public SearchPostByKeyWord(FamilyCircleDataSource familyCircleDataSource){
        this.familyCircleDataSource = familyCircleDataSource;
    }
    @Override
    protected Observable<Response> buildUseCaseObservable(Request request) {
        // The request object is handed over as is, so keyword, page size and flag are not checked
        // here.
        return familyCircleDataSource.searchPostBy(request)
                .map(response -> {
                    // The replacement from Collections.emptyList() is immutable, so callers must
                    // not add to the list when the search returned nothing.
                    if(response.getPostList() == null){
                        response.setPostList(Collections.emptyList());
                    }
                    return response;
                });
    }

    public static class Response implements RxUseCase.ResponseValue {

        private String lastDataTime;

        private List<Post> postList;

        public Response(String lastDataTime, List<Post> postList) {
            this.lastDataTime = lastDataTime;
            this.postList = postList;
        }

        public String getLastDataTime() {
            return lastDataTime;
        }

        public List<Post> getPostList() {
            return postList;
        }

        public void setPostList(List<Post> postList) {
            this.postList = postList;
        }
    }


    public static class Request implements RxUseCase.RequestValues {

        private int countPerPage;
        private String timeStamp;

        private String keyWord;

        private LoadFlag flag;

        public Request(int countPerPage, String timeStamp, String keyWord, LoadFlag flag) {
            this.countPerPage = countPerPage;
            this.timeStamp = timeStamp;
            this.keyWord = keyWord;
            this.flag = flag;
        }

        public int getCountPerPage() {
            return countPerPage;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public LoadFlag getFlag() {
            return flag;
        }

        public String getKeyWord() {
            return keyWord;
        }
    }

    /**
     * toString returns the one-letter code, "I" or "U", not the constant name, so String.valueOf
     * or string concatenation on a flag yields that code.
     */
    public enum LoadFlag {
        INIT("I"),
        UPWARDS("U");

        private String name;

        LoadFlag(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
