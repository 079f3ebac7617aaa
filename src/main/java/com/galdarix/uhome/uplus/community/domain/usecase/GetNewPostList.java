/*
 * Declares a paged post-list use case and the values it passes around. RequestValues carries a
 * page size, a timestamp string and a LoadFlag direction. Response pairs a real count with a list
 * of CommunitiesBean. LoadFlag maps its three directions to one-letter codes. The repository given
 * to the constructor is held in a field.
 */
package com.galdarix.uhome.uplus.community.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.data.CommunityRepository;

import io.reactivex.Observable;

import java.util.List;

public class GetNewPostList extends RxUseCase<GetNewPostList.RequestValues, GetNewPostList.Response> {

    private CommunityRepository communityRepository;

    public GetNewPostList(CommunityRepository communityRepository) {
        this.communityRepository = communityRepository;
    }

    @Override
    protected Observable<Response> buildUseCaseObservable(RequestValues requestValues) {
        return null;
    }

    public static class RequestValues implements RxUseCase.RequestValues {
        private int countPerPage;
        private String timeStamp;
        private LoadFlag flag;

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


    public static class Response implements RxUseCase.RequestValues {
        /**
         * The real count is passed in separately from the list, so it is not derived from
         * postList.size().
         */
        private int realCount;
        private List<CommunitiesBean> postList;

        public Response(int realCount, List<CommunitiesBean> postList) {
            this.realCount = realCount;
            this.postList = postList;
        }
    }

    /**
     * toString returns the short code, so String.valueOf(UPWARDS) or string concatenation gives
     * "U" rather than the constant name.
     */
    public enum LoadFlag {
        INIT("I"),
        UPWARDS("U"),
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
