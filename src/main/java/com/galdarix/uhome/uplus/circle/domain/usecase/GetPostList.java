/*
 * Use case that fetches a page of posts. The caller gives a page size, a time stamp and a load
 * direction, and gets back the posts together with a time string, both supplied by the data
 * source.
 */
package com.galdarix.uhome.uplus.circle.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.circle.domain.FamilyCircleDataSource;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

import io.reactivex.Observable;

import java.util.List;

public class GetPostList extends RxUseCase<GetPostList.RequestValues, GetPostList.Response> {

    private FamilyCircleDataSource familyCircleDataSource;

    public GetPostList(FamilyCircleDataSource familyCircleDataSource) {
        this.familyCircleDataSource = familyCircleDataSource;
    }

    @Override
    protected Observable<GetPostList.Response> buildUseCaseObservable(GetPostList.RequestValues requestValue) {
        return familyCircleDataSource.getPostList(requestValue);
    }

    /**
     * Pairs the returned posts with lastDataTime exactly as the data source built them. The list
     * reference is stored as given, without copying.
     */
    public static class Response implements RxUseCase.ResponseValue {
        private String lastDataTime;
        private List<Post> postList;

        public Response(String lastTime, List<Post> postList) {
            this.lastDataTime = lastTime;
            this.postList = postList;
        }

        public String getLastDataTime() {
            return lastDataTime;
        }

        public List<Post> getPostList() {
            return postList;
        }
    }

    /**
     * Paging input fixed at construction. Nothing here parses timeStamp, so its format is whatever
     * the data source accepts.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private int countPerPage;
        private String timeStamp;
        private LoadFlag flag;

        /**
         * 构造
         *
         * @param countPerPage 一页的数量
         * @param timeStamp 刷新时间戳
         * @param flag 加载标志
         */
        public RequestValues(int countPerPage, String timeStamp, LoadFlag flag) {
            this.countPerPage = countPerPage;
            this.timeStamp = timeStamp;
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
    }

    public enum LoadFlag {
        // 初始化
        INIT("I"),
        // 向上加载
        UPWARDS("U"),
        // 向下加载
        DOWNWARDS("D");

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
